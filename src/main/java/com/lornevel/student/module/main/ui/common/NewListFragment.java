/*
 * Base fragment for a pull-to-refresh list with a title bar, right-side icon buttons, a custom
 * refresh header, an empty-state area and a Lottie animation. onCreateView inflates the layout,
 * binds the views and styles the header text. It starts the animation at 1.5x speed, installs
 * ClassicsRefreshHeader, routes refresh and load-more to the subclass's listener methods, then
 * calls onContentReady. Apart from showError, which shows a toast, the state methods do nothing
 * here and are left for subclasses to override.
 */
package com.lornevel.student.module.main.ui.common;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.widgets.ClassicsRefreshHeader;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseFragment;

/**
 * 刷新+加载更多 list
 */

public abstract class NewListFragment extends BaseFragment
        implements OnLoadMoreListener, OnRefreshListener {
    protected SmartRefreshLayout refreshLayout;
    protected RelativeLayout headerContainer;
    private TextView titleText;

    private LinearLayout rightIconLayout;
    protected RelativeLayout emptyLayout;
    protected LottieAnimationView loadingAnimation;
    protected TextView headerText, emptyMessage,taskTitle;
    protected ImageView emptyImage;

    protected ListView mListView;
    /**
     * Starts at 1; nothing in this class changes it, so subclasses that page through results
     * advance and reset it.
     */
    protected int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_refresh_list, container, false);

        headerContainer = (RelativeLayout) view.findViewById(R.id.headerContainer);
        titleText = (TextView) view.findViewById(R.id.title);
        rightIconLayout = (LinearLayout) view.findViewById(R.id.rightIconLayout);

        emptyLayout=(RelativeLayout) view.findViewById(R.id.layout_empty);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        loadingAnimation=(LottieAnimationView) view.findViewById(R.id.lottie_task_msg);
        headerText = (TextView) view.findViewById(R.id.tv_head1);
        emptyImage = (ImageView) view.findViewById(R.id.img_task_empty);
        emptyMessage = (TextView) view.findViewById(R.id.tv_task_emptymsg);
        // Styled right after lookup, so the thicker stroke is already in place when onContentReady
        // or later code sets the text.
        styleHeaderText(headerText);
        taskTitle = (TextView) view.findViewById(R.id.tv_task_title);

        loadingAnimation.setSpeed(1.5f);
        // The animation starts as soon as the view is created, independent of any refresh.
        loadingAnimation.playAnimation();
        // Replaces the library's default header with this module's ClassicsRefreshHeader, built
        // from the host activity.
        refreshLayout.setRefreshHeader(new ClassicsRefreshHeader(getActivity()));
        refreshLayout.setHeaderHeight(80);
        refreshLayout.setOnRefreshListener(this);
        // 加载更多
        refreshLayout.setOnLoadMoreListener(this);
        // With auto load-more off, onLoadMore fires only from an explicit pull-up, not when the
        // list scrolls to its end.
        refreshLayout.setEnableAutoLoadMore(false);

        mListView = (ListView) view.findViewById(R.id.listView);

        // Runs after every view is bound and the listeners are set, so overrides can fill in text,
        // images and data.
        onContentReady();

        return view;
    }

    /**
     * Needs onCreateView to have run first; before that titleText is still null.
     */
    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * Each call appends buttons after earlier ones, and the index reported to onRightIconClick
     * restarts at 0 per call: addRightIcons(a, b) then addRightIcons(c) gives a=0, b=1 and c=0.
     */
    public void addRightIcons(@DrawableRes int... iconRes) {
        for (int i = 0; i < iconRes.length; i++) {
            int padding = DisplayUtils.dpToPx(getActivity(), 5);
            final int index = i;
            ImageButton ib = new ImageButton(getContext());
            ib.setPadding(padding, padding, padding, padding);
            ib.setBackgroundColor(Color.TRANSPARENT);
            ib.setImageResource(iconRes[i]);
            ib.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rightIconLayout.addView(ib);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightIconClick(v, index);
                }
            });
        }
    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * hideLoading is empty here, so unless a subclass overrides it, this only starts autoRefresh,
     * which ends in onRefresh.
     */
    public void onLoadingRetry() {
        hideLoading();
        refreshLayout.autoRefresh();
    }

    public void showLoading4() {
    }
    public void showContent() {
    }
    /**
     * There is no error screen in this layout; the message appears as a toast through
     * BaseFragment's showToast.
     */
    public void showError(String message) {
        showToast(message);
    }
    public void hideLoading() {

    }

    /* 加载内容初始化之前需要做什么 */
    protected void onContentReady() {
    }

    /**
     * Called with the tapped button and its index; does nothing unless a subclass overrides it.
     */
    protected void onRightIconClick(View v, int iconIndex) {
    }
    //设置头部文字样式
    public void styleHeaderText(TextView textView){
        // FILL_AND_STROKE with a 2.2 px stroke outlines each glyph on top of its fill, thickening
        // the regular sans-serif face without switching to a bold typeface.
        Typeface typeface = Typeface.create("sans-serif",Typeface.NORMAL);
        textView.setTypeface(typeface);
        TextPaint tp = textView.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(2.2f);
    }
}
