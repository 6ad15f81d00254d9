/*
 * Shows the student's course list, split into ongoing courses (status 1) and finished ones (status
 * 2), with a subject filter and pull-to-refresh. Startup runs from onCreateView: it binds the
 * views, wires the listeners, then initDate requests the subject filters, and their success
 * triggers the first course load. The title texts, the tab strip and the two event-bus handlers
 * all set courseStatus and then call loadCourses. Pull-to-refresh uses reloadCourses instead,
 * which keeps the current rows until the answer arrives. Both request methods read the shared
 * courseStatus, selectedSubjectId and pageIndex at the moment they are called, so these fields
 * must be set before the call.
 */
package com.lornevel.student.module.main.ui.course;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.models.CourseFilterModel;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.ui.calendar.CourseCalendarActivity;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.widgets.ClassicsRefreshHeader;
import com.lornevel.student.module.main.widgets.CourseItemView;
import com.lornevel.student.module.main.widgets.SubjectFilterPopup;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.event.LivingStartEvent;
import com.lornevel.stulibrary.event.RefreshCourseListEvent;
import com.lornevel.stulibrary.utils.TabIndicatorHelper;
import com.lornevel.stulibrary.widgets.ObservableScrollView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as both the refresh and the load-more listener of the SmartRefreshLayout.
 */
public class CourseMarketFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {


    /**
     * Large title texts for the two states. Their sizes are animated against each other when the
     * state changes.
     */
    TextView tvClassing;
    TextView tvClassOver;
    /**
     * Opens the subject popup when tapped and then shows the name of the chosen subject.
     */
    TextView tvAllSubject;

    private HomeActivity homeActivity;
    private ObservableScrollView scrollView;
    private RelativeLayout headerLayout;
    private TabLayout tabLayout;
    private LinearLayout subjectSelector;
    private ImageView subjectArrow;
    private LinearLayout courseContainer;
    private SmartRefreshLayout refreshLayout;
    private TextView tvCourseTitle;
    private TextView tvCalendar;
    /**
     * Stays null until getCourseFilters succeeds. A popup opened before that gets no subjects.
     */
    private List<CourseFilterModel.SubjectListBean> subjectList;
    private View emptyView;
    private View errorView;
    private SubjectFilterPopup subjectPopup;
    private Map<String, String> filterParams;

    private int tabIndex = 1;

    private int courseStatus = 1;//1开课中，2已结课

    /**
     * Sent as the subject argument of every course request until the popup reports a choice, which
     * replaces it with that subject's subjectId.
     */
    private String selectedSubjectId = "-1";
    /**
     * Rows are only built when this is 1. onRefresh resets it to 1, and every request asks for 100
     * items per page.
     */
    private int pageIndex = 1;//页码
    /**
     * Checked id handed back by the popup. It is passed to the constructor of each new popup as
     * its preselected index.
     */
    private int mSelectedRBIndex = 0;

    public static CourseMarketFragment newInstance() {
        Bundle args = new Bundle();

        CourseMarketFragment fragment = new CourseMarketFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_market, null);

