/*
 * Shows a month calendar of the student's courses and a list of the courses on the selected day.
 * When the calendar reports a month change, that month's course days are fetched, cached in
 * courseDays and marked on the calendar. Selecting a day then filters this cache locally, with no
 * request, into dayCourses for the list adapter. Three flags (first load, jump to today, refresh
 * after an error) make the next successful month load re-notify the current date as selected.
 * Network errors and days without courses replace the list with NoCourseView, whose button reloads
 * the current month.
 */
package com.lornevel.student.module.main.ui.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.DateUtils2;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.GradeVO;
import com.lornevel.student.module.main.widgets.NoCourseView;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarManager;
import com.lornevel.stulibrary.widgets.calendar.vo.Mark;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * 功能：课程日历
 */

public class CourseCalendarActivity extends BaseActivity {

    private final static String TAG = "CourseCalendarActivity";
    private CalendarManager calendarManager;

    private ImageView backButton;
    private TextView todayButton;

    private MyCalendarView calendarView;
    private ListView mListView;

    private CourseCalendarAdapter courseAdapter;
    private NoCourseView noCourseView;
    /**
     * todayDate and selectedDate use yyyy-MM-dd, the form compared against course dates in the
     * fetched data; currentMonth uses yyyyMM and is what the month request receives.
     */
    private String todayDate, selectedDate, currentMonth;
    /**
     * True until the first month's data arrives, so that first load re-notifies the current date;
     * handleCourseDays clears it together with the other two flags.
     */
    private boolean isFirstLoad = true;

    /**
     * Cache of the shown month's days that have courses; it is replaced on each successful month
     * load and searched by loadDayCourses.
     */
    private ArrayList<CourseDayVO.ItemsBean> courseDays = new ArrayList<>();
    /**
     * Courses for the selected day. The adapter is built on this same list object, so it is
     * cleared and refilled rather than replaced.
     */
    private ArrayList<CourseDayVO.ItemsBean.CourseListBean> dayCourses = new ArrayList<>();
    private boolean isJumpToToday = false;
    /**
     * Set by showEmptyView: true after a network problem, so the next successful load re-notifies
     * the current date, and false for an ordinary empty day.
     */
    private boolean needRefresh = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public static void start(Context activity) {
        Intent intent = new Intent(activity, CourseCalendarActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursecalendar);
        initViews();
    }

    private void initViews() {
        GradeVO gv = JSON.parseObject(SpUtils.getString("KEY_GRADE"), GradeVO.class);

        backButton = (ImageView) findViewById(R.id.ivBack);
        todayButton = (TextView) findViewById(R.id.tvToday);

        calendarView = (MyCalendarView) findViewById(R.id.calender);
        calendarView.setIsSupportChangeWeek(false);
        calendarView.setIsHasCanClickDate(false);
        calendarView.setPreMonthSize(11);
        calendarView.setNextMonthSize(11);
        calendarView.setCurrentMonthSize(11);

        noCourseView = (NoCourseView) findViewById(R.id.noCourseView);
        mListView = (ListView) findViewById(R.id.listView);

        LocalDate localDate = LocalDate.now();
        // Uses the same yyyy-MM-dd form that the Today button passes to selectDate.
        todayDate = CommonUtils.formatDate(localDate, "yyyy-MM-dd");

        // The manager starts on today in month mode and spans six months before and after it.
        calendarManager = new CalendarManager(localDate, CalendarManager.State.MONTH, localDate.minusMonths(6), localDate.plusMonths(6));

        // Listeners, including the month-change listener on the manager, are bound before the
        // manager is attached to the view.
        bindListeners();
        calendarView.setCalendarManager(calendarManager);

    }

