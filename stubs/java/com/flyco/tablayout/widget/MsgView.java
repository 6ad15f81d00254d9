// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served here): the badge on a tab.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth = 1;

    public MsgView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's MsgView, which reads its mv_ background, corner and stroke attributes,
     * this stub ignores attrs and always starts with these fixed values.
     */
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
        background.setColor(Color.parseColor("#F43530"));
        background.setCornerRadius(100);
        applyStroke();
        setBackground(background);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyStroke();
    }

    private void applyStroke() {
        background.setStroke((int) (strokeWidth * getResources().getDisplayMetrics().density), Color.WHITE);
        invalidate();
    }
}
