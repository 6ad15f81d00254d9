/*
 * Lists downloaded wrong-question files in a RecyclerView and tracks a per-row check flag stored
 * on each WrongListBean. In normal mode, tapping a row opens its file. In edit mode, the check
 * boxes show, row taps are disabled, and each toggle reports the all-checked and any-checked state
 * to the listener. deleteChecked removes the checked files from disk and from the list. It then
 * posts integer codes on the default EventBus for the screen to react to.
 */
package com.lornevel.student.module.main.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiongbull.jlog.util.FileUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.WrongListBean;
import com.lornevel.stulibrary.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {

    public interface OnSelectChangeListener {
        void onAllCheckChanged(boolean isAllCheck);

        void onHasCheckedChanged(boolean isChecked);
    }

    private Context context;
    private List<WrongListBean> items;
    /**
     * Read by bindItemView on every rebind, so changing it needs notifyDataSetChanged, as
     * setEditMode does.
     */
    private boolean editMode = false;
    private Animation showAnim, hideAnim;
    /**
     * Integer codes posted as EventBus events by deleteChecked; subscribers compare the boxed
     * value against these.
     */
    public static final int MSG_HIDE_DELETE_LAYOUT = 22;
    public static final int MSG_SHOW_EMPTY = 23;

    public DownloadAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        initAnimations();
    }

    private void initAnimations() {
        showAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_download_data, parent, false));
    }

    /**
     * 绑定item数据
     */
    public void bindItemView(@NonNull final ItemViewHolder holder, final int position) {

        /**显示选中框*/
        if (editMode) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            // Disabling the row stops its click listener, so files only open outside edit mode.
            holder.itemLayout.setEnabled(false);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
            holder.itemLayout.setEnabled(true);
        }
        /**先移除复用时旧的监听，避免修改其他位置的数据*/
        holder.checkBox.setOnCheckedChangeListener(null);
        /**是否选中*/
        holder.checkBox.setChecked(items.get(position).isCheckStatus());
        String fileName = items.get(position).getTitle();
        // Only the text before the first underscore is shown, e.g. "12_abc.pdf" becomes "错题下载12题";
        // a name without an underscore is appended whole.
        if (!TextUtils.isEmpty(fileName) && fileName.contains("_")) {
            String downloadName = "错题下载" + fileName.substring(0, fileName.indexOf("_")) + "题";
            holder.titleText.setText(downloadName);
        } else {
            String downloadName = "错题下载" + fileName;
            holder.titleText.setText(downloadName);
        }
        holder.dateText.setText(items.get(position).getDate());
        holder.timeText.setText(items.get(position).getTime());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFile(items.get(position).getFilePath(), context);
            }
        });

        // position is captured at bind time and stays valid because every change to items in this
        // class is followed by notifyDataSetChanged. listener must be set before any box is
        // toggled.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                items.get(position).setCheckStatus(isChecked);
                listener.onAllCheckChanged(isAllChecked());
                listener.onHasCheckedChanged(hasCheckedItem());
            }
        });
    }

    /**
     * 判断是否所有item都是勾选状态
     */
    private boolean isAllChecked() {
        // An empty list counts as all checked.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isCheckStatus()) {
                return false;
            }
        }
        return true;
    }

    /**判断是否有item被勾选*/
    private boolean hasCheckedItem(){
        // An empty list has no checked item.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCheckStatus()){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list itself, so deleteChecked removes entries from that same list.
     */
    public void setItems(List<WrongListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 全选或全不选
     *
     * @param isCheck checkbox状态
     */
    public void checkAll(boolean isCheck) {
        // The rebind clears each box listener before setChecked, so this sends no per-row listener
        // callbacks.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCheckStatus(isCheck);
        }
        notifyDataSetChanged();
    }

    /**删除被选中的下载记录*/
    public void deleteChecked() {
        // A failed file delete refreshes the rows and returns at once, before the events and the
        // toast below.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCheckStatus()) {
                if (FileUtils.delete(new File(items.get(i).getFilePath()))) {
                    // Removing shifts later rows down by one, so i-- makes the loop look at the
                    // same index again. For example, with rows A and B checked and C not, A goes
                    // at 0, i returns to 0, then B goes, and C is kept.
                    items.remove(i);
                    i--;
                } else {
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        // This code is reached only if every checked file was deleted. MSG_SHOW_EMPTY is sent only
        // when no rows remain. The hide message and the toast are sent every time.
        notifyDataSetChanged();
        if (items.size() == 0) {
            EventBus.getDefault().post(MSG_SHOW_EMPTY);
        }
        EventBus.getDefault().post(MSG_HIDE_DELETE_LAYOUT);

        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * 设置是否 是编辑模式
     *
     * @param editMode 是否编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Rebinding all rows shows or hides every check box and switches row taps off or on.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * item的勾选状态变化时需要对主界面的全选checkbox跟删除button进行操作
     */
    public OnSelectChangeListener listener;

    public void setSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * itemholder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView titleText;
        private TextView dateText;
        private TextView timeText;
        private CheckBox checkBox;
        private RelativeLayout checkLayout;

        /**
         * Views are looked up once per inflated row and reused on later binds.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_download);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_download_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_item_download_date);
            timeText = (TextView) itemView.findViewById(R.id.tv_item_download_time);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_item_download);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_check);
        }
    }

}
