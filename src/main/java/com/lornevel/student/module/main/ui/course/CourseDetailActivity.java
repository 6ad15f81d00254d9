/*
 * Shows one course's details: it reads a course id from the launching intent, fetches the course
 * model through StudentLessonRequest, and fills a header, a horizontal teacher list and one
 * inflated row per class. The header holds the title, date range, school and address, catalog
 * progress and lesson count. Loading reruns on every onStart, on a new intent, on a loading retry
 * and on a RefreshCourseListEvent, and the class rows are rebuilt from scratch each time. The
 * primaryCourseId from the last successful load is kept in a field and read later by row click
 * handlers. Row buttons either show a server tip, fetch a replay list, or enter a live class after
 * a check that the time is no more than five minutes past the class end, using server time or,
 * failing that, local time.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.adapter.TeacherAdapter;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.CourseDetailModel;
import com.lornevel.student.module.main.request.models.FakerVideoBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.RefreshCourseListEvent;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.ClassTimeBean;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情页。内含：
 * 1. 顶部课程时间地址及课程目录
 * 2. 分课列表
 */
@Route(path = "/course/CourseDetailActivity")
public class CourseDetailActivity extends ContentActivity {

    protected LinearLayout courseContentLayout; // 课程基本信息
    protected TextView courseTitleView;
    protected TextView courseDataView;
    protected ImageView addressImageView;
    protected TextView addressTextView;
    protected TextView addressDetailView;
    protected TextView countCourseTextView;
    protected LinearLayout courseItemLayout; // 课程分课layout
    protected TextView courseContentsView; // 课程目录文字
    private TextView courseCountView;// 一共几课
    private RecyclerView teacherRecyclerView;
    private TeacherAdapter teacherAdapter;

    /**
     * Set from the intent's courseId extra in preBindViews and onNewIntent; an empty value makes
     * loadCourseDetail do nothing.
     */
    String courseId;
    /**
     * Filled only by a successful detail load and passed to the class detail, replay and live
     * screens and to fetchClassTime; until the first load succeeds it is null.
     */
    private String primaryCourseId;

