/*
 * Shows a list of login users and lets one be chosen as the active user. bindUserItem fills each
 * row and attaches a click handler that passes the chosen user to the registered
 * OnUserSelectListener. It then records that row in pos, so every row is redrawn with only that
 * row's check icon enabled. Clicks share a timestamp stored in SpUtils under "lastTime", so two
 * accepted switches are at least 15 seconds apart. Until a row is chosen, pos stays -1 and the row
 * matching UserInfo's last user number is the enabled one.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;

public class UserSelectAdapter extends BaseRecyclerAdapter {
    OnUserSelectListener listener;
    /**
     * Selected row index. -1 means nothing has been chosen yet, which makes bindUserItem fall back
     * to matching the last logged-in user.
     */
    private int            pos = -1;

    public UserSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Lets the owner preset the selection. notifyDataSetChanged rebinds every row, so both the old
     * and the new row update.
     */
    public void setSelectedPosition(int position) {
        pos = position;
        notifyDataSetChanged();
    }

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(mLayoutInflater.inflate(R.layout.layout_child_item, parent, false));
    }

    public void bindUserItem(UserViewHolder holder, final int position) {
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
                if (listener != null) {//同时防止切换为同一个userNo造成数据混乱
                    long curtime = System.currentTimeMillis();
                    // The timestamp is written after every click, accepted or not, so taps keep
                    // pushing the window out. A click at 0 s is accepted; one at 10 s is refused
                    // and stores 10 s; the next accepted click must then come at 25 s or later.
                    if (curtime - SpUtils.getLong("lastTime") < 15 * 1000) {
                        Toast.makeText(mContext, "操作频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // Choosing the user who is already active fires no callback and leaves the
                        // selection alone, though the timestamp below is still updated.
                        if (!user.loginNo.equals(UserInfo.getInstance().getLastUserNo())) {
                            listener.onChildSelected(user, position);
                            pos = position;
                            notifyDataSetChanged();
                        }
                    }
                    SpUtils.setLong("lastTime", curtime);
                }
            }
        });
        if (pos < 0) {//未选择时，与当前登录用户相同的用户高亮，其他用户不高亮
            if (user.loginNo.equals(UserInfo.getInstance().getLastUserNo())) {

                holder.checkBox.setEnabled(true);
            } else {

                holder.checkBox.setEnabled(false);
            }
        } else {
            if (position == pos) {//已选择时，选中的用户高亮，其他不高亮

                holder.checkBox.setEnabled(true);
            } else {

                holder.checkBox.setEnabled(false);
            }

        }

    }

    public void setOnUserSelectListener(OnUserSelectListener listener) {
        this.listener = listener;
    }

    public interface OnUserSelectListener {
        void onChildSelected(LoginUserInfo.UserBean user, int position);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView          nameView;
        TextView          idView;
        SimpleDraweeView  avatarView;
        ImageView checkBox;

        public UserViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.nameView);
            idView = (TextView) itemView.findViewById(R.id.loginId);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserItem((UserViewHolder) holder, position);
    }
}
