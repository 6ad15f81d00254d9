/*
 * Shows a warning for when there is no course and, when asked, a retry prompt that can be tapped.
 * showWarning sets the text and switches the prompt's retry text and clickability on or off
 * together. A tap on the prompt is passed to the listener set with
 * setOnGoToSearchCourseClickListener.
 */
package com.lornevel.student.module.main.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

/**
 * 暂无课程安排
 */
public class NoCourseView extends LinearLayout {

    private TextView warnText;
    private TextView retryText;
    private LinearLayout promptLayout;
    private OnGoToSearchCourseClickListener goToSearchListener;

    public void setOnGoToSearchCourseClickListener(OnGoToSearchCourseClickListener goToSearchListener) {
        this.goToSearchListener = goToSearchListener;
    }

    public NoCourseView(Context context) {
        super(context);
        init(context);
    }

    public NoCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCourseView(Context context, AttributeSet attrs,
                        int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoCourseView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here after the superclass constructor, so the child views exist
     * before showWarning can be called.
     */
    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_nocourse, this);
        promptLayout=(LinearLayout) findViewById(R.id.ll_prompt);
        // setOnClickListener below makes the view clickable again, so the prompt accepts taps
        // until showWarning sets its clickability.
        promptLayout.setClickable(false);
        warnText = (TextView) findViewById(R.id.tvWarn);
        retryText = (TextView) findViewById(R.id.tvRetry);
        promptLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goToSearchListener!=null){
                    goToSearchListener.onGoToSearchCourseClick();
                }
            }
        });
    }

    public void showWarning(String text, boolean showRetry)
    {
        warnText.setText(text);
        // The retry text and clickability change together, so after a call with false the prompt
        // ignores taps and the listener no longer fires.
        if (showRetry) {
            retryText.setVisibility(VISIBLE);
            promptLayout.setClickable(true);
        } else {
            promptLayout.setClickable(false);
            retryText.setVisibility(GONE);
        }
    }

    public interface OnGoToSearchCourseClickListener{
        void onGoToSearchCourseClick();
    }
}