    /**
     * 打开页面
     */
    public static void start(Context context, String courseId) {
        // The extra key courseId must match the key read in preBindViews and onNewIntent.
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so anything the base class does with this
        // screen's layout during onCreate already finds it in place.
        super.setContentView(R.layout.activity_course_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void preBindViews() {
        super.preBindViews();
        // Reading the id here is enough for the first load, which happens in onStart after
        // onCreate has finished.
        courseId = getIntent().getStringExtra("courseId");
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        setTitleText("课程详情");
        courseContentLayout = (LinearLayout) findViewById(R.id.ll_course_content);
        courseTitleView = (TextView) findViewById(R.id.courseTitleView);
        courseDataView = (TextView) findViewById(R.id.courseDataTextView);
        addressImageView = (ImageView) findViewById(R.id.addressImageView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        addressDetailView = (TextView) findViewById(R.id.addressDetailView);
        countCourseTextView = (TextView) findViewById(R.id.countCourseTextView);
        courseItemLayout = (LinearLayout) findViewById(R.id.courseItemLayout);
        courseContentsView = (TextView) findViewById(R.id.courseContentsView);
        courseCountView = (TextView) findViewById(R.id.tv_course_course);
        teacherRecyclerView = (RecyclerView) findViewById(R.id.recycler_coursedetail_teacher);
        // Teachers scroll horizontally; the adapter receives its items later in fillCourseDetail.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        teacherRecyclerView.setLayoutManager(linearLayoutManager);
        teacherAdapter = new TeacherAdapter(this);
        teacherRecyclerView.setAdapter(teacherAdapter);
    }

    @Override
    protected void onLoadingRetry() {
        // Retries reuse the current courseId, so an empty id still produces no request.
        loadCourseDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent without the extra keeps the previous course and skips the reload.
        if (getIntent() != null && getIntent().hasExtra("courseId")) {
            courseId = getIntent().getStringExtra("courseId");
            loadCourseDetail();
        }
    }

    /**
     * 获取课程详情
     */
    private void loadCourseDetail() {
        // With no id the method returns before showLoadingState, so no request is made and the
        // screen state is left as it is.
        if (TextUtils.isEmpty(courseId)) return;
        showLoadingState();
        StudentLessonRequest.getInstance().getCourseDetailById(courseId,
                new ResultCallback<CourseDetailModel>() {
                    @Override
                    public void onSuccess(CourseDetailModel result) {
                        // Stored before filling the views because the row click handlers and live
                        // entry read this field later, after this callback has returned.
                        primaryCourseId = result.primaryCourseId;
                        fillCourseDetail(result);
                        showContentState();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // This callback does not touch primaryCourseId or the views; the user can
                        // retry through onLoadingRetry.
                        showErrorMessage(errorMessage);
                    }
                });
    }

    private void fillCourseDetail(CourseDetailModel result) {
        if (result != null) {
            courseTitleView.setText(result.title);
            Logger2.error("title-------" + result.title);
            String courseDataString = FormatUtils.concat(result.startDate, "-", result.endDate);
            courseDataView.setText(courseDataString);
            Logger2.error("courseDataString--------" + courseDataString);
            // When location is null the address views keep whatever they held from the layout or a
            // previous load.
            if (result.location != null) {
                addressTextView.setText(result.location.school);
                if (TextUtils.isEmpty(result.location.address)) {
                    addressDetailView.setVisibility(View.GONE);
                } else {
                    addressDetailView.setVisibility(View.VISIBLE);
                    addressDetailView.setText(result.location.address);
                }
            }
            // The catalog label reads finished over total, e.g. 3 finished of 10 gives 3/10 inside
            // the parentheses; a null classList leaves both the label and the old rows unchanged.
            if (result.classList != null) {
                courseContentsView.setText(
                        FormatUtils.concat(
                                "课程目录(",
                                result.finishedCourseCount + "/" + result.totalCourseCount,
                                ")"
                        )
                );
                fillClassList(result);
            }
            // A null teacherList keeps the adapter's previous items.
            if (result.teacherList != null) {
                teacherAdapter.setItems(result.teacherList);
            }
            // Set outside the classList check, so a total of 10 shows 共10讲 even when no class rows
            // arrive.
            courseCountView.setText("共" + result.totalCourseCount + "讲");
        }
    }

    /**
     * 填充分课列表
     */
    private void fillClassList(CourseDetailModel result) {
        // Rows are removed first because this method runs on every reload; without this, each
        // onStart would append a duplicate set.
        courseItemLayout.removeAllViews();
        int position = 0;
        for (final CourseDetailModel.ClassListBean classItem : result.classList) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_course_detail, courseItemLayout, false);

            TextView numTextView = (TextView) itemView.findViewById(R.id.num_textView);
            TextView titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            TextView timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            TextView watchTextView = (TextView) itemView.findViewById(R.id.tv_item_watch_video);
            View bottomLineView = itemView.findViewById(R.id.bottomLineView);
            // The last row hides its divider: with 4 classes, the row at position 3 has no bottom
            // line.
            if (position == result.classList.size() - 1) {
                bottomLineView.setVisibility(View.GONE);
            }
            // Tapping anywhere on the row opens class detail; the watch button gets its own
            // listener below.
            bindClassClick(itemView, classItem);

            //课程序号
            if (classItem.seq >= 10) {
                // Two digits or more print as they are, e.g. seq 12 shows 12; smaller values get a
                // leading zero below, so seq 3 shows 03.
                numTextView.setText(String.valueOf(classItem.seq));
            } else {
                numTextView.setText(String.valueOf("0" + classItem.seq));
            }
            //课程标题
            titleTextView.setText(classItem.title);
            //课程时间
            String text = FormatUtils.concat(
                    classItem.week, " ",
                    classItem.startTime, "-", classItem.endTime
            );

            // The default text is week plus start-end; statuses 2 and 3 rework it, 5 to 7 replace
            // it with string resources, and any other status clears it. Only statuses 1 and 2 set
            // colors, and since each row is freshly inflated, the others keep the layout's colors.
            if (classItem.status == 1) {//课程未开始
                titleTextView.setTextColor(ActivityCompat.getColor(this, R.color.color_3b424c));
            } else if (classItem.status == 2) {//上课中
                titleTextView.setTextColor(ActivityCompat.getColor(this, R.color.color_3b424c));
                text = FormatUtils.concat(
                        "正在上课", " ",
                        classItem.startTime, "-", classItem.endTime
                );
                // Only the in-class status tints the time text orange.
                timeTextView.setTextColor(ActivityCompat.getColor(this, R.color.color_ff7400));
            } else if (classItem.status == 3) {//课程已结束
                text = FormatUtils.concat(
                        text,
                        "[已结束]"
                );
            } else if (classItem.status == 5) {
                text = getResources().getText(R.string.out_class).toString();
            } else if (classItem.status == 6) { //冻结
                text = getResources().getText(R.string.freeze).toString();
            } else if (classItem.status == 7) {
                text = getResources().getText(R.string.bacak_money).toString();
            } else {
                text = "";
            }
            timeTextView.setText(text);

            //按钮状态：看回放 / 进入教室
            if (classItem.buttonStatus == 2) {
                // Buttons for status 2 and 4 are gray and only show the server's buttonTip; 3
                // fetches a replay and 5 enters the live class. Any other value leaves the button
                // as the layout inflates it.
                watchTextView.setVisibility(View.VISIBLE);
                watchTextView.setText("看回放");
                watchTextView.setTextColor(Color.parseColor("#999999"));
                watchTextView.setBackground(getResources().getDrawable(R.drawable.bg_tv_gray));
                watchTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹框提示
                        if (classItem != null) {
                            showToast(classItem.buttonTip);
                        }
                    }
                });
            } else if (classItem.buttonStatus == 3) {
                watchTextView.setVisibility(View.VISIBLE);
                watchTextView.setText("看回放");
                watchTextView.setTextColor(Color.parseColor("#e90128"));
                watchTextView.setBackground(getResources().getDrawable(R.drawable.bg_tv_e90128));
                watchTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading indicator is dismissed first in both callbacks.
                        showLoading();
                        // The replay is looked up by the row's videoNo and seqId; the third
                        // argument is passed through as it is.
                        StudentLessonRequest.getInstance().getVideoReplay(classItem.videoNo, classItem.seqId, TopicUrlUtils.counterG, new ResultCallback<VideoReplayBean>() {
                            @Override
                            public void onSuccess(VideoReplayBean result) {
                                dismissLoading();
                                // Playback starts at index 0 of the returned list, and hiclassLive
                                // is passed as a boolean that is true only when it equals 1; a
                                // null or empty list shows a no-video toast instead.
                                if (result.getVideoList() != null && (result.getVideoList().size() > 0)) {
                                    NewCourseVideoActivity.start(CourseDetailActivity.this, result.getVideoList(), 0, classItem.attendanceStatus, classItem.seqId, primaryCourseId,
                                            classItem.seq + "", classItem.title, classItem.hiclassLive == 1);
                                    //看回放的埋点
                                    AppUtils.fetchData("myCourse_classDetails_watchLive");
                                } else {
                                    showToast("暂无视频");
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                dismissLoading();
                                showToast(errorMessage);
                            }
                        });
                    }
                });
            } else if (classItem.buttonStatus == 4) {
                watchTextView.setVisibility(View.VISIBLE);
                watchTextView.setText("进入教室");
                watchTextView.setTextColor(Color.parseColor("#999999"));
                watchTextView.setBackground(getResources().getDrawable(R.drawable.bg_tv_gray));
                watchTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast(classItem.buttonTip);
                    }
                });
            } else if (classItem.buttonStatus == 5) {
                watchTextView.setVisibility(View.VISIBLE);
                watchTextView.setText("进入教室");
                watchTextView.setTextColor(Color.parseColor("#e90128"));
                watchTextView.setBackground(getResources().getDrawable(R.drawable.bg_tv_e90128));
                watchTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // enterClassroom only starts a request, so the tracking event below is
                        // sent before its outcome is known.
                        enterClassroom(classItem);
                        //点直播
                        AppUtils.fetchData("myCourse_classDetails_watchVod");
                    }
                });
            }

            courseItemLayout.addView(itemView);
            position++;
        }
    }

    /**
     * 分课跳转点击
     */
    private void bindClassClick(View itemView, final CourseDetailModel.ClassListBean classItem) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class detail gets seq as a string and the primaryCourseId from the latest load.
                ClassDetailActivity.start(CourseDetailActivity.this, classItem.seqId, classItem.title, primaryCourseId, classItem.seq + "");
                //进入班级详情的埋点
                AppUtils.fetchData("myCourse_classed_courseDetails_view");
            }
        });
    }


    //刷新当前列表
    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each onStart refreshes statuses and buttons when the user comes back from
        // the class, replay or live screens.
        loadCourseDetail();
    }

    /**
     * Runs on the main thread as ThreadMode.MAIN requests, so the reload can touch views directly;
     * the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCourseList(RefreshCourseListEvent eventBean) {
        loadCourseDetail();
    }

    /**
     * 看直播
     */
    private void enterClassroom(final CourseDetailModel.ClassListBean classItem) {
        //是否是Faker SDK的视频
        if (classItem.videoSdkType == 5) {
            // Type 5 fetches a URL list for the class by seqId. Entry needs a non-empty list, a
            // nonzero classTotalTime (zero is reported as a server-time failure), the time window
            // below and hiclassLive other than 1; the first URL is played.
            StudentLessonRequest.getInstance().getLiveVideoDetail(classItem.seqId, new ResultCallback<FakerVideoBean>() {
                @Override
                public void onSuccess(FakerVideoBean result) {
                    int classTotalTime = result.getClassTotalTime();
                    int classTime = result.getClassTime();
                    int unClassTime = result.getUnClassTime();
                    int videoSdkType = result.getVideoSdkType();
                    List<FakerVideoBean.VideoUrlListBean> urlList = result.getVideoUrlList();
                    if (urlList != null && urlList.size() != 0) {
                        if (result != null && classTotalTime != 0) {
                            // The window is 5*60*1000 = 300000 ms past endTimeNum: for a class
                            // ending at T, a server time of T plus 4 minutes gives 240000 and
                            // enters, while T plus 6 minutes gives 360000 and shows the live-ended
                            // toast. Any time before the end gives a negative difference and also
                            // enters.
                            if (result.getNowTime() - classItem.endTimeNum < 5 * 60 * 1000) {
                                if (classItem.hiclassLive == 1) {
                                    showToast("绑定课程类型错误");
                                } else {
                                    LivingVideoActivity.start(CourseDetailActivity.this, urlList.get(0).getUrl(), courseId, classItem.seqId, classItem.seq + "", primaryCourseId, classItem.liveAttendanceStatus, classItem.endTimeNum, classItem.tutorTeacherId);
                                }
                            } else {
                                Toast.makeText(CourseDetailActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showToast("获取服务器时间失败，请重试");
                        }
                    } else {
                        showToast("进入课堂失败");
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    showToast("暂时无法进入课堂," + errorMessage);
                    // The failure is both shown to the user and written to the application logger.
                    BaseApplication.getLogger().e("getFakerLiveVideoList:" + errorMessage);
                }
            });
        } else {
            // Other SDK types ask for the class time by primaryCourseId and seq; a null result or
            // a failed call falls back to the local clock in enterLiveFallback.
            StudentApi.getInstance().fetchClassTime(primaryCourseId, classItem.seq + "", new ResultCallback<ClassTimeBean>() {
                @Override
                public void onSuccess(ClassTimeBean result) {
                    if (result != null) {
                        // This is the same 300000 ms window as the type 5 branch, measured from
                        // server time; the row's own playFlv is played rather than a fetched URL.
                        if (result.getNowTime() - classItem.endTimeNum < 5 * 60 * 1000) {
                            int classTotalTime = result.getClassTotalTime();
                            int classTime = result.getClassTime();
                            int unClassTime = result.getUnClassTime();
                            // Both values open LivingVideoActivity with SDK type 0 and no URL
                            // list: the hiclass player is not in this app.
                            if (classItem.hiclassLive == 1) {
                                LivingVideoActivity.start(CourseDetailActivity.this, classItem.playFlv, courseId, classItem.seqId, classItem.seq + "", primaryCourseId, classItem.liveAttendanceStatus, classItem.endTimeNum, classItem.tutorTeacherId);
                            } else {
                                LivingVideoActivity.start(CourseDetailActivity.this, classItem.playFlv, courseId, classItem.seqId, classItem.seq + "", primaryCourseId, classItem.liveAttendanceStatus, classItem.endTimeNum, classItem.tutorTeacherId);
                            }
                        } else {
                            Toast.makeText(CourseDetailActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        enterLiveFallback(classItem);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    enterLiveFallback(classItem);
                }
            });

        }
    }

    /**
     * 取不到服务器时间时按本地时间进入直播
     */
    private void enterLiveFallback(CourseDetailModel.ClassListBean classItem) {
        // Compares the device clock with endTimeNum, so both are treated as milliseconds; e.g. 2
        // minutes after the end gives 120000 and enters. Outside the window this method does
        // nothing and shows no toast.
        if (System.currentTimeMillis() - classItem.endTimeNum < 5 * 60 * 1000) {
            int classTotalTime = (int) ((classItem.endTimeNum + 5 * 60 * 1000) / 1000);
            int classTime = (int) (classItem.endTimeNum / 1000);
            int unClassTime = (int) (System.currentTimeMillis() - classItem.endTimeNum);
            LivingVideoActivity.start(CourseDetailActivity.this, classItem.playFlv, courseId, classItem.seqId, classItem.seq + "", primaryCourseId, classItem.liveAttendanceStatus, classItem.endTimeNum, classItem.tutorTeacherId);
        }
    }
}
