/*
 * Renders one row per class work item, which the CommonAdapter base builds from the
 * item_class_detail layout. Each row shows a title made from the work type label and the topic
 * count. A status-driven icon and, only for status 1, a deadline sit in datelineView. The three
 * status icons are loaded once in the constructor and reused by every convert call.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassDetailModel;
import com.lornevel.stulibrary.utils.FormatUtils;

@Deprecated
public class ClassDetailAdapter extends CommonAdapter<ClassDetailModel.WorkListBean> {

    /**
     * Shared by all rows, so each convert call must set both the icon and the text to overwrite
     * what a recycled view showed before.
     */
    private Drawable notStartedIcon;
    private Drawable overIcon;
    private Drawable doneIcon;

    public ClassDetailAdapter(Context context) {
        super(context, R.layout.item_class_detail);
        notStartedIcon = context.getResources().getDrawable(R.drawable.lesson_not);
        doneIcon = context.getResources().getDrawable(R.drawable.lesson_do);
        overIcon = context.getResources().getDrawable(R.drawable.ic_class_over);
    }


    @Override
    protected void convert(ViewHolder holder, ClassDetailModel.WorkListBean data) {
        // The label from getWorkTypeName, the topic count and the trailing "题" are joined by
        // FormatUtils.concat into a single title.
        holder.setText(R.id.titleView, FormatUtils.concat(getWorkTypeName(data.workType), String.valueOf(data.topicCount), "题"));

        TextView datelineView = (TextView) holder.getView(R.id.datelineView);
        // Status 1 is the only case with a deadline and the not-started icon; 2 and 4 share the
        // done icon; every other value, including unknown ones, falls to the over icon.
        if (data.status == 1) {
            datelineView.setText(FormatUtils.concat("截止时间：", data.workEndTime));
            datelineView.setCompoundDrawablesWithIntrinsicBounds(notStartedIcon, null, null, null);
        } else if (data.status == 2 || data.status == 4) {
            datelineView.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null);
            // The text is cleared explicitly because a recycled row may still hold a deadline from
            // a status 1 item.
            datelineView.setText("");
        } else {
            datelineView.setCompoundDrawablesWithIntrinsicBounds(overIcon, null, null, null);
            datelineView.setText("");
        }
    }

    /**
     * Types 1 to 5 map to fixed labels, each ending in "•"; any other value, including 0 or
     * negatives, is labelled "考试•".
     */
    private String getWorkTypeName(int workType) {
        if (workType == 1) {
            return "微课自学•";
        } else if (workType == 2) {
            return "复习检测•";
        } else if (workType == 3) {
            return "课程例题•";
        } else if (workType == 4) {
            return "闯关夺分•";
        } else if (workType == 5) {
            return "课中测试•";
        } else {
            return "考试•";
        }
    }
}
