/*
 * Binds each child account in the adapter to a row that shows the child's name, the login number
 * after an "ID:" prefix, and the avatar, and passes row taps to one listener. onCreateViewHolder
 * inflates the row layout, and the holder looks up its three views once. onBindViewHolder then
 * fills those views from the item at the bound position and sets a new click handler on the row on
 * every bind.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.LoginUserInfo;

/**
 * Lists the children of one phone number; a tap reports the child to the listener.
 */
public class ChildrenListAdapter extends BaseRecyclerAdapter {
    /**
     * Optional. It is read when the row is tapped, not when the row is bound, so a listener set
     * after binding still receives taps; taps are dropped while it is null.
     */
    private OnItemClickListener listener;

    public ChildrenListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(LoginUserInfo.UserBean userBean, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(mLayoutInflater.inflate(R.layout.layout_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        // On a null item the method returns before touching the holder, so the row's views and
        // click handler stay as they were last bound.
        final LoginUserInfo.UserBean user = (LoginUserInfo.UserBean) getItem(position);
        if (user == null) {
            return;
        }
        holder.nameView.setText(user.name);
        holder.idView.setText("ID:" + user.loginNo);
        holder.avatarView.setImageURI(user.avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // user and position are the values captured when this row was last bound.
                    listener.onItemClick(user, position);
                }
            }
        });
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView idView;
        SimpleDraweeView avatarView;

        ChildViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each bind only sets values.
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            idView = (TextView) itemView.findViewById(R.id.loginId);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        }
    }
}
