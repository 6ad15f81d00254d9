/*
 * Shows the logged-in student's courses as a paged pull-to-refresh list and sends each row either
 * to a live class or to an exercise. When the fragment becomes visible it refreshes for a
 * logged-in user, and onRefresh resets pageIndex to 1. loadCourseList replaces the adapter data
 * for page 1 and appends later pages, while the response's hasMore flag turns load-more on or off.
 * CourseAdapter binds each row from its runningClass action and status and keeps each row's
 * horizontal teacher-strip scroll position on the item. goToClass calls enterClass and opens the
 * in-class screen with the returned group id; goToExercise opens the exercise page.
 */
package com.lornevel.student.module.main.ui.course;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.adapter.ScrollOffsetListener;
import com.lornevel.student.module.main.adapter.SchoolTeacherAdapter;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.GoClassModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.ListFragment;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MyCourseFragment extends ListFragment {

    /**
     * Sent with every course request together with keyword; neither is reassigned in this class,
     * so every page uses the same filter.
     */
    private int courseStatus = 0;
    private String keyword = "";

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static MyCourseFragment newInstance() {
        Bundle args = new Bundle();
        MyCourseFragment instance = new MyCourseFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Assigned in onViewCreated; the success path of loadCourseList uses it, so a load must not
     * complete before the view has been created.
     */
    private CourseAdapter courseAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseAdapter = new CourseAdapter(getActivity());
        getListView().setAdapter(courseAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // A refresh starts only for a logged-in user; otherwise the list keeps whatever it last
        // showed.
        if (UserInfo.getInstance().isLoggedIn()) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * pageIndex is the next page to request: onRefresh sets it to 1 and each successful response
     * moves it up by one, so load-more asks for the page after the last one received.
     */
    public void loadCourseList() {
        StudentCalendarRequest.getInstance().getCourses(courseStatus, keyword, pageIndex, new ResultCallback<CourseModel>() {
            @Override
            public void onSuccess(CourseModel t) {
                // Both finish calls are made whichever gesture started the load, so neither the
                // refresh indicator nor the load-more indicator is left spinning.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (t.items != null && t.items.size() > 0) {
                    // Example: a refresh sets pageIndex to 1, and the first response replaces the
                    // rows and makes it 2; the next load-more appends page 2 and makes it 3.
                    if (pageIndex == 1) {
                        courseAdapter.setData(t.items);
                    } else {
                        courseAdapter.addData(t.items);
                    }
                    hideLoading();
                } else if (pageIndex == 1) {
                    // An empty first page calls showLoading3; an empty later page leaves the rows
                    // already shown untouched.
                    showLoading3();
                }
                // The counter moves up even when a page comes back empty; hasMore then decides
                // whether another load-more can be triggered.
                pageIndex++;
                refreshLayout.setEnableLoadMore(t.hasMore == 1);
            }

            @Override
            public void onFailure(String errorMsg) {
                // pageIndex is not moved on failure, so the next attempt asks for the same page; a
                // first-page failure goes to the error view, and later ones only to a toast so the
                // loaded rows stay.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (pageIndex == 1) {
                    showError(errorMsg);
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onContentReady() {
        // The null check skips setting the empty view when the base class has no loadingLayout
        // yet.
        if (loadingLayout != null) {
            loadingLayout.setEmpty(R.layout.layout_home_empty);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadCourseList();
    }

    //上拉加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadCourseList();
    }

    /**
     * Binds CourseModel.ItemsBean rows into item_home_course; how a row looks depends on
     * runningClass.action and status.
     */
    class CourseAdapter extends CommonAdapter<CourseModel.ItemsBean> {

        public CourseAdapter(Context mContext) {
            super(mContext, R.layout.item_home_course);
        }

        @Override
        protected void convert(ViewHolder holder, final CourseModel.ItemsBean item) {
            //第一个顶部多一个间隔
            if (holder.getPosition() == 0) {
                holder.getView(R.id.tvSpace).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tvSpace).setVisibility(View.GONE);
            }
            TextView courseNameView = holder.getView(R.id.courseNameView);
            TextView classNameView = holder.getView(R.id.classNameView);
            TextView timeView = holder.getView(R.id.tvTimeForStudioCourse);
            ImageView playerIconView = holder.getView(R.id.iconPlayerView);
            View timeDividerView = holder.getView(R.id.timeDivideView);
            TextView topicNumView = holder.getView(R.id.topicNumView);

            RelativeLayout examTimeLayout = holder.getView(R.id.rl_exam_time);
            TextView examTimeView = holder.getView(R.id.tv_exam_time);

            // Row views are recycled, so the divider, topic count, exam row, enter-class button
            // and header are reset here before the branches below set them for this item.
            timeDividerView.setVisibility(View.GONE);
            topicNumView.setVisibility(View.GONE);
            courseNameView.setText(item.title);
            examTimeLayout.setVisibility(View.GONE);
            holder.getView(R.id.toClassBtn).setOnClickListener(null);
            holder.getView(R.id.toClassBtn).setEnabled(false);

            final TextView todoWorkBtn = holder.getView(R.id.todoWorkBtn); //去做题
            final View headerLayout = holder.getView(R.id.headerLayout);
            headerLayout.setVisibility(View.VISIBLE);
            final CourseModel.ItemsBean.RunningClassBean runningClass;
            if (item.runningClass != null) {
                runningClass = item.runningClass;
                classNameView.setText(runningClass.title);
                //开课和上课 都做处理
                if (runningClass.action == 1) {
                    // Under action 1, and the same way under action 7 below, status 2 shows the
                    // live wording in the live color with the play icon; any other status shows
                    // the upcoming wording in gray.
                    if (runningClass.status == 2) {
                        timeView.setText(FormatUtils.concat("正在上课: ", runningClass.startTime, "-", runningClass.endTime));
                        timeView.setTextColor(ActivityCompat.getColor(MyCourseFragment.this.getContext(), R.color.color_living_time));
                        playerIconView.setImageResource(R.drawable.bofang_icon);
                    } else {
                        timeView.setText(FormatUtils.concat("即将上课: ", runningClass.startTime, "-", runningClass.endTime));
                        timeView.setTextColor(ActivityCompat.getColor(MyCourseFragment.this.getContext(), R.color.color_666666));
                    }
                    playerIconView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);

                    holder.getView(R.id.toClassBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToClass(v.getContext(), item);
                        }
                    });
                    // Only action 1 enables the button and wires it to goToClass; action 7 shows
                    // the same text and icon but leaves the button disabled.
                    holder.getView(R.id.toClassBtn).setEnabled(true);

                } else if (runningClass.action == 7) {
                    if (runningClass.status == 2) {
                        timeView.setText(FormatUtils.concat("正在上课: ", runningClass.startTime, "-", runningClass.endTime));
                        timeView.setTextColor(ActivityCompat.getColor(MyCourseFragment.this.getContext(), R.color.color_living_time));
                        playerIconView.setImageResource(R.drawable.bofang_icon);
                    } else {
                        timeView.setText(FormatUtils.concat("即将上课: ", runningClass.startTime, "-", runningClass.endTime));
                        timeView.setTextColor(ActivityCompat.getColor(MyCourseFragment.this.getContext(), R.color.color_666666));
                    }
                    playerIconView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                    holder.getView(R.id.toClassBtn).setEnabled(false);
                } else {
                    // Any other action is shown as a work row: the time line and player icon are
                    // hidden, and the divider and topic count are shown instead.
                    final CourseModel.ItemsBean.CurrentWorkBean currentWork = runningClass.currentWork;
                    timeView.setText("");
                    // The exam row and the listener of the do-work button are set only when
                    // currentWork exists, and in that case the course header is hidden.
                    if (currentWork != null) { //考试时间
                        // StringBuffer appends a null workStartTime as the text null.
                        StringBuffer sb1 = new StringBuffer().append(currentWork.workStartTime).append(" - ");
                        examTimeView.setText("");
                        try {
                            // Takes the text after the first space of workEndTime. Example: start
                            // "S" and end "D T" give "S - T". With no space, or a null end time,
                            // the exception is caught and the text is left empty, but the exam
                            // row is still shown.
                            sb1 = sb1.append(currentWork.workEndTime.split(" ")[1]);
                            examTimeView.setText(sb1.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        examTimeLayout.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.GONE);
                        // The listener passes the captured currentWork, so goToExercise gets a
                        // non-null work.
                        todoWorkBtn.setOnClickListener(new View.OnClickListener() { //去做题
                            @Override
                            public void onClick(View v) {
                                goToExercise(currentWork, item.runningClass.seqId);
                            }
                        });
                    }

                    timeView.setTextColor(ActivityCompat.getColor(MyCourseFragment.this.getContext(), R.color.color_666666));
                    playerIconView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    timeDividerView.setVisibility(View.VISIBLE);
                    topicNumView.setVisibility(View.VISIBLE);

                    // The count text is set only when currentWork exists; for example, topicCount
                    // 5 gives "5道题".
                    final CourseModel.ItemsBean.CurrentWorkBean currentWorkInfo = runningClass.currentWork;
                    if (currentWorkInfo != null) { //当前作业信息
                        topicNumView.setText(currentWorkInfo.topicCount + "道题");
                    }
                }
            } else {
                // With no runningClass only the class name and time text are cleared; the button
                // stays disabled from the reset above.
                classNameView.setText("");
                timeView.setText("");
            }


            RecyclerView recyclerView = holder.getView(R.id.teacherList);

            // A new layout manager and a new SchoolTeacherAdapter are created on every bind, so
            // nothing from the previous item's teacher strip carries over.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(MyCourseFragment.this.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            final SchoolTeacherAdapter adapter = new SchoolTeacherAdapter(MyCourseFragment.this.getContext());
            recyclerView.setAdapter(adapter);

            // The teachers are copied into a fresh list; a null teacherList hides the strip and
            // gives the adapter an empty list.
            List<TeacherBean> teacherList = new ArrayList<>();
            if (item.teacherList != null) {
                recyclerView.setVisibility(View.VISIBLE);
                teacherList.addAll(item.teacherList);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            adapter.setItems(teacherList);

            // The scroll position stored on the item is restored only when scrollOffset is
            // positive; at 0 the new layout manager starts at the first teacher.
            if (item.scrollOffset > 0) {
                layoutManager.scrollToPositionWithOffset(item.scrollPosition, item.scrollOffset);
            }
            // Listeners from earlier binds are cleared first, so only the listener built for this
            // item and this layout manager receives scroll events from the recycled view.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new ScrollOffsetListener(item, layoutManager));

        }


        /**
         * The context must be an Activity because of the cast. The overlay fills the whole content
         * area with the color_alpha50 background and starts its frame animation. The returned view
         * is the one hideLoading expects.
         */
        private View showLoading(Context context) {
            Activity activity = (Activity) context;
            final View loadingLayout = LayoutInflater.from(activity).inflate(R.layout.layout_loading, null);
            loadingLayout.setBackgroundResource(R.color.color_alpha50);
            activity.addContentView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = (ImageView) loadingLayout.findViewById(R.id.prsImageView);
            imageView.setImageResource(R.drawable.go_class_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
            return loadingLayout;
        }

        /**
         * Stops the animation and detaches the overlay; because of the parent check, a second call
         * on a view that is already removed has no effect.
         */
        private void hideLoading(View loadingLayout) {
            ImageView imageView = (ImageView) loadingLayout.findViewById(R.id.prsImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            if (loadingLayout.getParent() != null) {
                ((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
            }
        }

        /**
         * item.runningClass must be non-null. A null or empty teacherList passes no teacher
         * avatar or name. The values are captured before the async request starts.
         */
        private void goToClass(Context context, final CourseModel.ItemsBean item) {
            // Reading the values into finals here keeps the callbacks below from depending on the
            // item after the request is sent.
            final String seqId = item.runningClass.seqId;
            final String primaryCourseId = item.primaryCourseId;
            final int seq = item.runningClass.seq;
            final boolean hasTeacher = item.teacherList != null && !item.teacherList.isEmpty();
            final String teacherAvatar = hasTeacher ? item.teacherList.get(0).avatar : null;
            final String teacherName = hasTeacher ? item.teacherList.get(0).name : null;
            final String upSeqId = item.runningClass.upSeqId;
            // Logs the item, then shows the fragment's own loading view, which both callbacks
            // dismiss.
            BaseApplication.getLogger().e("去上课" + item.toString());
            //加载动画
            MyCourseFragment.this.showLoading();
            StudentWorkRequest.getInstance().enterClass(seqId, new ResultCallback<GoClassModel>() {
                @Override
                public void onSuccess(GoClassModel t) {
                    //移除加载动画
                    MyCourseFragment.this.dismissLoading();
                    // A non-null upSeqId selects launchWithCourse, which also receives upSeqId;
                    // otherwise launch gets the same arguments without it.
                    if (upSeqId != null) {//有前置课
                        InClassActivity.launchWithCourse(MyCourseFragment.this.getActivity(), seqId, primaryCourseId, seq, t.imGroupId, teacherAvatar, teacherName, upSeqId, item.courseId);
                    } else { //无前置课
                        InClassActivity.launch(MyCourseFragment.this.getActivity(), seqId, primaryCourseId, seq, t.imGroupId, teacherAvatar, teacherName, item.courseId);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    MyCourseFragment.this.showToast(errorMsg);
                    MyCourseFragment.this.dismissLoading();
                }
            });

        }

        /**
         * Called only from the listener set when currentWork is non-null; seqId is the running
         * class's seqId, read when the button is clicked.
         */
        private void goToExercise(CourseModel.ItemsBean.CurrentWorkBean currentWork, String seqId) {
            BaseApplication.getLogger().e("去做题:" + currentWork.toString());
            ExerciseWebActivity.start(MyCourseFragment.this.getContext(), currentWork.workId, seqId, currentWork.workType);
        }

    }
}