        tvClassing = view.findViewById(R.id.tv_classing);
        tvClassOver = view.findViewById(R.id.tv_classover);
        tvAllSubject = view.findViewById(R.id.tv_allsubj);
        tabLayout = view.findViewById(R.id.tab_course);
        // Tab order matters: position 0 is ongoing and position 1 is finished, matching
        // getTabAt(0/1) and the position checks in onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText("开课中"));
        tabLayout.addTab(tabLayout.newTab().setText("已结课"));
        // Posted to the view's queue so the indicator indent is applied after the TabLayout has
        // been laid out, not while it is still unmeasured.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorHelper.setTabIndent(tabLayout, 20, 20);
            }
        });


        applyTitleStyle(tvClassing, tvClassOver);

        tvCalendar = view.findViewById(R.id.tv_calander);
        subjectSelector = view.findViewById(R.id.ll_subject_sel);
        subjectArrow = view.findViewById(R.id.img_subject_arrow);
        courseContainer = view.findViewById(R.id.ll_course_container);
        scrollView = view.findViewById(R.id.scroll_course);
        tvCourseTitle = view.findViewById(R.id.tv_course_title);

        headerLayout = view.findViewById(R.id.rl_course_header);
        refreshLayout = view.findViewById(R.id.refresh_course);

        // Header height is given in dp to SmartRefreshLayout.
        ClassicsRefreshHeader refreshHeader = new ClassicsRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setHeaderHeight(80.0f);
        // The fragment listens for both refresh and load more.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // With auto load turned off, load-more only starts on an explicit pull-up at the bottom.
        refreshLayout.setEnableAutoLoadMore(false);

        // Inflated without attaching, so each placeholder exists once and can be added to and
        // removed from courseContainer later.
        emptyView = inflater.inflate(R.layout.layout_course_empty, courseContainer, false);
        errorView = inflater.inflate(R.layout.layout_course_error, courseContainer, false);

        initViews();
        bindListeners();
        // initDate ends by requesting the subjects, and its success callback starts the first
        // course load.
        initDate();


        return view;
    }


    /**
     * Makes text look bold while keeping the normal sans-serif face, by drawing with fill plus a
     * 2.2 px stroke around each glyph.
     */
    public void applyTitleStyle(TextView... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            views[i].getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            views[i].getPaint().setStrokeWidth(2.2f);
        }
    }


    public void initViews() {

    }

    public void bindListeners() {


        // Switches to ongoing courses and hides the subject selector until the response decides
        // its visibility.
        tvClassing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                courseStatus = 1;
                subjectSelector.setVisibility(View.GONE);
                // Over 200 ms the value runs linearly from 0 to 1. The ongoing title grows from 22
                // to 30 sp while the finished one shrinks from 30 to 22 sp, so at 0.5 both are 26
                // sp.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(200);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float anim = (float) animation.getAnimatedValue();
                        tvClassing.setTextSize(22 + 8 * anim);
                        tvClassOver.setTextSize(30 - 8 * anim);
                        tabIndex = 1;
                    }
                });
                // Must come after courseStatus is set, because the request reads the field when it
                // is called.
                loadCourses();

                // If tab 1 was selected, this selection fires onTabSelected below, which sets the
                // status again, runs its own size animation and calls loadCourses. If tab 0 was
                // already selected, only onTabReselected runs.
                tabLayout.getTabAt(0).select();
            }
        });

        tvClassOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaves subjectSelector visibility as it is, unlike the ongoing branch.
                courseStatus = 2;

                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(200);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float anim = (float) animation.getAnimatedValue();
                        Logger2.error("currentValue===" + anim);
                        tvClassOver.setTextSize(22 + 8 * anim);
                        tvClassing.setTextSize(30 - 8 * anim);
                        tabIndex = 2;
                    }
                });
                loadCourses();
                tabLayout.getTabAt(1).select();
            }
        });

        tvAllSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built on every tap, anchored to tvAllSubject and preselecting the
                // last checked index.
                SubjectFilterPopup popup = new SubjectFilterPopup(getActivity(), tvAllSubject, mSelectedRBIndex);
                popup.setAnimationStyle(R.style.SubjectPopAnimate);
                // Before the filters arrive, subjectList is null, so the popup is shown without
                // setSubjects.
                if (subjectList != null) {
                    popup.setSubjects(subjectList);
                }
                popup.show();
                popup.setOnSubjectSelectListener(new SubjectFilterPopup.OnSubjectSelectListener() {
                    @Override
                    public void onSubjectSelect(CourseFilterModel.SubjectListBean subjectBean, int checkedId) {


                        // Stores the choice in the shared fields first, because loadCourses reads
                        // selectedSubjectId at call time.
                        selectedSubjectId = subjectBean.subjectId;
                        mSelectedRBIndex = checkedId;
                        tvAllSubject.setText(subjectBean.subjectName);
                        loadCourses();
                    }
                });
                popup.setOnArrowStateListener(new SubjectFilterPopup.OnArrowStateListener() {
                    @Override
                    public void onArrowStateChanged(boolean isUp) {

                        // Turns the arrow from 0 to 180 degrees around its centre. fillAfter keeps
                        // the final angle after the animation ends.
                        RotateAnimation animation = new RotateAnimation(0, 180,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        subjectArrow.startAnimation(animation);
                    }
                });
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The dismiss animation continues from 180 to 360 degrees, which brings
                        // the arrow back to its starting look.
                        RotateAnimation animation = new RotateAnimation(180, 360,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        subjectArrow.startAnimation(animation);
                    }
                });

            }
        });

        // The tab strip appears only once the scroll offset t passes the header's height.
        // INVISIBLE keeps its space in the layout, so nothing shifts. For example, with a 300 px
        // header, t = 301 shows the strip and t = 300 hides it.
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                if (t > headerLayout.getHeight()) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 animates with a step of 12: ongoing grows from 22 to 34 sp and
                // finished shrinks from 34 to 22 sp. This is wider than the 8 sp step of the title
                // taps.
                if (tab.getPosition() == 0) {
                    courseStatus = 1;
                    subjectSelector.setVisibility(View.GONE);
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(200);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float anim = (float) animation.getAnimatedValue();
                            tvClassing.setTextSize(22 + 12 * anim);
                            tvClassOver.setTextSize(34 - 12 * anim);
                            tabIndex = pageIndex;
                        }
                    });
                    loadCourses();
                } else if (tab.getPosition() == 1) {
                    courseStatus = 2;
                    // Finished courses show the subject selector right away. The response may
                    // still hide it again if no items come back.
                    subjectSelector.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(200);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float anim = (float) animation.getAnimatedValue();
                            tvClassOver.setTextSize(22 + 12 * anim);
                            tvClassing.setTextSize(34 - 12 * anim);
                            tabIndex = 2;
                        }
                    });
                    loadCourses();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public void onLoadMore(RefreshLayout layout) {

    }

    /**
     * Starts again from page 1 through reloadCourses. That path shows no loading dialog and leaves
     * the rows in place until the answer arrives, so the refresh header is the only progress sign.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        pageIndex = 1;
        reloadCourses();
    }

    /**
     * Shows today's day of the month, as a number from 1 to 31, on the calendar button, wires it
     * to the calendar screen, and then starts the subject request.
     */
    public void initDate() {

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        tvCalendar.setText(day + "");
        tvCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到日历界面
                CourseCalendarActivity.start(getActivity());
            }
        });
        loadSubjects();


    }

    /**
     * Full load: shows the loading dialog and empties the container at once, then requests a page
     * of 100 items for the current status, subject and page.
     */
    public void loadCourses() {
        showLoading();
        courseContainer.removeAllViews();
        StudentCalendarRequest.getInstance().getCourseList(courseStatus, selectedSubjectId, pageIndex, 100, new ResultCallback<CourseModel>() {
            @Override
            public void onSuccess(CourseModel courseModel) {
                onCoursesLoaded(courseModel);
            }

            // Clears the container again, because other loads may have added rows since the
            // request started, then ends any running refresh or load-more.
            public void onCoursesLoaded(CourseModel courseModel) {
                dismissLoading();
                courseContainer.removeAllViews();

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null item list is handled like an empty one: the empty placeholder is shown
                // and the selector is hidden.
                if (courseModel.items != null && courseModel.items.size() > 0) {
                    subjectSelector.setVisibility(View.VISIBLE);
                    if (pageIndex == 1) {
                        for (int i = 0; i < courseModel.items.size(); i++) {
                            // Each row gets its list position, its course data and its teacher
                            // list. A tap on it opens the detail screen with that row's courseId.
                            CourseItemView itemView = new CourseItemView(getActivity());
                            itemView.setPosition(i);
                            itemView.setCourseData(courseModel.items.get(i));
                            itemView.setTeacherData(courseModel.items.get(i).teacherList);
                            itemView.setOnItemViewClickListener(new CourseItemView.OnItemViewClickListener() {
                                @Override
                                public void onItemClick(CourseModel.ItemsBean itemsBean) {
                                    CourseDetailActivity.start(getContext(), itemsBean.courseId);
                                }
                            });
                            courseContainer.addView(itemView);
                        }
                    }

                } else {
                    if (pageIndex == 1) {
                        courseContainer.removeAllViews();
                    }
                    // emptyView is a single shared instance. The earlier removeAllViews detaches
                    // it, which is required before adding it again, since a view that already has
                    // a parent cannot be added.
                    courseContainer.addView(emptyView);
                    subjectSelector.setVisibility(View.GONE);
                }
                // Load-more stays enabled only while the server reports hasMore == 1. Any other
                // value turns it off.
                refreshLayout.setEnableLoadMore(courseModel.hasMore == 1 ? true : false);

            }

            // Shows the shared error placeholder and marks the refresh and load-more as failed. On
            // page 1 the message goes to showFirstPageError, which does nothing here, so no toast
            // appears. Later pages show a toast.
            @Override
            public void onFailure(String msg) {
                dismissLoading();
                courseContainer.removeAllViews();
                courseContainer.addView(errorView);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (pageIndex == 1) {
                    showFirstPageError(msg);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Loads the subject list for the popup and then the first course page. On failure only a toast
     * appears, and loadCourses still runs from onResume.
     */
    public void loadSubjects() {
        StudentCalendarRequest.getInstance().getCourseFilters(new ResultCallback<CourseFilterModel>() {
            @Override
            public void onSuccess(CourseFilterModel courseFilterModel) {

                onFiltersLoaded(courseFilterModel);
            }

            public void onFiltersLoaded(CourseFilterModel courseFilterModel) {
                subjectList = courseFilterModel.subjectList;
                loadCourses();

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Quiet reload used by pull-to-refresh. Unlike loadCourses it shows no dialog and does not
     * clear the container before the request.
     */
    public void reloadCourses() {

        StudentCalendarRequest.getInstance().getCourseList(courseStatus, selectedSubjectId, pageIndex, 100, new ResultCallback<CourseModel>() {


            @Override
            public void onSuccess(CourseModel courseModel) {
                onCoursesLoaded(courseModel);
            }

            public void onCoursesLoaded(CourseModel courseModel) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (courseModel.items != null && courseModel.items.size() > 0) {
                    subjectSelector.setVisibility(View.VISIBLE);
                    if (pageIndex == 1) {
                        // Old rows are removed only here, just before the new page-1 rows are
                        // added, so the list never shows blank while waiting.
                        courseContainer.removeAllViews();
                        for (int i = 0; i < courseModel.items.size(); i++) {
                            CourseItemView itemView = new CourseItemView(getActivity());
                            itemView.setPosition(i);
                            itemView.setCourseData(courseModel.items.get(i));
                            itemView.setTeacherData(courseModel.items.get(i).teacherList);
                            itemView.setOnItemViewClickListener(new CourseItemView.OnItemViewClickListener() {
                                @Override
                                public void onItemClick(CourseModel.ItemsBean itemsBean) {
                                    CourseDetailActivity.start(getContext(), itemsBean.courseId);
                                }
                            });
                            courseContainer.addView(itemView);
                        }
                    }

                } else {
                    // The container is cleared only when pageIndex is 1. The empty placeholder is
                    // then added, and if pageIndex were not 1 it would go below any rows still
                    // showing.
                    if (pageIndex == 1) {
                        courseContainer.removeAllViews();
                    }
                    courseContainer.addView(emptyView);
                    subjectSelector.setVisibility(View.GONE);
                }
                refreshLayout.setEnableLoadMore(courseModel.hasMore == 1 ? true : false);

            }

            @Override
            public void onFailure(String msg) {
                // On failure the current rows are replaced by the error placeholder.
                courseContainer.removeAllViews();
                courseContainer.addView(errorView);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (pageIndex == 1) {
                    showFirstPageError(msg);
                } else {
                    showToast(msg);
                }
            }
        });
    }


    public void onLoadStart() {

    }

    public void onLoadFinish() {

    }

    /**
     * Reloads on every resume, including the first one. On first display, courses are therefore
     * requested both here and from the subjects callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCourses();

    }


    public void showFirstPageError(String errorMsg) {

    }

    /**
     * 开始上课的EventBus发送事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void livingStart(LivingStartEvent event) {
        // Same switch to ongoing courses as a tap on the ongoing title, with the 22 to 30 sp
        // animation, run on the main thread as the annotation requires.
        courseStatus = 1;
        subjectSelector.setVisibility(View.GONE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float anim = (float) animation.getAnimatedValue();
                tvClassing.setTextSize(22 + 8 * anim);
                tvClassOver.setTextSize(30 - 8 * anim);
                tabIndex = 1;
            }
        });
        loadCourses();

        // As with the title tap, this fires onTabSelected and a second load only if tab 1 was
        // selected.
        tabLayout.getTabAt(0).select();
    }

    /**
     * 刷新页面数据的EventBus发送事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCourseList(RefreshCourseListEvent event) {

        // Reloads with the current status, subject and page, showing the loading dialog.
        loadCourses();

    }

}
