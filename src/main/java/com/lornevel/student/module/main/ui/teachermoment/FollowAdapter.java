/*
 * Shows followed teachers in a RecyclerView on top of BaseRecyclerAdapter, which supplies the
 * items through getItem and the inflater through mLayoutInflater. onCreateViewHolder inflates one
 * row type through createHolder, and onBindViewHolder fills it through bindFollow. bindFollow also
 * attaches a click handler that hands the row's item to the listener set by setListener.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.FollowBean;

public class FollowAdapter extends BaseRecyclerAdapter {
    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFollow((FollowViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Caches the row's name, description and avatar views, looked up once when the row is created.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView descView;
        SimpleDraweeView avatarView;

        public FollowViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.teacherNameView);
            descView = itemView.findViewById(R.id.desc);
            avatarView = itemView.findViewById(R.id.avatar);
        }
    }

    public FollowViewHolder createHolder(ViewGroup parent, int viewType){
        return new FollowViewHolder(mLayoutInflater.inflate(R.layout.layout_follow_teacher_item,parent,false));
    }

    public void bindFollow(FollowViewHolder viewHolder, int position){
        final FollowBean.ItemsBean itemsBean = (FollowBean.ItemsBean) getItem(position);
        // A null item returns early, leaving whatever the recycled row showed before.
        if (itemsBean == null){
            return;
        }
        viewHolder.nameView.setText(itemsBean.getName());
        if (itemsBean.getTeacherLabel() != null) {
            // Labels longer than 36 characters are cut to 36 and given "...", so a 40-character
            // label shows as 39 characters.
            if (itemsBean.getTeacherLabel().length() > 36) {
                viewHolder.descView.setText(itemsBean.getTeacherLabel().substring(0, 36) + "...");
            }else {
                viewHolder.descView.setText(itemsBean.getTeacherLabel());
            }
        } else {
            // Clears the description so a recycled row does not keep the previous teacher's label.
            viewHolder.descView.setText(null);
        }
        viewHolder.avatarView.setImageURI(itemsBean.getHeadPic());
        // A new handler is set on each bind and captures this row's item; the listener field is
        // read at click time, so a listener set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(itemsBean);
                }
            }
        });
    }

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    FollowClickListener listener;

    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    public interface FollowClickListener{
        void onItemClick(FollowBean.ItemsBean itemsBean);
    }
}
