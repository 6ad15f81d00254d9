/*
 * Shows the entries of one message in a RecyclerView inside a SmartRefreshLayout; the message is
 * chosen by the "messageId" extra read in preBindViews. loadMessageDetail fetches PAGE_SIZE
 * entries at a time; the page counter starts at 1, goes up after each success and goes back to 1
 * on a PushMessageEvent. Page 1 replaces the adapter's items, while later pages are put in front
 * of them by the adapter's addItems, so each pull-down fetches the next page. A broadcast receiver
 * for the "FinishAvtivity" action is registered in onCreate and unregistered in onDestroy.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.MessageInfo;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.event.PushMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息详情页面
 */
@Route(path = "/user/MessageDetailActivity")
public class MessageDetailActivity extends BarActivity implements OnLoadMoreListener, OnRefreshListener {

  /**
   * Pages are numbered from 1; after the first success page becomes 2, so the next pull asks for
   * page 2, with up to 10 entries.
   */
  private final int PAGE_SIZE = 10;
  private int page = 1;
  private int messageId;

  private MessageDetailAdapter adapter;

  protected SmartRefreshLayout refreshLayout;
  protected RecyclerView recyclerView;
  /**
   * Passed to registerReceiver, so only senders that hold this permission can deliver the
   * broadcast.
   */
  private String permission = "com.histudy.doubleteacherstudent.receiverpermission";
  private MessageActivityFinishReceiver finishReceiver;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 同时注册 IntentFilter  与 此广播接收器
    setContentView(R.layout.activity_message_list);
    finishReceiver = new MessageActivityFinishReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("FinishAvtivity");
    // With a null handler, onReceive runs on the main thread.
    registerReceiver(finishReceiver, intentFilter, permission, null);
  }

  @Override
  protected void preBindViews() {
    super.preBindViews();
    // Defaults to 0 when the launching intent carries no id.
    messageId = getIntent().getIntExtra("messageId", 0);
  }

  //广播接收器
  public class MessageActivityFinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Logger2.error("收到广播啦=====");
      finishFromBroadcast();
    }
  }

  private void finishFromBroadcast() {
  }

  @Override
  protected void onViewsReady() {
    super.onViewsReady();
    titleView.setVisibility(View.VISIBLE);
    titleView.setText("我的消息");
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadMoreListener(this);
    // Load-more is turned off, and paging runs through pull-to-refresh instead (see onRefresh).
    refreshLayout.setEnableLoadMore(false);
    recyclerView = (RecyclerView) findViewById(R.id.listView);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new MessageDetailAdapter(this);
    recyclerView.setAdapter(adapter);

    // The first load runs once the views are bound, with page still 1.
    loadMessageDetail();
  }


  @Override
  protected void initLoadingAfter() {
    if (loadingLayout != null) {
      loadingLayout.setEmptyText("暂无消息");
    }
  }


  private void loadMessageDetail() {
    StudentRequest.getInstance()
     .loadMessageDetail(messageId, page, PAGE_SIZE, new ResultCallback<MessageInfo>() {
       @Override
       public void onSuccess(MessageInfo messageInfo) {
         // Both indicators are finished, because the request could have come from either gesture.
         refreshLayout.finishRefresh();
         refreshLayout.finishLoadMore();
         if (messageInfo.getItems() != null && messageInfo.getItems().size() > 0) {
           // Page 1 replaces the list; a later non-empty page is put in front of what is already
           // shown.
           if (page == 1) {
             adapter.setItems(messageInfo.getItems());
           } else {
             adapter.addItems(messageInfo.getItems());
           }
           showContentState();
         } else {
           // An empty later page leaves the loaded entries on screen and only page 1 shows the
           // empty state.
           if (page == 1) {
             showEmptyState();
           }
         }
         if (messageInfo.getItems() != null) {
           // Scrolls to the last row of the batch just fetched: with 10 new rows placed at the
           // front, that is position 9, the boundary with the older entries.
           recyclerView.scrollToPosition(messageInfo.getItems().size() - 1);
         }
         // The page counter goes up even when the page came back empty.
         page++;
         // Pull-to-refresh stays on only while the server reports more pages, because the pull is
         // what loads them.
         refreshLayout.setEnableRefresh(messageInfo.isHasMore());
       }

       @Override
       public void onFailure(String message) {
         // false marks the refresh and the load-more as failed.
         refreshLayout.finishRefresh(false);
         refreshLayout.finishLoadMore(false);
         // A failure on page 1 shows the error state; a later failure only shows a toast and keeps
         // the loaded entries.
         if (page == 1) {
           showErrorMessage(message);
         } else {
           showToast(message);
         }
       }
     });
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    Logger2.info("loadMore");
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    Logger2.info("refresh");
    loadMessageDetail();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPushMessage(PushMessageEvent pushMessage) {
    // Resetting to page 1 makes the reload replace the list instead of adding to it.
    page = 1;
    loadMessageDetail();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate.
    unregisterReceiver(finishReceiver);
  }
}
