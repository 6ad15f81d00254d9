/*
 * Full-screen popup listing the work items of a class sequence, each with a status badge and
 * deadline. Callers push items in with updateList and open or close the popup with toggle. A
 * ClassSeqPopupListener hears about showing, dismissal and item selection. onShow fires only from
 * toggle. onDismiss fires through the dismiss listener, so it covers the cancel button, outside
 * touches, item selection and toggling closed alike. Items with status 0 ignore taps.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.FormatUtils;

import java.util.List;

public class ClassSeqPopupWindow extends PopupWindow {
    private ListView mListView;
    private ClassSeqPopupAdapter popupAdapter;

    /**
     * Holds the tag passed to the most recent toggle that opened the popup; it starts empty and is
     * never cleared on dismiss.
     */
    String anchorTag = "";
    private ClassSeqPopupListener listener;

    public ClassSeqPopupWindow(Context context, ClassSeqPopupListener listener) {
        super(context);
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_popup_class_seq, null);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassSeqPopupWindow.this.dismiss();
            }
        });
        mListView = (ListView) v.findViewById(R.id.listView);
        // Position maps straight to the adapter item because the list has no header views.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassTemplateModel.TemplateListBean.WorkListBean value = popupAdapter.getItem(position);
                // Status 0 items, shown as not started, do nothing when tapped, and the popup
                // stays open. Any other status notifies the listener and then closes.
                if (value.status != 0) {
                    if (null != ClassSeqPopupWindow.this.listener) {
                        ClassSeqPopupWindow.this.listener.onItemSelected(position, value);
                    }
                    ClassSeqPopupWindow.this.dismiss();
                }
            }
        });
        popupAdapter = new ClassSeqPopupAdapter(context);
        mListView.setAdapter(popupAdapter);

        this.setContentView(v);
        // 设置弹出窗体的宽高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A transparent background drawable is set so that outside touches can dismiss the
        // PopupWindow, which relies on having a background on older Android versions.
        this.setBackgroundDrawable(new ColorDrawable(0));

        // The listener is checked for null here as well, because the constructor accepts a null
        // listener.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param templates 列表数据
     */
    public final void updateList(List<ClassTemplateModel.TemplateListBean.WorkListBean> templates) {

        // The ListView must already have layout params from inflation, since their height is
        // changed in place.
        ViewGroup.LayoutParams params = mListView.getLayoutParams();

        if (null != templates && templates.size() > 0) {
            // With three or more items the list is fixed at 3 × 99dp, so about three rows show and
            // the rest scroll; one or two items wrap their content. A null or empty list changes
            // nothing, and the previous items stay shown.
            params.height = templates.size() > 2 ? DisplayUtils.dpToPx(BaseApplication.getInstance(), 99) * 3 : ViewGroup.LayoutParams.WRAP_CONTENT;

            mListView.setLayoutParams(params);
            popupAdapter.setData(templates);
            popupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 通过设置的唯一标识来展开/折叠
     *
     * @param v   锚点视图
     * @param tag 标识
     */
    public final void toggle(View v, String tag) {
        if (isShowing()) {
            dismiss();
        } else {
            // The tag is recorded only when opening; closing ignores the tag argument.
            anchorTag = tag;
            // NO_GRAVITY at offset 0,0 with a MATCH_PARENT width and height makes the popup cover
            // the window of the anchor view.
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            if (null != listener) {
                listener.onShow();
            }
        }
    }

    public interface ClassSeqPopupListener {
        void onShow();

        void onDismiss();

        void onItemSelected(int position, ClassTemplateModel.TemplateListBean.WorkListBean targetData);
    }

    /**
     * Inner, non-static adapter binding each WorkListBean to item_class_seq_pop.
     */
    class ClassSeqPopupAdapter extends CommonAdapter<ClassTemplateModel.TemplateListBean.WorkListBean> {

        public ClassSeqPopupAdapter(Context context) {
            super(context, R.layout.item_class_seq_pop);
        }

        @Override
        protected void convert(ViewHolder holder, ClassTemplateModel.TemplateListBean.WorkListBean data) {
            holder.setText(R.id.titleView, data.name);
            // Statuses 0 and 3 share the over background but have different labels; any status
            // other than 0, 1 or 3 is shown as finished.
            if (data.status == 0) {
                // 未开始
                holder.setText(R.id.tv_status, "未开始");
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_popup_work_status_over);
            } else if (data.status == 1) {
                // 未完成
                holder.setText(R.id.tv_status, "未完成");
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_popup_work_status_unfinish);
            } else if (data.status == 3) {
                // 结束
                holder.setText(R.id.tv_status, "已结束");
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_popup_work_status_over);
            } else {
                // 已完成
                holder.setText(R.id.tv_status, "已完成");
                holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_popup_work_status_finish);
            }

            holder.setText(R.id.datelineView,FormatUtils.concat("截止时间：", data.workEndTime));
        }

    }
}