    public void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //首页_上课日历_返回按钮
                AppUtils.fetchData("myCourse_Date_goback");
            }
        });

        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != calendarView) {
                    // Flag read by handleCourseDays; the next successful month load re-notifies
                    // the current date and then clears it.
                    isJumpToToday = true;
                    calendarView.selectDate(todayDate);
                    //首页_上课日历_今天按钮
                    AppUtils.fetchData("myCourse_Date_today");
                }
            }
        });

        calendarView.setDateSelectListener(new MyCalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelected(LocalDate date) {
                selectedDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                Logger2.errorTagged(TAG, " monthChange day=" + selectedDate);
                // The loading shown here is dismissed at the top of loadDayCourses, which filters
                // the cache synchronously.
                showLoading();
                loadDayCourses(selectedDate);
                //首页_上课日历_点选具体某一天
                AppUtils.fetchData("myCourse_Date_anyday");
            }
        });
        calendarManager.setOnMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void onMonthChanged(String dateDesc, LocalDate date) {
                // Spaces are removed and 1日 appended so the description parses with the yyyy年M月d日
                // pattern as the first day of that month. That day is then formatted as yyyyMM; a
                // description of the form "Y年 M月" becomes "Y年M月1日" and then the year followed by
                // the two-digit month.
                dateDesc = dateDesc.replaceAll(" ", "") + "1日";
                currentMonth = CommonUtils.formatDate(LocalDate.fromDateFields(DateUtils2.parseDateSafely(dateDesc, "yyyy年M月d日")), "yyyyMM");
                showLoading();
                Logger2.errorTagged(TAG, " monthChange month=" + currentMonth);
                loadMonthCourses(currentMonth);
            }
        });
        noCourseView.setOnGoToSearchCourseClickListener(new NoCourseView.OnGoToSearchCourseClickListener() {
            @Override
            public void onGoToSearchCourseClick() {
                // The retry button reloads the month last reported by the month-change listener,
                // which is the only place currentMonth is set.
                loadMonthCourses(currentMonth);
            }
        });
    }

    public void loadMonthCourses(String currentDate) {
        // Offline, no request is made. The empty view is shown with its refresh option, and
        // needRefresh is set through showEmptyView.
        if (!NetworkUtils.isNetworkConnected()) {
            dismissLoading();
            showEmptyView(getResources().getString(R.string.NoNetWork), true);
            return;
        }
        showLoading();
        StudentCalendarRequest.getInstance().getCalendarDay(currentDate, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast assumes this request delivers a CourseDayVO.
                handleCourseDays((CourseDayVO) result);
            }

            @Override
            public void onFailure(String errMsg) {
                // On failure the previous cache and marks are kept; only the list is replaced by
                // the error view, with needRefresh set.
                dismissLoading();
                showEmptyView(getResources().getString(R.string.Network_Erro), true);
            }
        });
    }

    public void handleCourseDays(CourseDayVO mCourseDayVO) {
        dismissLoading();
        // A null response or a null item list only dismisses loading, leaving the cache and marks
        // from the earlier load in place.
        if (mCourseDayVO != null && mCourseDayVO.getItems() != null) {
            Logger2.errorTagged(TAG, "CourseDayVO:" + mCourseDayVO.toString());
            courseDays.clear();
            courseDays.addAll(mCourseDayVO.getItems());
            // Old marks are cleared before the new ones are added, so days from the previous
            // response don't stay marked.
            calendarView.clearMarks();
            Logger2.errorTagged(TAG, "isFirst:" + (isFirstLoad || isJumpToToday || needRefresh));
            if (isFirstLoad || isJumpToToday || needRefresh) {
                Logger2.errorTagged(TAG, "mManager:" + (calendarManager == null ? false : true));
                if (calendarManager != null) {
                    // Re-notifies the manager's current date as selected after a first display, a
                    // Today jump or a retry. All three flags are then cleared so later month loads
                    // only redraw marks.
                    calendarView.notifyDateSelected(calendarManager.getCurrentDate());
                }
                isJumpToToday = false;
                isFirstLoad = false;
                needRefresh = false;
            }
            ArrayList<Mark> marks = new ArrayList<>();
            // One mark per returned day, keyed by its course date; the index reads the response
            // list, which holds the same items just copied into courseDays.
            for (int i = 0; i < courseDays.size(); i++) {
                Mark mark = new Mark();
                mark.bgResId = R.drawable.bg_calendar_mark;
                mark.id = mCourseDayVO.getItems().get(i).getCourseDate();
                marks.add(mark);
            }
            calendarView.addMarks(marks);
            calendarView.refresh();
        }
    }

    public void loadDayCourses(String selectedDate) {
        // Ends the loading started by the date listener; everything below runs synchronously on
        // the cached month data.
        dismissLoading();
        dayCourses.clear();
        for (int i = 0; i < courseDays.size(); i++) {
            // Course dates are trimmed before being compared with the yyyy-MM-dd selection. If
            // several items share that date, all their course lists are appended in order.
            if (selectedDate.equals(courseDays.get(i).getCourseDate().trim())) {
                dayCourses.addAll(courseDays.get(i).getCourseList());
            }
        }
        Logger2.errorTagged(TAG, " mDatasDay.size()=" + dayCourses.size());
        // Connectivity is checked after filtering, so offline the no-network view is shown even
        // when cached courses exist for the day, and needRefresh is set.
        if (!NetworkUtils.isNetworkConnected()) {
            dismissLoading();
            showEmptyView(getResources().getString(R.string.NoNetWork), true);
        } else if (dayCourses.size() > 0) {
            // The adapter is created on the first non-empty day with the dayCourses list itself;
            // later days go through setData.
            if (null == courseAdapter) {
                courseAdapter = new CourseCalendarAdapter(this, dayCourses);
                mListView.setAdapter(courseAdapter);
            } else {
                courseAdapter.setData(dayCourses);
            }
            mListView.smoothScrollToPosition(0);
            noCourseView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            // An empty day passes false, so the view shows no refresh option and the next month
            // load does not re-notify the date.
            showEmptyView("放假啦,今天没有课", false);
        }
    }

    private void showEmptyView(String warningStr, boolean needRefresh) {
        // Stores the flag that handleCourseDays reads, so the next successful month load after a
        // retryable error re-notifies the current date.
        this.needRefresh = needRefresh;
        noCourseView.showWarning(warningStr, needRefresh);
        noCourseView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
