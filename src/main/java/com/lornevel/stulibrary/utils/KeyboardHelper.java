/*
 * Drives an on-screen KeyboardView bound to one EditText. Each key press is written into the
 * EditText at its cursor, the delete key removes the preceding character and the done key hides
 * the view. The constructor wires up the layout and listener, so showKeyboard only has to make the
 * view visible.
 */
package com.lornevel.stulibrary.utils;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.lornevel.stulibrary.R;

public class KeyboardHelper {

    private KeyboardView keyboardView;
    private Keyboard keyboard;

    private EditText editText;

    public KeyboardHelper(KeyboardView keyboardView, EditText edit) {
        this.keyboardView = keyboardView;
        this.editText = edit;

        // The key layout comes from R.xml.key, and the key popup preview is turned off.
        keyboard = new Keyboard(edit.getContext(), R.xml.key);
        keyboardView.setOnKeyboardActionListener(keyListener);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
    }
    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Only onKey acts; the other callbacks are left empty.
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            // Only the selection start is used, so a selected range is neither replaced nor
            // deleted as a whole.
            int start = editText.getSelectionStart();

            switch (primaryCode) {
                case Keyboard.KEYCODE_DONE:
                    keyboardView.setVisibility(View.GONE);
                    break;
                case Keyboard.KEYCODE_DELETE:
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            // Removes the one character before the cursor; for example, cursor 3
                            // in abcd deletes c. At position 0 nothing changes.
                            editable.delete(start - 1, start);
                        }
                    }
                    break;
                default:
                    // Any other code is cast to a single UTF-16 char, so each key's code must be
                    // the character it types.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };
}
