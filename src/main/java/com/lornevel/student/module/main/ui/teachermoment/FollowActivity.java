/*
 * Lists the teachers the user follows, loaded in a single request with no paging. The data reloads
 * on every onStart and on each pull-to-refresh. Load-more is disabled at setup and again after
 * every response. Tapping a row builds a TeacherBean from the item's id and type and opens the
 * teacher detail screen. A footer view is attached only when more than four teachers are listed.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.adapter.recycler.wrapper.HeaderFooterAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.FollowBean;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.stulibrary.base.BarActivity;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BarActivity implements OnRefreshLoadMoreListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * This wraps followAdapter so the footer can be appended after the rows, and it is the adapter
     * actually set on the list.
     */
    HeaderFooterAdapter footerAdapter;
    private View footerView;
    private FollowAdapter followAdapter;
    private List<FollowBean.ItemsBean> follows;
    private TextView emptyView;
    private static final String TAG = "FollowActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, FollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_moment1);
        titleView.setText("关注的教师");
        initView();
        // initListener uses followAdapter, which initView creates, so it must run second.
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of onCreate refetches the list each time the screen becomes
        // visible again, so changes made while another screen was on top show up.
        loadData();
    }

    private void initView() {
        emptyView = (TextView) findViewById(R.id.tv_nomessage);
        emptyView.setText("还没有关注过老师哦，快去关注吧~~");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_teacher);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        initFooterView();
        followAdapter = new FollowAdapter(this);
        footerAdapter = new HeaderFooterAdapter(followAdapter);
        mRecyclerView.setAdapter(footerAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.moment_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The list is never paged, so load-more stays off and no refresh footer is set.
        refreshLayout.setEnableLoadMore(false);
        follows = new ArrayList<>();
    }

    private void initFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_refresh, mRecyclerView, false);
    }

    private void initListener() {
        followAdapter.setListener(new FollowAdapter.FollowClickListener() {
            @Override
            public void onItemClick(FollowBean.ItemsBean item) {
                TeacherBean teacher = new TeacherBean();
                // teacherId arrives as a string and is parsed to a long here. A non-numeric id
                // throws NumberFormatException.
                teacher.userId = Long.parseLong(item.getTeacherId());
                teacher.type = item.getTeacherType();
                TeacherDetailActivity.start(FollowActivity.this, teacher, 0);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadData();
    }

    private void setListVisible(boolean isVisible) {
        mRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void loadData() {
        MomentRequest.getInstance().loadFavoriteTeachers(new ResultCallback()  {
            @Override public void onSuccess(Object response) {
                onFollowsLoaded((FollowBean) response);
            }

            public void onFollowsLoaded(FollowBean data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Load-more is disabled again on every response, since the list is never paged.
                refreshLayout.setEnableLoadMore(false);
                // A null body, a null item list or an empty item list hides the list and shows the
                // empty view.
                if (data == null || data.getItems() == null || data.getItems().size() <= 0) {
                    setListVisible(false);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    follows = data.getItems();
                    if (follows == null || follows.size() == 0) {
                        setListVisible(false);
                        Logger2.errorTagged(TAG, "getMomentFavoriteTeacherList data=null");
                        return;
                    }
                    setListVisible(true);
                    followAdapter.setData(follows);
                    // more than four teachers: show the footer view
                    if (follows.size() > 4) {
                        // Removing before adding keeps exactly one footer across repeated loads
                        // from onStart and refresh.
                        footerAdapter.removeAllFooterViews();
                        footerAdapter.addFooterView(footerView);
                    } else {
                        // Four or fewer teachers clears any footer left by an earlier, longer
                        // load. For example, going from 5 teachers to 4 removes it.
                        footerAdapter.removeAllFooterViews();
                    }
                    // The empty view is hidden only after rows are set, so a list that refills
                    // after being empty replaces the empty message.
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override public void onFailure(String errorMsg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On any failure the list is hidden but the empty view is left as it was, and the
                // error text is both toasted and logged.
                setListVisible(false);
                showToast(errorMsg);
                Logger2.errorTagged(TAG, "getMomentFavoriteTeacherList failed:" + errorMsg);
            }
        });
    }

    private void setLoadingState(boolean isLoading) {

    }
}
