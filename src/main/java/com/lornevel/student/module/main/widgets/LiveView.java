/*
 * A compound row that inflates a layout with a date label, a course count label, a live icon and a
 * live time label. It shows either the running class's times together with the icon, or a plain
 * time range. Both setters first hide all four children, so nothing from an earlier bind stays
 * visible. A running class status of 2 selects the branch with the icon.
 */
package com.lornevel.student.module.main.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.stulibrary.utils.FormatUtils;

public class LiveView extends LinearLayout {

    private TextView dateView;//正常显示
    private TextView courseCountView;
    private ImageView liveIcon; //"正在上课图标"
    private TextView liveTimeView;  //"正在上课时间"
    private boolean showCourseTimeCount = true;

    public LiveView(Context context) {
        super(context);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this view as the root, so the layout's views become children of this
        // LinearLayout and the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_liveview, this);
        dateView = (TextView) findViewById(R.id.tvDate);
        courseCountView = (TextView) findViewById(R.id.tvCourseCount);
        liveIcon = (ImageView) findViewById(R.id.iv_live);
        liveTimeView = (TextView) findViewById(R.id.tvLiveTime);
    }

    public void setIsShowCourseTimeCount(boolean isShowCourseTimeCount) {
        this.showCourseTimeCount = isShowCourseTimeCount;
    }

    public void setData(CourseModel.ItemsBean itemsBean) {
        // Reset all four views so that only the chosen branch's views end up visible.
        liveIcon.setVisibility(GONE);
        courseCountView.setVisibility(GONE);
        dateView.setVisibility(GONE);
        liveTimeView.setVisibility(GONE);

        if (itemsBean.runningClass.status == 2) {
            liveTimeView.setVisibility(VISIBLE);
            liveIcon.setVisibility(VISIBLE);
            // Shows the running class's start and end times after a fixed prefix.
            liveTimeView.setText(FormatUtils.concat("正在上课: ", itemsBean.runningClass.startTime, "-", itemsBean.runningClass.endTime));
        } else {
            liveIcon.setVisibility(GONE);
            dateView.setVisibility(VISIBLE);

            // Otherwise, the item's start and end dates are shown, joined by a dash. The course
            // count label stays hidden in both branches.
            dateView.setText(FormatUtils.concat(itemsBean.startDate, "-", itemsBean.endDate));
        }
    }

    /**
     * 设置日历数据
     */
    public void setDataByCalendarCourse(CourseDayVO.ItemsBean.CourseListBean data) {
        liveIcon.setVisibility(GONE);
        courseCountView.setVisibility(GONE);
        dateView.setVisibility(GONE);
        liveTimeView.setVisibility(GONE);
        // Same branching as setData, but the values are read through the calendar course's
        // getters.
        if (data.getRunningClass().getStatus() == 2) {
            liveTimeView.setVisibility(VISIBLE);
            liveIcon.setVisibility(VISIBLE);
            liveTimeView.setText("正在上课 "+data.getRunningClass().getStartTime()+"-"+data.getRunningClass().getEndTime());
        } else {
            liveIcon.setVisibility(GONE);
            dateView.setVisibility(VISIBLE);
            // Unlike setData, this branch shows the running class's start and end times, not the
            // item's dates.
            dateView.setText(data.getRunningClass().getStartTime()+"-"+data.getRunningClass().getEndTime());
        }
    }
}
