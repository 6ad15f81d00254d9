/*
 * Binds one course of the selected calendar day into a row built from item_list_coursecalender.
 * convert fills the title and optional subtitle, then splits teacher names into two text views by
 * teacher type. It hands the whole item to LiveView and opens ClassDetailActivity when the row is
 * tapped.
 */
package com.lornevel.student.module.main.ui.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.course.ClassDetailActivity;
import com.lornevel.student.module.main.widgets.LiveView;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.FormatUtils;

import java.util.ArrayList;

public class CourseCalendarAdapter extends CommonAdapter<CourseDayVO.ItemsBean.CourseListBean> {

    public CourseCalendarAdapter(Context context, ArrayList<CourseDayVO.ItemsBean.CourseListBean> list) {
        super(context, R.layout.item_list_coursecalender, list);
    }

    @Override
    protected void convert(ViewHolder holder, CourseDayVO.ItemsBean.CourseListBean item) {
        LinearLayout llMain = (LinearLayout) holder.getView(R.id.llMain);
        TextView tvSpace = (TextView) holder.getView(R.id.tvSpace);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvSubTitle = (TextView) holder.getView(R.id.tvSubTitle);
        LiveView liveView = (LiveView) holder.getView(R.id.liveView);
        TextView tvTeacherName = (TextView) holder.getView(R.id.tvTeacherName);
        TextView tvTeacherName2 = (TextView) holder.getView(R.id.tvTeacherName2);
        TextView line_ = (TextView) holder.getView(R.id.view_cut);
        TextView tvCanLook = (TextView) holder.getView(R.id.tvCanLook);
        tvTitle.setText("" + item.getRunningClass().getTitle());
        // The subtitle row is shown only when the course's own title is non-empty, and hidden
        // otherwise.
        if (!FormatUtils.isEmpty(item.getTitle())) {
            tvSubTitle.setText(item.getTitle());
            tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        // Teacher views are reset before filling, so a reused row keeps nothing from an earlier
        // item when this item has no teachers or no second group.
        tvTeacherName.setText("");
        line_.setVisibility(View.GONE);
        tvTeacherName2.setVisibility(View.GONE);
        //需要分老师是Type=1 或者2的，
        if (item.getTeacherList() != null && item.getTeacherList().size() > 0) {
            StringBuilder tch1Builder = new StringBuilder();
            StringBuilder tch2Builder = new StringBuilder();
            for (TeacherBean bean : item.getTeacherList()) {
                // Type 2 teachers go to the first name view and every other type to the second;
                // for example, type 2 "A" and "B" with type 1 "C" give "A,B" and "C".
                if (bean.type == 2) {
                    tch1Builder.append(bean.name);
                    tch1Builder.append(",");
                } else {
                    tch2Builder.append(bean.name);
                    tch2Builder.append(",");
                }
            }
            String teacher1Str = "";
            // Each name is followed by a comma, and the trailing comma is cut off. A builder of
            // length 1 holds only that comma, from an empty name, and yields an empty string.
            if (tch1Builder.length() > 1) {
                teacher1Str = tch1Builder.substring(0, tch1Builder.length() - 1);
            }
            String teacher2Str = "";
            if (tch2Builder.length() > 1) {
                teacher2Str = tch2Builder.substring(0, tch2Builder.length() - 1);
            }
            tvTeacherName.setText(teacher1Str);
            // The divider and the second name view appear only when at least one teacher of a type
            // other than 2 produced text.
            if (!TextUtils.isEmpty(teacher2Str)) {
                line_.setVisibility(View.VISIBLE);
                tvTeacherName2.setVisibility(View.VISIBLE);
                tvTeacherName2.setText(teacher2Str);
            }
        }

        liveView.setDataByCalendarCourse(item);

        // tvCanLook is hidden for every row.
        tvCanLook.setVisibility(View.GONE);

        // Only the first row shows the top spacer view.
        if (holder.getPosition() == 0) {
            tvSpace.setVisibility(View.VISIBLE);
        } else {
            tvSpace.setVisibility(View.GONE);
        }

        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the running class's seq id and title, then the course id and the seq
                // converted to text.
                ClassDetailActivity.start(v.getContext(), item.getRunningClass().getSeqId(), item.getRunningClass().getTitle(),
                        item.getCourseId(), item.getSeq() + "");
                //首页_上课日历_点击某节课程条目
                AppUtils.fetchData("myCourse_Date_viewClassDetails");
            }
        });
    }

}
