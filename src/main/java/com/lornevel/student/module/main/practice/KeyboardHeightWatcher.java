/*
 * Detects the soft keyboard appearing or disappearing by watching the height of the window's
 * visible display frame on every global layout pass. The first pass stores a baseline height.
 * After that, a drop of more than 49 px reports onKeyboardShown with the drop, and a rise of more
 * than 49 px reports onKeyboardHidden with the rise. Because setListener is private, outside code
 * pairs a watcher with a listener through attach.
 */
package com.lornevel.student.module.main.practice;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Description：监听软键盘高度
 */

public class KeyboardHeightWatcher {

    private View decorView;
    int lastHeight;

    private KeyboardHeightListener listener;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                System.out.println("" + height);
                // Zero means no baseline yet, so the first layout only records the height. For
                // example, 2000 followed by 1200 reports onKeyboardShown(800).
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }

                if (lastHeight == height) {
                    //未改变
                    return;
                }

                if (lastHeight - height > 49) {
                    //keyboard shown
                    if (listener != null)
                        listener.onKeyboardShown(lastHeight - height);
                    lastHeight = height;
                    return;
                }

                // A change of 1 to 49 px matches neither branch and leaves lastHeight unchanged,
                // so small shifts add up against the old baseline.
                if (height - lastHeight > 49) {
                    //keyboard hidden
                    if (listener != null)
                        listener.onKeyboardHidden(height - lastHeight);
                    lastHeight = height;
                    return;
                }

            }
        });
    }

    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }


    public static void attach(Activity activity, KeyboardHeightListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
    }

    public interface KeyboardHeightListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);

    }

}
