/*
 * Shows moment message notifications in a RecyclerView on top of BaseRecyclerAdapter, which
 * supplies the items through getItem and the inflater through mLayoutInflater. onCreateViewHolder
 * inflates one row type through createHolder, and onBindViewHolder fills it through bindMessage.
 * bindMessage also attaches a click handler that hands the row's item to the listener set by
 * setListener.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.MomentMessageBean;

public class MomentMessageAdapter extends BaseRecyclerAdapter {
    public MomentMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and always returns a
        // MomentMessageViewHolder.
        bindMessage((MomentMessageViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Caches the row's name, time, content, avatar and tag views, looked up once when the row is
     * created.
     */
    public static class MomentMessageViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView timeView;
        TextView contentView;
        SimpleDraweeView avatarView;
        ImageView tagView;

        public MomentMessageViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.teacherNameView);
            contentView = itemView.findViewById(R.id.content);
            avatarView = itemView.findViewById(R.id.avatar);
            timeView = itemView.findViewById(R.id.createTime);
            tagView = itemView.findViewById(R.id.tagView);

        }
    }

    public MomentMessageViewHolder createHolder(ViewGroup parent, int viewType){
        return new MomentMessageViewHolder(mLayoutInflater.inflate(R.layout.layout_moment_message_item,parent,false));
    }

    public void bindMessage(MomentMessageViewHolder viewHolder, int position){
        final MomentMessageBean.ItemsBean itemsBean = (MomentMessageBean.ItemsBean) getItem(position);
        // A null item returns early, leaving whatever the recycled row showed before.
        if (itemsBean == null){
            return;
        }
        // Resets the avatar to the default drawable before the fields are filled; the head picture
        // URI is applied at the end of the bind.
        viewHolder.avatarView.setImageResource(R.drawable.default_avatar_news);
        viewHolder.nameView.setText(itemsBean.getCommentUserName());
        viewHolder.contentView.setText(itemsBean.getContent());
        viewHolder.timeView.setText(itemsBean.getCreateTime());
        // The tag shows only when isView equals 1; any other value uses GONE, so the tag takes no
        // space.
        viewHolder.tagView.setVisibility(itemsBean.getIsView() == 1 ? View.VISIBLE : View.GONE);
        // A new handler is set on each bind and captures this row's item; the listener field is
        // read at click time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMessageClick(itemsBean);
                }
            }
        });
        viewHolder.avatarView.setImageURI(itemsBean.getHeadPic());
    }

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    MomentMessageClickListener listener;

    public void setListener(MomentMessageClickListener listener) {
        this.listener = listener;
    }

    public interface MomentMessageClickListener{
        void onMessageClick(MomentMessageBean.ItemsBean itemsBean);
    }
}
