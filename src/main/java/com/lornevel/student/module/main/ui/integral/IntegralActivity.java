/*
 * Shows the signed-in user's score history as a paged, pull-to-refresh list with a sticky date
 * header over each entry. onViewsReady wires up the refresh layout, the list and the header
 * decoration, then requests page one. Each response goes through onScoreListLoaded, which fills
 * the adapter, builds a matching list of header labels in scoreGroups, updates the current score
 * text and advances pageIndex. Pull-to-refresh and retry reset pageIndex to 1, so the next
 * response replaces the list instead of appending to it. Load-more requests whatever page
 * pageIndex already points to.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.IntegralGroup;
import com.lornevel.student.module.main.request.models.ScoreList;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分详情页面
 */
public class IntegralActivity extends BarActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Next page to request. A value of 1 means the next response replaces the list, and it is
     * advanced only after a page that has entries arrives.
     */
    private int pageIndex = 1;
    /**
     * Sent as a string next to pageIndex, so each request asks for 15 entries.
     */
    private String pageSize = "15";

    /**
     * Header labels, one per loaded score entry and in the same order as the adapter items, so the
     * decoration's position i reads entry i's date and total. A new list is created when page one
     * arrives.
     */
    private List<IntegralGroup> scoreGroups;
    private TextView headerScoreView;
    View view;

    PowerfulStickyDecoration groupDecoration;
    private TextView tvNowIntegral;


    public static void start(Context context) {
        Intent i = new Intent(context, IntegralActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_list);
    }

    @Override
    protected void initLoadingAfter() {
        if (loadingLayout != null) {
            loadingLayout.setEmptyText("暂无消息");
        }
    }

    private RecyclerView mRecyclerView;
    IntegralDetailAdapter adapter;

    protected SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlv);
        tvNowIntegral = (TextView) findViewById(R.id.tv_now_integral);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mgr);
        adapter = new IntegralDetailAdapter(this);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("积分记录");
        mRecyclerView.setAdapter(adapter);
        // Inflated without a parent. onScoreListLoaded writes the current score into its
        // tv_now_integral as well as into the one in the activity layout.
        view = LayoutInflater.from(this).inflate(R.layout.view_integral_header, null);
        initItemDecoration();
        // The first request runs with pageIndex still at 1, so its response sets the adapter items
        // rather than appending.
        loadScores();
    }

    // Sticky group headers: one header per score entry showing its date and total
    private void initItemDecoration() {
        groupDecoration = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public View getGroupView(int position) {
                // Positions beyond the labels built so far get no header view, because of this
                // bounds check.
                if (scoreGroups.size() > position) {
                    View view = getLayoutInflater().inflate(R.layout.item_integral_group, null, false);
                    ((TextView) view.findViewById(R.id.tv_integralDate)).setText(scoreGroups.get(position).getData());
                    ((TextView) view.findViewById(R.id.tv_integralTotal)).setText("积分" + scoreGroups.get(position).getScore() + "");
                    return view;
                }
                return null;
            }

            @Override
            public String getGroupName(int position) {
                // The date string is the group name, and the library places consecutive positions
                // that share a name under one header.
                if (scoreGroups.size() > position) {
                    return scoreGroups.get(position).getData();
                }
                return null;
            }
        }).setGroupHeight(dip2px(this, 56)).setCacheEnable(false).setSticky(true).build();
        mRecyclerView.addItemDecoration(groupDecoration);
    }

    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel. At density 2.0, 56dp gives 112.5, which truncates to 112;
        // at density 1.5 it gives 84.5, so 84.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void loadScores() {
        StudentRequest.getInstance().loadScores(UserInfo.getInstance().getLastUserNo(), pageIndex + "", pageSize, new ResultCallback<ScoreList>() {
            @Override
            public void onSuccess(ScoreList bean) {
                onScoreListLoaded(bean);
            }

            @Override
            public void onFailure(String info) {
                // Both spinners are stopped because the failed request may have come from either a
                // refresh or a load-more.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                showErrorMessage(info);
            }
        });
    }

    private void onScoreListLoaded(ScoreList bean) {

        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        tvNowIntegral.setText(bean.getScore());
        headerScoreView = (TextView) view.findViewById(R.id.tv_now_integral);
        headerScoreView.setText(bean.getScore());

        // Page one replaces the adapter items and restarts the header list, so the two stay
        // aligned; later pages append to both.
        if (pageIndex == 1) {
            adapter.setItems(bean.getStudentScoreList());
            scoreGroups = new ArrayList<>();
        } else {
            adapter.addItems(bean.getStudentScoreList());
        }

        // An empty page one shows the no-points state. An empty later page only turns off
        // load-more, and pageIndex stays unchanged.
        if (bean.getStudentScoreList() == null || bean.getStudentScoreList().size() == 0) {
            if (pageIndex == 1) {
                showNoPoints();
            } else {
                smartRefreshLayout.setEnableLoadMore(false);
            }
        } else {

            for (int i = 0; i < bean.getStudentScoreList().size(); i++) {
                IntegralGroup group = new IntegralGroup();
                group.setData(bean.getStudentScoreList().get(i).getScoreTime());
                group.setScore(bean.getStudentScoreList().get(i).getScoreSumStr());
                scoreGroups.add(group);
            }
            // For example, once page 1 arrives with entries, pageIndex becomes 2, which is the
            // page the next onLoadMore requests.
            pageIndex++;

            // The server's hasMore flag decides whether another load-more is allowed.
            if (bean.isHasMore()) {
                smartRefreshLayout.setEnableLoadMore(true);
            } else {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            showContentState();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadingRetry() {
        // Reset to page one before autoRefresh, which fires onRefresh and so starts a fresh
        // page-one request.
        pageIndex = 1;
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the page pageIndex already points to; a failed load-more leaves it unchanged,
        // so the same page is asked for again.
        loadScores();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadScores();
    }
}
