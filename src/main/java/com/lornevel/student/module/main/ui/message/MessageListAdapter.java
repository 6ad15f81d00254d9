package com.lornevel.student.module.main.ui.message;

import android.content.Context;
import android.view.View;

import com.common.adapter.ViewHolder;
import com.common.adapter.CommonAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.stulibrary.widgets.BadgeImageView;

public class MessageListAdapter extends CommonAdapter<MessageList.ItemsBean> {

  private static final String TAG = "MessageListAdapter";

  public MessageListAdapter(Context context) {
    super(context, R.layout.item_message_list_layout);
  }

  @Override
  protected void convert(ViewHolder holder, MessageList.ItemsBean item) {
    final int index = holder.getPosition();
    // Only the last row hides view_message_list.
    if (index == getCount() - 1) {
      holder.getView(R.id.view_message_list).setVisibility(View.GONE);
    }
    //显示徽标
    //获取当前位置的卡片图片
    BadgeImageView view = (BadgeImageView) holder.getView(R.id.header_imageView);
    // Every category row uses the same base icon.
    view.setImageResource(R.drawable.ico_classmsg);
    // The badge shows for any count above 0. A zero or negative count hides it.
    boolean isnew = item.getMessageCount() > 0;
    if (isnew) {
      view.showBadge(true);
    } else {
      view.showBadge(false);
    }
    holder.setText(R.id.tt_messageTitle, item.getMessageName());
    holder.setText(R.id.tt_message_time, item.getMessageTime());
    holder.setText(R.id.tt_messageInfo, item.getMessageTitle());
  }
}
