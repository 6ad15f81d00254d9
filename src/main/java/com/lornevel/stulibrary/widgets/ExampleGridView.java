/*
 * A GridView that measures itself at its full content height, so that inside a scrolling parent
 * every row is laid out.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * gridview Expand fully
 */

public class ExampleGridView extends GridView {

    public ExampleGridView(Context context) {
        super(context);
    }

    public ExampleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExampleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced with AT_MOST and a huge size. Shifting right by 2 keeps the
        // size clear of MeasureSpec's top two bits, which hold the mode.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }

}
