package com.lornevel.stulibrary.widgets.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoLinearLayout;

/**
 * One row of the calendar: the seven day cells of layout_week, Monday first.
 */
public class WeekView extends AutoLinearLayout {

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
