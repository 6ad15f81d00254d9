/*
 * Fetches the score ranking data and shows it in a pull-to-refresh list with load-more turned off.
 * onCreate finds the views and configures refresh before the first request, because the callbacks
 * use refreshLayout and recyclerView. Each success builds a new IntegralAdapter from the whole
 * response and swaps it in, so a refresh replaces everything shown.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.adapter.IntegralAdapter;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.stulibrary.base.BarActivity;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BarActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private IntegralAdapter adapter;
    /**
     * Latest response, replaced on every success.
     */
    private IntegralBean  integralBean;

    private List<IntegralBean.ListBean> items=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegral);
        initViews();
        loadData();
    }

    private void loadData() {
        // The loading indicator is also shown on pull-to-refresh, since refresh calls this same
        // method.
        showLoading();
        StudentRequest.getInstance().loadIntegral(new ResultCallback<IntegralBean>() {
            @Override
            public void onSuccess(IntegralBean bean) {
                onBeanLoaded(bean);
            }
            @Override
            public void onFailure(String info) {
                // On failure the indicator and the refresh spinner stop, and the previous adapter,
                // if there is one, stays in place; no message is shown.
                dismissLoading();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void onBeanLoaded(IntegralBean bean) {
        Logger2.error("integralBean==============="+bean.toString());
        integralBean=bean;
        // Creates a new adapter for each response instead of updating the old one, so the list
        // always reflects only the latest response.
        adapter=new IntegralAdapter(MyIntegralActivity.this,integralBean);
        recyclerView.setAdapter(adapter);
        dismissLoading();
        refreshLayout.finishRefresh();
    }

    private void initViews() {
        titleView.setText("积分排行");

        recyclerView=(RecyclerView)findViewById(R.id.integral_recycler);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refresh_myintegral);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled, and no paging is requested.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyIntegralActivity.class);
        context.startActivity(intent);
    }
}
