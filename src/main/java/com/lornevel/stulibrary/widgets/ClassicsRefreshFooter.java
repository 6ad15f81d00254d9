/*
 * Restyles the library's classic load-more footer once its parent constructor has built the title
 * view, giving it a fixed minimum height and a smaller grey title.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lornevel.library.util.DisplayUtils;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 自定义加载更多底部：一行随状态变化的灰色提示文字
 */
public class ClassicsRefreshFooter extends ClassicsFooter {

    public ClassicsRefreshFooter(Context context) {
        this(context, null);
    }

    public ClassicsRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp is converted to pixels for this screen's density, so the footer keeps the same
        // physical height on every device.
        setMinimumHeight(DisplayUtils.dpToPx(context, 50));
        mTitleText.setTextColor(Color.parseColor("#9fa2a7"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }
}
