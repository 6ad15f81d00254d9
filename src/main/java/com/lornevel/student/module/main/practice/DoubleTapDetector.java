/*
 * Touch listener that fires onDoubleTap when two ACTION_DOWN events arrive less than 1000 ms
 * apart. It counts taps in count and times them with firstTapTime.
 */
package com.lornevel.student.module.main.practice;

import android.view.MotionEvent;
import android.view.View;

public class DoubleTapDetector implements View.OnTouchListener {
    private DoubleTapCallback callback;
    private final int doubleTapInterval = 1000;
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    private int count = 0;

    public DoubleTapDetector(DoubleTapCallback callback) {
        this.callback = callback;
    }

    public interface DoubleTapCallback {
        void onDoubleTap();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (1 == count) {
                firstTapTime = System.currentTimeMillis();
            } else if (2 == count) {
                secondTapTime = System.currentTimeMillis();
                // When the gap is too long, the second tap becomes the new first. For example,
                // taps at 0, 1500 and 2200 ms fire once, on the third tap.
                if (secondTapTime - firstTapTime < doubleTapInterval) {
                    if (callback != null) {
                        callback.onDoubleTap();
                    }
                    count = 0;
                    firstTapTime = 0;
                } else {
                    firstTapTime = secondTapTime;
                    count = 1;
                }
                secondTapTime = 0;
            }

        }


        // Returning true consumes every touch event, so the view's own touch and click handling
        // never receives them.
        return true;
    }
}
