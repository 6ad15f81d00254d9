/*
 * Shows the user's message list using the pull-to-refresh list from ListActivity, with load-more
 * turned off. The whole list is fetched again on each onResume, each pull-to-refresh and each
 * PushMessageEvent received on the main thread. Each result either replaces the adapter's data or
 * switches the screen to its empty or error state. Tapping a row opens MessageDetailActivity for
 * that row's message id.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.student.module.main.ui.common.ListActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.PushMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends ListActivity implements AdapterView.OnItemClickListener {


  private MessageListAdapter adapter;

  public static void start(Context context) {
    context.startActivity(new Intent(context, MessageActivity.class));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here also refreshes the list when the user comes back from the detail screen.
    loadMessages();
  }

  @Override
  protected void onViewsReady() {
    super.onViewsReady();
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(R.string.my_message);
    // Load-more is turned off because each fetch returns the full list, so onLoadMore is never
    // needed.
    refreshLayout.setEnableLoadMore(false);

    mListView.setOnItemClickListener(this);

    adapter = new MessageListAdapter(baseActivity);
    mListView.setAdapter(adapter);
  }

  @Override
  protected void initLoadingAfter() {
    if (loadingLayout != null) {
      loadingLayout.setEmptyText("暂无消息");
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's rows are MessageList.ItemsBean objects, so the value at the tapped position is
    // cast to that type.
    MessageList.ItemsBean item = (MessageList.ItemsBean) parent.getItemAtPosition(position);
    BaseApplication.getLogger().wtf(item.toString());
    // The "messageId" key has to match the key that MessageDetailActivity reads in preBindViews,
    // where a missing value defaults to 0.
    startActivity(
        new Intent(this, MessageDetailActivity.class).putExtra("messageId", item.getMessageId()));
  }

  private void loadMessages() {
    StudentRequest.getInstance()
     .loadMessages(new ResultCallback<MessageList>() {
       @Override
       public void onSuccess(MessageList messageList) {
         // finishRefresh runs on both success and failure, so the pull spinner stops no matter
         // which path the load took.
         refreshLayout.finishRefresh();
         // A null response, a null item list and a list of zero items all lead to the empty state.
         if (messageList == null || messageList.getItems() == null || messageList.getItems()
                                                                                 .size() <= 0) {
           showEmptyState();
         } else {
           adapter.setData(messageList.getItems());
           showContentState();
         }
       }

       @Override
       public void onFailure(String message) {
         refreshLayout.finishRefresh();
         showErrorMessage(message);
       }
     });
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {

  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {

    // A pull reloads the whole list and does not fetch a further page.
    loadMessages();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPushMessage(PushMessageEvent pushMessage) {
    loadMessages();
  }

}
