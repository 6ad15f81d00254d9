/*
 * Shows chat messages in a RecyclerView, one TextView per row, rendered as the sender name, a
 * full-width colon and the message content. The list is either replaced through setChatItems or
 * extended through addChatItem, and both trigger a full rebind. The RecyclerView callbacks only
 * delegate to createChatViewHolder and bindChatItem, so those two public methods hold the actual
 * inflate and bind logic.
 */
package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ChatItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 and nothing is bound before setChatItems
     * is called.
     */
    private List<ChatItemBean> chatItems = new ArrayList<>();

    public ChatAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChatItem((ChatViewHolder) holder, position);
    }

    @NonNull
    public ChatViewHolder createChatViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_chat_recycler, parent, false);
        return new ChatViewHolder(itemView);
    }

    public void bindChatItem(@NonNull ChatViewHolder holder, int position) {
        // A null or empty sender name falls back to the label "老师" for both the text and the
        // coloured prefix length.
        String name = TextUtils.isEmpty(chatItems.get(position).name) ? "老师" : chatItems.get(position).name;
        // Identity 2 is shown as plain text; every other identity gets its name prefix coloured.
        if (chatItems.get(position).identity == 2) {
            holder.contentView.setText(name + "：" + chatItems.get(position).content);
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name + "：" + chatItems.get(position).content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#cb975e"));
            // The span ends at name.length() + 1 so it covers the name plus the colon: for the
            // name "老师" (length 2) it colours characters 0 to 3, "老师：", and leaves the content
            // uncoloured.
            stringBuilder.setSpan(foregroundColorSpan, 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(stringBuilder);
        }
    }

    @Override
    public int getItemCount() {
        return chatItems.size();
    }

    public void setChatItems(List<ChatItemBean> chatItems) {
        // The caller's list is kept by reference, so later addChatItem calls append into that same
        // list object.
        this.chatItems = chatItems;
        notifyDataSetChanged();
    }

    public void addChatItem(ChatItemBean chatItem) {
        chatItems.add(chatItem);
        // Rebinds every row rather than notifying a single insertion at the end.
        notifyDataSetChanged();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_chat_content);
        }
    }

}
