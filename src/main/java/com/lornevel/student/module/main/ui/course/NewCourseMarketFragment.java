/*
 * Builds a course screen that switches between two course lists, ongoing (status 1) and finished
 * (status 2), each a CourseMarketInnerFragment stacked in one frame and swapped by show/hide.
 * Header text labels and a tab bar both route to selectClassing or selectClassOver, which set
 * courseStatus and reload; courseStatus then decides which inner list gets every load, load-more
 * and refresh request. The shared SmartRefreshLayout is finished by callbacks from whichever inner
 * list answers. Startup runs views, listeners, then the calendar, whose subject request triggers
 * the first load. On resume it also polls message red-dot state and reports it to a host activity
 * implementing ViewStateListener.
 */
package com.lornevel.student.module.main.ui.course;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.ViewStateListener;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.models.CourseFilterModel;
import com.lornevel.student.module.main.request.models.MessageModels;
import com.lornevel.student.module.main.ui.calendar.CourseCalendarActivity;
import com.lornevel.student.module.main.ui.task.tab.TabEntity;
import com.lornevel.student.module.main.widgets.ClassicsRefreshHeader;
import com.lornevel.student.module.main.widgets.SubjectFilterPopup;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课程页
 */
public class NewCourseMarketFragment extends BaseFragment implements OnLoadMoreListener,
    OnRefreshListener {

  /**
   * 课程中
   */
  private TextView tvClassing;
  /**
   * 已结课
   */
  private TextView tvClassOver;
  /**
   * 全部学科
   */
  private TextView tvAllSubject;
  /**
   * 日历
   */
  private TextView tvCalendar;
  /**
   * 全部学科布局
   */
  private LinearLayout llSubjectSel;
  /**
   * 全部学科下拉箭头
   */
  private ImageView imgSubjectArrow;
  /**
   * 科目筛选列表
   */
  private List<CourseFilterModel.SubjectListBean> subjectList;
  /**
   * Inner list created with status 1; it is the one shown first and the only one reloaded in
   * onResume.
   */
  public CourseMarketInnerFragment classingFragment;
  private CourseMarketInnerFragment classOverFragment;
  private FrameLayout frameCourse;
  private SmartRefreshLayout refreshLayout;

  //当前课程状态（1：未完成，2：已完成）
  private int courseStatus = 1;
  /**
   * Starts as "-1" and changes only when a subject is chosen in the popup; it is passed to every
   * load, load-more and refresh of either list, so a subject picked on the finished list still
   * applies after switching back to the ongoing one.
   */
  private String selectedSubjectId = "-1";
  private int pageIndex = 1;
  private int pageSize = 10;
  private ViewPager viewPager;
  private CommonTabLayout tabLayout;
  /**
   * Position of the chosen subject, handed to each newly created popup.
   */
  private int subjectIndex = 0;
  /**
   * Titles and both icon arrays are read with the same index in initViews, so all three must keep
   * the same length.
   */
  private String[] tabTitles = new String[]{"开课中", "已结课"};
  private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
  private int[] tabIconsSelected = new int[]{R.drawable.arrow, R.drawable.arrow};
  private int[] tabIcons = new int[]{R.drawable.arrow, R.drawable.arrow};
  private AppBarLayout appBarLayout;
  /**
   * Set in onAttach only when the host context implements ViewStateListener; otherwise it stays
   * null and the red-dot handler skips the call.
   */
  private ViewStateListener courseListener;


  public static NewCourseMarketFragment newInstance() {
    Bundle args = new Bundle();
    NewCourseMarketFragment fragment = new NewCourseMarketFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(
        R.layout.fragment_new_course_market, container, false);
    // Order matters: initListeners uses the views found by initViews, and initCalendar ends in
    // requestSubjects, whose success calls loadCourses on the inner fragments created in
    // initViews.
    initViews(rootView);
    initListeners();
    initCalendar();
    return rootView;
  }

  public void initViews(View rootView) {
    frameCourse = rootView.findViewById(R.id.frame_course);
    classingFragment = CourseMarketInnerFragment.newInstance(1);
    classOverFragment = CourseMarketInnerFragment.newInstance(2);
    // Both inner lists get the same callback: on success it stops the refresh and load-more
    // animations and enables pull-up only when hasMore is exactly 1, so hasMore 0 disables further
    // paging.
    classingFragment.setCallback(new CourseMarketInnerFragment.CourseListCallback() {
      @Override
      public void onHasMoreChanged(int hasMore) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(hasMore == 1);
      }

      // On failure both animations end marked as failed; the load-more enabled state is left as it
      // was.
      @Override
      public void onLoadFailed() {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
      }
    });

    classOverFragment.setCallback(new CourseMarketInnerFragment.CourseListCallback() {
      @Override
      public void onHasMoreChanged(int hasMore) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(hasMore == 1);
      }

      @Override
      public void onLoadFailed() {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
      }
    });

    // Fragments already registered under these tags in the activity's manager are removed first,
    // so adding fresh instances does not leave two copies in frame_course.
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment oldClassing = getActivity().getSupportFragmentManager()
        .findFragmentByTag("courseClassingFragment");
    if (oldClassing != null) {
      transaction.remove(oldClassing);
    }
    Fragment oldClassOver = getActivity().getSupportFragmentManager()
        .findFragmentByTag("courseClassOverFragment");
    if (oldClassOver != null) {
      transaction.remove(oldClassOver);
    }
    transaction.add(R.id.frame_course, classingFragment, "courseClassingFragment");
    transaction.add(R.id.frame_course, classOverFragment, "courseClassOverFragment");
    transaction.commit();
    // A second transaction shows the ongoing list and hides the finished one, matching the default
    // courseStatus of 1.
    getActivity().getSupportFragmentManager().beginTransaction().show(classingFragment)
        .hide(classOverFragment).commitAllowingStateLoss();

    tvClassing = rootView.findViewById(R.id.tv_classing);
    tvClassOver = rootView.findViewById(R.id.tv_classover);
    // A disabled label marks the selected status: with status 1, tvClassing is disabled and
    // tvClassOver is enabled.
    tvClassing.setEnabled(courseStatus != 1);
    tvClassOver.setEnabled(courseStatus != 2);
    tvAllSubject = rootView.findViewById(R.id.tv_allsubj);

    CommonUtils.setBoldStroke(tvClassing, 2.0f);
    CommonUtils.setBoldStroke(tvClassOver, 2.0f);

    tvCalendar = rootView.findViewById(R.id.tv_calander);
    llSubjectSel = rootView.findViewById(R.id.ll_subject_sel);
    imgSubjectArrow = rootView.findViewById(R.id.img_subject_arrow);
    appBarLayout = rootView.findViewById(R.id.app_bar_layout);


    tabLayout = rootView.findViewById(R.id.commontablayout_course);
    // Builds one tab entry per title, pairing it with its normal and selected icon.
    for (int i = 0; i < tabTitles.length; i++) {
      tabEntities.add(new TabEntity(tabTitles[i], tabIcons[i], tabIconsSelected[i]));
    }
    tabLayout.setTabData(tabEntities);


    refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_course);
    refreshLayout.setRefreshHeader(new ClassicsRefreshHeader(getActivity()));
    refreshLayout.setHeaderHeight(70.0f);
    // This fragment takes refresh and load-more itself and forwards each to whichever inner list
    // is active.
    refreshLayout.setOnRefreshListener(NewCourseMarketFragment.this);
    refreshLayout.setOnLoadMoreListener(NewCourseMarketFragment.this);
    refreshLayout.setEnableAutoLoadMore(true);
    refreshLayout.setEnableOverScrollBounce(false);
  }

  //为控件设置监听事件
  public void initListeners() {
    // A label click switches the list and also moves the tab bar, so both controls show the same
    // status.
    tvClassing.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectClassing();
        tabLayout.setCurrentTab(0);
        AppUtils.fetchData("myCourse_classingTab");
      }
    });
    tvClassOver.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectClassOver();
        tabLayout.setCurrentTab(1);
        AppUtils.fetchData("myCourse_classedTab");
      }
    });
    /**
     * 全部学科
     */
    tvAllSubject.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.fetchData("myCourse_classed_switchSubjectEnter");
        // A new popup is built on each click, anchored to tvAllSubject. subjectList stays null
        // until requestSubjects succeeds, so an earlier click shows the popup with no subjects
        // set.
        final SubjectFilterPopup popup = new SubjectFilterPopup(getActivity(), tvAllSubject,
            subjectIndex);
        popup.setAnimationStyle(R.style.SubjectPopAnimate);
        if (subjectList != null)
          popup.setSubjects(subjectList);
        popup.show();
        popup.setOnSubjectSelectListener(new SubjectFilterPopup.OnSubjectSelectListener() {
          @Override
          public void onSubjectSelect(CourseFilterModel.SubjectListBean subjectListBean, int index) {
            selectedSubjectId = subjectListBean.subjectId;
            subjectIndex = index;
            tvAllSubject.setText(subjectListBean.subjectName);
            loadCourses();
            AppUtils.fetchData("myCourse_classed_switchSubjectOK");
          }
        });
        popup.setOnArrowStateListener(new SubjectFilterPopup.OnArrowStateListener() {
          @Override
          public void onArrowStateChanged(boolean isUp) {
            // The arrow turns 0→180 degrees when the popup reports a state change, and
            // setFillAfter keeps that pose; on dismiss it turns 180→360, ending where it started.
            RotateAnimation rotate1 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
            rotate1.setDuration(300);
            rotate1.setFillAfter(true);
            imgSubjectArrow.startAnimation(rotate1);
          }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            RotateAnimation rotate1 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate1.setDuration(300);
            rotate1.setFillAfter(true);
            imgSubjectArrow.startAnimation(rotate1);
          }
        });
      }
    });


    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        // The offset grows more negative as the app bar collapses, so the tab bar appears once it
        // has moved 119 or more pixels. For example, -120 shows the tabs and -50 hides them.
        if (i <= -119) {
          tabLayout.setVisibility(View.VISIBLE);
        } else {
          tabLayout.setVisibility(View.GONE);
        }
      }
    });


    // Tab selection switches lists like the labels do but sends no fetchData event; reselecting a
    // tab does nothing.
    tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {

        if (position == 0) {
          selectClassing();
        } else if (position == 1) {
          selectClassOver();
        }
      }

      @Override
      public void onTabReselect(int position) {

      }
    });


  }

  //默认选中开课中
  private void selectClassing() {
    // Shows the ongoing list, sets status 1 and hides the subject filter row. The animator then
    // grows tvClassing from 20 to 30 and shrinks tvClassOver from 30 to 20 over 200 ms; at value
    // 0.5 both are 25.
    getActivity().getSupportFragmentManager().beginTransaction().show(classingFragment)
        .hide(classOverFragment).commitAllowingStateLoss();

    courseStatus = 1;
    tvClassing.setEnabled(false);
    tvClassOver.setEnabled(true);
    llSubjectSel.setVisibility(View.GONE);
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    valueAnimator.setDuration(200);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.start();
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (float) animation.getAnimatedValue();
        tvClassing.setTextSize(20 + currentValue * 10);
        tvClassOver.setTextSize(30 - currentValue * 10);
      }
    });
    // Every switch reloads the newly shown list from its first page.
    loadCourses();
  }

  //结课筛选
  private void selectClassOver() {
    getActivity().getSupportFragmentManager().beginTransaction().show(classOverFragment)
        .hide(classingFragment).commitAllowingStateLoss();
    courseStatus = 2;
    tvClassing.setEnabled(true);
    tvClassOver.setEnabled(false);
    // The subject filter row is shown only while the finished list is active.
    llSubjectSel.setVisibility(View.VISIBLE);

    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    valueAnimator.setDuration(200);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.start();
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (float) animation.getAnimatedValue();
        Logger2.error("currentValue===" + currentValue);
        tvClassOver.setTextSize(20 + currentValue * 10);
        // Mirrors selectClassing: the finished label grows from 20 to 30 while the ongoing label
        // shrinks from 30 to 20.
        tvClassing.setTextSize(30 - currentValue * 10);
      }
    });
    loadCourses();
  }


  public void initCalendar() {
    // Shows only the day of the month, so on the 7th the label reads "7". It is set once when the
    // view is created.
    int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    tvCalendar.setText(currentDay + "");
    tvCalendar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CourseCalendarActivity.start(getActivity());
      }
    });
    requestSubjects();
  }

  /**
   * 从网络层获取课程筛选
   */
  public void requestSubjects() {
    // On success the result is cast to CourseFilterModel, its subject list stored, and the active
    // list loaded; on failure only a toast with the message is shown.
    StudentCalendarRequest.getInstance().getCourseFilters(new ResultCallback() {
      @Override
      public void onSuccess(Object obj) {
        handleSubjects((CourseFilterModel) obj);
      }

      private void handleSubjects(CourseFilterModel subjectListModel) {
        subjectList = subjectListModel.subjectList;
        loadCourses();
      }

      @Override
      public void onFailure(String msg) {
        showToast(msg);
      }
    });
  }

  /**
   * 从网络层获取课程列表数据
   */
  public void loadCourses() {
    // Only statuses 1 and 2 dispatch a load; the true flag and the current filter id go to the
    // active inner list.
    showLoading();
    if (courseStatus == 1) {
      classingFragment.loadCourses(selectedSubjectId, true);
    } else if (courseStatus == 2) {
      classOverFragment.loadCourses(selectedSubjectId, true);
    }
  }

  public void onError(String msg) {
  }


  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Asks the active inner list for its next page with the current filter; the inner list's
    // callback then finishes the pull-up.
    if (courseStatus == 1) {
      classingFragment.loadNextPage(selectedSubjectId);
    } else if (courseStatus == 2) {
      classOverFragment.loadNextPage(selectedSubjectId);
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // Reloads the active list; only the ongoing list also passes the refresh event key to
    // fetchData.
    if (courseStatus == 1) {
      classingFragment.reloadCourses(selectedSubjectId);
      AppUtils.fetchData("myCourse_live_refresh");
    } else if (courseStatus == 2) {
      classOverFragment.reloadCourses(selectedSubjectId);
    }
  }

  @Override
  public void onResume() {
    // Refreshes the red dot on every resume but reloads only the ongoing list, and only when it is
    // active.
    super.onResume();
    requestMessageRedDot();
    if (courseStatus == 1) {
      classingFragment.reloadCourses(selectedSubjectId);
    }
  }

  /**
   * 展示消息红点
   */
  private void requestMessageRedDot() {
    StudentCalendarRequest.getInstance().addDisposable(new StatusCallback() {

      @Override
      public void onSuccess(Object obj) {
        handleMessages((MessageModels) obj);
      }

      private void handleMessages(MessageModels messageModels) {
        // A task red dot of 1 stores true and reports true. Otherwise, a message red dot of 0
        // stores true and reports false. Any other combination changes nothing.
        if (messageModels.getTaskReddot() == 1) {
          SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
          if (courseListener != null) {
            courseListener.onStateChanged(true, 0);
          }
        } else {
          if (messageModels.getMessageReddot() == 0) {
            SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
            if (courseListener != null) {
              courseListener.onStateChanged(false, 0);
            }
          }
        }
      }

      // Errors are ignored, leaving the stored flag and the host's state as they were.
      @Override
      public void onError(int errno, String errmsg) {
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ViewStateListener) {
      courseListener = (ViewStateListener) context;
    }
  }
}
