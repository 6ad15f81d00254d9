package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for "send code" buttons: play() disables it and counts 60 seconds down in its text
 * ("59s", "58s"...), then the text it had before comes back and it is enabled again.
 */
public class CountDownTextView extends AppCompatTextView {

    private static final long COUNT_MILLIS = 60000;

    private CountDownTimer timer;
    private CharSequence normalText;
    private boolean counting;
    private long endTime;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the countdown; a running one starts over.
     */
    public void play() {
        if (counting) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        counting = true;
        setEnabled(false);
        endTime = SystemClock.elapsedRealtime() + COUNT_MILLIS;
        startTimer(COUNT_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            timer.cancel();
            startTimer(endTime - SystemClock.elapsedRealtime());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (counting) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void startTimer(long millis) {
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
                setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * Stops a running countdown and brings the text back, leaving the view disabled.
     */
    public void stop() {
        if (!counting) {
            return;
        }
        timer.cancel();
        reset();
    }

    public boolean isCounting() {
        return counting;
    }

    private void reset() {
        counting = false;
        setText(normalText);
    }
}
