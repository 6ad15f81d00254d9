/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. pageIndex is the
 * only page state: refresh resets it to 1, load-more raises it, and loadOrders requests that page
 * with pageSize 10. Page 1 replaces the list and cancels countdown tasks, while later pages
 * append. The adapter is created on the first successful response and reused after that. Fast
 * scrolling turns off the adapter's clickable flag, and tapping a row opens OrderDetailActivity
 * with that order.
 */
package com.lornevel.student.module.main.ui.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.student.module.main.ui.common.ListActivity;

import java.util.ArrayList;

public class OrderListActivity extends ListActivity {

    protected int pageIndex=1;
    protected int pageSize=10;
    private OrderListAdapter orderAdapter;
    private ArrayList<OrderListBean.ItemsBean> orderList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.my_order);
        bindListListeners();
        loadOrders();
    }

    @Override
    protected void initLoadingAfter() {
        if (loadingLayout != null) {
            loadingLayout.setEmptyText("暂无订单");
        }
    }

    public void bindListListeners() {
        // Scroll speed is measured as changes of the first visible row per second: 1 divided by
        // the milliseconds since the last change, times 1000. A change 50 ms after the previous
        // one gives 20, which is above 18, so clickable goes false; 100 ms gives 10 and leaves it
        // true. The first change measures from lastScrollTime 0, so its speed is near zero.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state 0 is AbsListView's idle state. clickable is restored and the rows
                // are redrawn so they reflect it.
                if (scrollState == 0) { // 空闲状态
                    orderAdapter.clickable = true;
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (this.lastFirstVisibleItem != firstVisibleItem) {
                    long currentTime = System.currentTimeMillis();
                    scrollSpeed = ((double) 1 / (currentTime - lastScrollTime)) * 1000;
                    this.lastFirstVisibleItem = firstVisibleItem;
                    this.lastScrollTime = currentTime;
                    if (scrollSpeed > 18) {
                        orderAdapter.clickable = false;
                    } else {
                        orderAdapter.clickable = true;
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderListBean.ItemsBean bean = (OrderListBean.ItemsBean) parent.getItemAtPosition(position);
                if(bean!=null) {
                    // The whole bean travels as a Serializable extra, which OrderDetailActivity
                    // reads back under EXTRA_ORDER.
                    startActivity(new Intent(OrderListActivity.this, OrderDetailActivity.class).putExtra(OrderDetailActivity.EXTRA_ORDER, bean));
                }
            }
        });
    }

    //清空定时任务
    public void clearSelectedStates() {
        // Each task's running flag is cleared before the map is emptied, so a task that still
        // holds a reference sees that it has been cancelled.
        if (orderAdapter != null && orderAdapter.selectedTasks != null && orderAdapter.selectedTasks.size() > 0) {
            for (CountdownTask task : orderAdapter.selectedTasks.values()) {
                task.running = false;
            }
            orderAdapter.selectedTasks.clear();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        pageIndex++;
        loadOrders();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageIndex = 1;
        loadOrders();
    }

    public void loadOrders(){
        StudentRequest.getInstance().loadOrders(pageIndex,pageSize, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                OrderListBean orderListBean = (OrderListBean) result;
                showOrders(orderListBean);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Both the refresh and the load-more spinners are stopped, since either one may
                // have started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (pageIndex == 1) {
                    showErrorState();
                } else {
                    // A failed later page rolls the index back so the next load-more asks for the
                    // same page again. For example, with page 2 shown, load-more raises it to 3
                    // and a failure returns it to 2.
                    pageIndex--;
                    showToast(errorMsg);
                }
            }

            public void showOrders(OrderListBean orderListBean){
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (orderListBean != null) {
                    // Page 1 means a refresh or first load, so old rows and their countdown tasks
                    // are discarded before the new items are added.
                    if (pageIndex == 1) {
                        orderList.clear();
                        clearSelectedStates();
                    }
                    orderList.addAll(orderListBean.getItems());
                    if (orderAdapter == null) {
                        orderAdapter = new OrderListAdapter(OrderListActivity.this, orderList);
                        mListView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.notifyDataSetChanged();
                    }
                    if (orderList == null || orderList.size() <= 0) {
                        showEmptyState();
                    } else {
                        showContentState();
                    }
                    // Load-more stays available only while the server reports more items. A null
                    // response only stops the spinners and changes nothing else.
                    refreshLayout.setEnableLoadMore(orderListBean.isHasMore());
                }
            }
        });
    }
}
