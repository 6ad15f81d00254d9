package com.lornevel.stulibrary.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the layout of a root view and reports when the soft keyboard opens or closes: the
 * keyboard counts as shown when it covers more than a quarter of the activity's window.
 */
public class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View decorView;
    private final List<KeyboardListener> listeners = new ArrayList<>();
    private boolean keyboardShown;

    public KeyboardVisibilityHelper(View rootView, Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decorView.getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        boolean shown = keyboardHeight > screenHeight / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        for (KeyboardListener listener : new ArrayList<>(listeners)) {
            if (shown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden();
            }
        }
    }

}
