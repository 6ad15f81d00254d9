/*
 * Shows the four option icons in the corners of its area, with its own icon set and the type-1
 * mode where each option is a bare ImageView. The overriding initIcons assigns the icons, and
 * onLayout moves each child after the base layout pass.
 */
package com.lornevel.student.module.main.widgets.optionlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lornevel.student.module.main.R;

/**
 * 选项布局，选项依次放在左上、右上、左下、右下四个角
 */
public class CenterOptionLayout extends BaseOptionLayout {

    public CenterOptionLayout(Context context) {
        super(context);
        // The base constructor's initIcons call already dispatches to the override below. Setting
        // type 1 here makes onFinishInflate add the four icons when this view is inflated.
        setType(1);
        initIcons();
    }

    public CenterOptionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setType(1);
        initIcons();
    }

    public CenterOptionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(1);
        initIcons();
    }

    @Override
    protected void initIcons() {
        // 默认图
        choiceIcons[0] = R.drawable.ic_push_a;
        choiceIcons[1] = R.drawable.ic_push_b;
        choiceIcons[2] = R.drawable.ic_push_c;
        choiceIcons[3] = R.drawable.ic_push_d;

        // 选中图
        choiceSelectedIcons[0] = R.drawable.ic_push_a_h;
        choiceSelectedIcons[1] = R.drawable.ic_push_b_h;
        choiceSelectedIcons[2] = R.drawable.ic_push_c_h;
        choiceSelectedIcons[3] = R.drawable.ic_push_d_h;

        // 正确图
        correctIcons[0] = R.drawable.ic_push_ac;
        correctIcons[1] = R.drawable.ic_push_bc;
        correctIcons[2] = R.drawable.ic_push_cc;
        correctIcons[3] = R.drawable.ic_push_dc;

        // 错误图
        wrongIcons[0] = R.drawable.ic_push_ae;
        wrongIcons[1] = R.drawable.ic_push_be;
        wrongIcons[2] = R.drawable.ic_push_ce;
        wrongIcons[3] = R.drawable.ic_push_de;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is left to the base linear layout; onLayout reuses these measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();

            // Even indexes go left and odd ones right; the first two go top and the rest bottom.
            // Coordinates are relative to this view, so with r - l = 400 and w = 100, option B
            // sits at x = 300.
            int x = (i % 2 == 0) ? 0 : r - l - w;
            int y = i < 2 ? 0 : b - t - h;
            childView.layout(x, y, x + w, y + h);
        }
    }

}
