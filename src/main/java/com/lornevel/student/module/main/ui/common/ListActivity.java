/*
 * Base activity for a pull-to-refresh list. onCreate sets the shared refresh-list layout, and once
 * the base class reports its views ready, refresh and load-more are routed to the subclass's own
 * OnRefreshListener and OnLoadMoreListener methods. A retry from the loading state returns to the
 * content state and starts a refresh.
 */
package com.lornevel.student.module.main.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;

/**
 * 刷新+加载更多 list
 */

public abstract class ListActivity extends BarActivity
        implements OnLoadMoreListener, OnRefreshListener {
    protected SmartRefreshLayout refreshLayout;
    protected ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refresh_list);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        //下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        //加载更多
        refreshLayout.setOnLoadMoreListener(this);

        // Found after the content view is set in onCreate, so subclasses can use mListView only
        // from onViewsReady onward.
        mListView = (ListView) findViewById(R.id.listView);

        initLoadingAfter();
    }

    @Override
    public void onLoadingRetry() {
        showContentState();
        // autoRefresh plays the pull animation and ends in this activity's onRefresh, so a retry
        // reloads through the same path as a manual pull.
        refreshLayout.autoRefresh();
    }
}
