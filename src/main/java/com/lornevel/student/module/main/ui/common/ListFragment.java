/*
 * Base fragment for a pull-to-refresh list with a header row, right-side icon buttons and a
 * LoadingLayout for empty, error and content states. onCreateView inflates the layout, finds the
 * views and routes refresh and load-more to the subclass's listener methods. It then calls
 * onContentReady and initHeader in that order before returning the view. Retry on the loading
 * layout switches back to content and triggers autoRefresh, which reaches the subclass's
 * onRefresh.
 */
package com.lornevel.student.module.main.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseFragment;

import ezy.ui.layout.LoadingLayout;

/**
 * 刷新+加载更多 list
 */

public abstract class ListFragment extends BaseFragment
        implements OnLoadMoreListener, OnRefreshListener {
    protected SmartRefreshLayout refreshLayout;
    protected LinearLayout headerContainer;

    private LinearLayout rightIconLayout;
    private LinearLayout alertLayout;
    protected LoadingLayout loadingLayout;

    protected ListView mListView;
    /**
     * Starts at 1; nothing in this class changes it, so subclasses that page through results
     * advance and reset it.
     */
    protected int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);

        headerContainer = (LinearLayout) view.findViewById(R.id.headerContainer);
        rightIconLayout = (LinearLayout) view.findViewById(R.id.rightIconLayout);
        alertLayout=(LinearLayout) view.findViewById(R.id.ll_alert);
        // The alert bar is made visible only for the package com.lornevel.student.school; any
        // other package leaves it as the layout defines it.
        if("com.lornevel.student.school".equals(getActivity().getPackageName())){
            alertLayout.setVisibility(View.VISIBLE);
        }
        //下拉刷新
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        //加载更多
        refreshLayout.setOnLoadMoreListener(this);
        // With auto load-more off, onLoadMore fires only from an explicit pull-up, not when the
        // list scrolls to its end.
        refreshLayout.setEnableAutoLoadMore(false);

        mListView = (ListView) view.findViewById(R.id.listView);

        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadingRetry();
            }
        });

        // Runs after every view field above is set, so overrides can use them; initHeader follows
        // with the header container and inflater.
        onContentReady();

        initHeader(headerContainer, inflater);

        return view;
    }

    /**
     * Each call appends buttons after any added earlier. The index passed to onRightIconClick is
     * the position within this call's arguments: addRightIcons(a, b) then addRightIcons(c) gives
     * a=0, b=1 and c=0.
     */
    public void addRightIcons(@DrawableRes int... iconRes) {
        for (int i = 0; i < iconRes.length; i++) {
            // 5 dp converted to pixels for the current display, applied on all four sides.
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

    public void onLoadingRetry() {
        hideLoading();

        refreshLayout.autoRefresh();
    }

    /**
     * Shows the loading layout's empty state, not a progress view.
     */
    public void showLoading3() {
        loadingLayout.showEmpty();
    }

    public void showContent() {
        loadingLayout.showContent();
    }

    /**
     * The message is set first, then the error screen is shown.
     */
    public void showError(String message) {
        loadingLayout.setErrorText(message);
        loadingLayout.showError();
    }

    /**
     * Same effect as showContent: the loading layout switches back to its content view.
     */
    public void hideLoading() {
        loadingLayout.showContent();
    }

    /* 加载内容初始化之前需要做什么 */
    protected void onContentReady() {
    }

    protected void initHeader(LinearLayout headerContainer, LayoutInflater inflater) {
    }

    /**
     * Called with the tapped button and its index; does nothing unless a subclass overrides it.
     */
    protected void onRightIconClick(View v, int iconIndex) {
    }
}
