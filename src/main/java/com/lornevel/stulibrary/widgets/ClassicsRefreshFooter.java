package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtils;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 自定义加载更多底部：一行随状态变化的提示文字
 */
public class ClassicsRefreshFooter extends LinearLayout implements RefreshFooter {

    private TextView messageText;

    public ClassicsRefreshFooter(Context context) {
        this(context, null);
    }

    public ClassicsRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DisplayUtils.dpToPx(context, 50));
        messageText = new TextView(context);
        messageText.setTextColor(Color.parseColor("#9fa2a7"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageText.setText("上拉加载更多");
        addView(messageText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        messageText.setText(success ? "加载完成" : "加载失败");
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullUpToLoad:
                messageText.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                messageText.setText("松开加载");
                break;
            case Loading:
                messageText.setText("正在加载");
                break;
            default:
                break;
        }
    }
}
