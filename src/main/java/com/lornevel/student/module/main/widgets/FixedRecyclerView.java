/*
 * A RecyclerView that ignores its parent's height limit and measures with an AT_MOST bound, so it
 * grows to the full height of its content.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixedRecyclerView extends RecyclerView {
    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The shift keeps the size inside the bits a MeasureSpec can hold, because its top two
        // bits store the mode.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
