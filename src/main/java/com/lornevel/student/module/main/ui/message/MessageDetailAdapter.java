/*
 * Binds MessageInfo.ItemsBean entries to rows in the message-detail RecyclerView. Each row shows
 * time, title, date and content text, plus an icon chosen by iconType. A footer view appears only
 * on the last row. When linkUrl is non-null, a detail view appears that opens that link through
 * SchemeManager. addItems puts new entries in front of the existing ones, which is how
 * MessageDetailActivity places later pages above earlier ones; the item storage, getItem and
 * getItemCount come from BaseListAdapter.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.MessageInfo;
import com.lornevel.stulibrary.scheme.SchemeManager;

import java.util.List;

public class MessageDetailAdapter  extends BaseListAdapter {

  public MessageDetailAdapter(Context context) {
    super(context);
  }

  public  MessageDetailViewHolder createItemViewHolder(ViewGroup parent, int viewType){
    return new MessageDetailViewHolder(
        mLayoutInflater.inflate(R.layout.item_message_detail_layout, parent, false));
  }

  /**
   * The cast holds because onCreateViewHolder builds every holder through createItemViewHolder.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((MessageDetailViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public void bindItem(MessageDetailViewHolder holder, int position) {
    final MessageInfo.ItemsBean item = (MessageInfo.ItemsBean) getItem(position);
    // With 5 items, only position 4 shows the footer; other rows set it back to GONE because
    // recycled holders keep their old visibility.
    if (position == getItemCount() - 1) {
      holder.bottomView.setVisibility(View.VISIBLE);
    } else {
      holder.bottomView.setVisibility(View.GONE);
    }

    // Null or empty fields clear the view's text.
    if (!TextUtils.isEmpty(item.getMessageTime())) {
      // The else branches clear the text so a recycled row does not keep the previous item's text.
      holder.timeView.setText(item.getMessageTime());
    } else {
      holder.timeView.setText("");
    }
    if (!TextUtils.isEmpty(item.getMessageTitle())) {
      holder.titleView.setText(item.getMessageTitle());
    } else {
      holder.titleView.setText("");
    }
    if (!TextUtils.isEmpty(item.getMessageDate())) {
      holder.dateView.setText(item.getMessageDate());
    } else {
      holder.dateView.setText("");
    }
    if (!TextUtils.isEmpty(item.getMessageContent())) {
      holder.contentView.setText(item.getMessageContent());
    } else {
      holder.contentView.setText("");
    }

    // Types 1 and any value not listed (for example 0, 5 or 7) use the same icon; 4 and 9 share an
    // icon, and so do 3 and 10.
    if (item.getIconType() == 1) {
      holder.iconView.setImageResource(R.drawable.ico_prepare);
    } else if (item.getIconType() == 2) {
      holder.iconView.setImageResource(R.drawable.ico_classbell);
    } else if (item.getIconType() == 3) {
      holder.iconView.setImageResource(R.drawable.ico_hmwork);
    } else if (item.getIconType() == 4) {
      holder.iconView.setImageResource(R.drawable.ico_correct);
    } else if (item.getIconType() == 6) {
      holder.iconView.setImageResource(R.drawable.img_zytx);
    } else if (item.getIconType() == 8) {
      holder.iconView.setImageResource(R.drawable.ico_paper);
    } else if (item.getIconType() == 9) {
      holder.iconView.setImageResource(R.drawable.ico_correct);
    } else if (item.getIconType() == 10) {
      holder.iconView.setImageResource(R.drawable.ico_hmwork);
    } else if (item.getIconType() == 11) {
      holder.iconView.setImageResource(R.drawable.img_msgai);
    } else {
      holder.iconView.setImageResource(R.drawable.ico_prepare);
    }

    // Only a null link hides the detail view; an empty string still shows it.
    if (item.getLinkUrl() != null) {
      holder.detailView.setVisibility(View.VISIBLE);
      holder.detailView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Logger2.error("getLinkUrl======" + item.getLinkUrl());

          SchemeManager.openSchemeUri(mContext, item.getLinkUrl(), false);
        }
      });
    } else {
      holder.detailView.setVisibility(View.GONE);
      // Clearing the listener stops a recycled row from opening the previous item's link.
      holder.detailView.setOnClickListener(null);
    }
  }

  @Override public void addItems(List list) {
    // New items go in at index 0, so [a, b] plus [c, d] becomes [c, d, a, b], followed by a full
    // redraw.
    items.addAll(0, list);
    notifyDataSetChanged();
  }

  /**
   * Looks up each child view once per inflated row so that bindItem does not search the layout on
   * every bind.
   */
  public static class MessageDetailViewHolder extends RecyclerView.ViewHolder {
    View bottomView;
    TextView timeView;
    TextView titleView;
    TextView dateView;
    TextView contentView;
    ImageView iconView;
    View detailView;

    public MessageDetailViewHolder(View itemView) {
      super(itemView);
      bottomView = itemView.findViewById(R.id.bottom_view);
      timeView = (TextView) itemView.findViewById(R.id.messagedetial_time);
      titleView = (TextView) itemView.findViewById(R.id.messagedetial_titlle);
      dateView = (TextView) itemView.findViewById(R.id.messagedetial_deta);
      contentView = (TextView) itemView.findViewById(R.id.messagedetial_content);
      iconView = (ImageView) itemView.findViewById(R.id.message_icon);
      detailView = itemView.findViewById(R.id.ll_check_detail);
    }
  }
}
