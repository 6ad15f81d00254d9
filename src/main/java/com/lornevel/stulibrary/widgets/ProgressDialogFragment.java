/*
 * A dialog with a transparent window showing a CircleProgressBar. The bar animates from 0 to a
 * target over a given time, both read from the argument keys "duration" and "mProgress".
 * setProgress stops that animation and jumps the bar to a value on the UI thread.
 */
package com.lornevel.stulibrary.widgets;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornevel.stulibrary.R;

public class ProgressDialogFragment extends DialogFragment {


    private CircleProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments both values stay 0, so the animation goes from 0 to 0 at once.
            duration = bundle.getInt("duration");
            mProgress = bundle.getInt("mProgress");
        }
    }

    private int duration;
    private int mProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        progressBar = (CircleProgressBar) view.findViewById(R.id.circle_progress_bar);
        // The animated float goes straight into the bar. For example, mProgress 80 over 2000 ms
        // reads 40 halfway through, but the default easing moves more slowly near both ends.
        animator = ValueAnimator.ofFloat(0, mProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
        return view;
    }

    /**
     * Does nothing until onCreateView has set progressBar. After that it may be called from any
     * thread. It cancels the animator so a later animation frame cannot overwrite the value set
     * here.
     */
    public void setProgress(final int progress) {
        if (progressBar != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animator.cancel();
                    progressBar.setProgress(progress);
                }
            });
        }
    }

    ValueAnimator animator;

}
