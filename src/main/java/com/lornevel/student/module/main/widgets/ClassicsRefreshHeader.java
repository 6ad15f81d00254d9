/*
 * Provides a pull-to-refresh header for SmartRefreshLayout that shows a text prompt and a Lottie
 * animation. The refresh layout hands the header a kernel in onInitialized and reports each state
 * change to onStateChanged. Only onStateChanged updates the view, switching the prompt text and
 * starting or resetting the animation. The drag and release callbacks are left empty, and getView
 * hands back the header itself for the layout to place.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.lornevel.student.module.main.R;

/**
 * 自定义刷新头部
 */

public class ClassicsRefreshHeader extends LinearLayout implements RefreshHeader {
    private Context context;
    private TextView messageText;
    private LottieAnimationView lottieView;
    private View view;
    /**
     * Kept from onInitialized; the other callbacks here use their own refreshLayout parameter
     * instead.
     */
    RefreshKernel refreshLayout;
    private LinearLayout contentLayout;


    public ClassicsRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public ClassicsRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ClassicsRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here; the layout is inflated without attaching and then added
     * with MATCH_PARENT in both directions so it fills the header.
     */
    private void initView(Context context){
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_classics_header,this,false);
        messageText = (TextView) view.findViewById(R.id.tv_classics_message);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie_refresh);

        addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled, rather than
        // stay fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int i, int i1) {
        // Keeps the kernel it is given, then passes MATCH_PARENT, which is -1, to requestDrawBackgroundForHeader.
        refreshLayout = refreshKernel;
        if (refreshKernel != null){
            refreshKernel.requestDrawBackgroundForHeader(LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int i, int i1) {

    }

    int count = 0;

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            // Both pulling states reset the progress to 0 before calling cancelAnimation. Refreshing sets
            // speed 1.3 before calling playAnimation. Any other state leaves the text and the animation as they
            // were.
            switch (newState){
                case None:
                case PullDownToRefresh:
                    messageText.setText("下拉刷新");
                    lottieView.setProgress(0);
                    lottieView.cancelAnimation();
                    break;
                case ReleaseToRefresh:
                    messageText.setText("松开刷新");
                    lottieView.setProgress(0);
                    lottieView.cancelAnimation();
                    break;
                case Refreshing:
                    lottieView.setSpeed(1.3f);
                    lottieView.playAnimation();
                    messageText.setText("正在刷新");
                    break;
                default:
                    break;
            }

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout the header does not react to horizontal drags, so
        // onHorizontalDrag has nothing to do.
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The returned value is the delay the layout waits before retracting the header, so 0
        // retracts it at once without showing a result.
        return 0;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so the layout inflated in initView is what the refresh
        // layout shows.
        return this;
    }
}
