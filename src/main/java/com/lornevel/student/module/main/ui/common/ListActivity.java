package com.lornevel.student.module.main.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.e.b_2;
import com.scwang.smartrefresh.layout.e.d;
import com.lornevel.stulibrary.PushResources;
import com.lornevel.stulibrary.base.BarActivity;

/**
 * 刷新+加载更多 list
 */

public abstract class ListActivity extends BarActivity
        implements b_2, d {
    protected SmartRefreshLayout refreshLayout;
    protected ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must contain refreshLayout and listView, because onViewsReady casts and uses
        // both without null checks.
        setContentView(PushResources.layout2.activity_refresh_list);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        //下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(PushResources.id.refreshLayout);
        // The activity registers itself through both listener interfaces, and each cast selects
        // which overload receives it.
        refreshLayout.a((d) this);
        //加载更多
        refreshLayout.a((b_2) this);

        mListView = (ListView) findViewById(PushResources.id.listView);

        initLoadingAfter();
    }

    @Override
    public void onLoadingRetry() {
        showNetworkError();
        refreshLayout.Bs();
    }
}
