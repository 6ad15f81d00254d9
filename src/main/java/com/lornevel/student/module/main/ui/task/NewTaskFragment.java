/*
 * Builds the student task screen: three TaskInnerFragment pages (working, submitted, corrected)
 * stacked in one frame, switched by header texts, a tab strip, and EventBus events. The field
 * dataType (1 working, 2 corrected, 3 submitted) records which page is shown. The select*Tab
 * methods set it, and onRefresh, onLoadMore and reloadCurrent read it to route the pull-to-refresh
 * gestures to that page. Each page reports back through a TaskListener, which ends the gesture and
 * calls refreshRedDot to fetch badge counts for the header, tabs, message animation and host
 * activity. onCreateView registers with EventBus and onDestroy unregisters.
 */
package com.lornevel.student.module.main.ui.task;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.student.module.main.request.models.MessageModels;
import com.lornevel.student.module.main.ui.message.MessageDetailActivity;
import com.lornevel.student.module.main.ui.task.tab.TabEntity;
import com.lornevel.student.module.main.widgets.ClassicsRefreshHeader;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.widgets.ClassicsRefreshFooter;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both SmartRefreshLayout listener interfaces so the single refresh wrapper can forward
 * pull-down and load-more gestures to whichever inner page dataType names.
 */
public class NewTaskFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    /**
     * Message entry animation: playing while messages wait (getMessageReddot() > 0), reset to its
     * first frame otherwise; tapping it opens the message detail screen.
     */
    private LottieAnimationView lottieMsg;
    private AppBarLayout appBarLayout;
    private CommonTabLayout tabLayout;
    /**
     * Set in onAttach only when the host activity implements ViewStateListener; stays null
     * otherwise, so every use is null-checked.
     */
    private ViewStateListener callback;

    /**
     * Which page is shown: 1 working, 2 corrected, 3 submitted. Note this is not the tab index,
     * whose order is 0 working, 1 submitted, 2 corrected.
     */
    private int dataType = 1;
    private int taskType = 1;

    private TextView tvUndone, tvCorrected, tvSubmitted, tvCount;
    private ImageView ivUnfinish;
    /**
     * Order fixes the tab indices used throughout: 0 working, 1 submitted, 2 corrected.
     */
    private String[] tabTitles = {"待完成", "已提交", "已批改"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Selected and unselected icon arrays must have at least tabTitles.length entries, since
     * initViews indexes all three arrays with the same i.
     */
    private int[] tabSelectedIcons = {R.drawable.arrow, R.drawable.arrow, R.drawable.arrow};
    private int[] tabUnselectedIcons = {R.drawable.arrow, R.drawable.arrow, R.drawable.arrow};
    private FrameLayout frameTask;
    /**
     * The three pages are created once per view in initViews and kept for the fragment's lifetime;
     * every show/hide transaction and listener refers to these instances.
     */
    private TaskInnerFragment workingFragment;
    private TaskInnerFragment correctedFragment;
    private TaskInnerFragment submittedFragment;

    private RelativeLayout layoutTask1;
    private RelativeLayout layoutTask2;
    private RelativeLayout layoutTask3;
    /**
     * The type lands in the "dataType" argument; initDataType turns a 0 into 1, so newInstance(0)
     * opens the working page, while newInstance(3) opens the submitted one.
     */
    public static NewTaskFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        NewTaskFragment fragment = new NewTaskFragment();
        bundle.putInt("dataType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calls onInitData each time the base class reports the fragment visible; onInitData currently
     * has an empty body.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        onInitData();

    }

    public void onInitData() {

    }

    /**
     * Order matters: initDataType must run before initViews, which picks the starting page from
     * dataType. initViews must run before initListeners, which attaches listeners to the pages and
     * views it creates.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_newtask, container, false);
        initDataType();
        initViews(rootView);
        startMessageAnimation();
        initListeners();
        return rootView;
    }

    /**
     * Bundle.getInt yields 0 when the key is absent, so a missing or zero argument falls back to
     * the working page (1).
     */
    private void initDataType() {
        // 默认为待完成
        dataType = getArguments().getInt("dataType") == 0 ? 1 : getArguments().getInt("dataType");
    }

    /**
     * Looks up the views, adds all three pages to frame_task, builds the tab strip, configures the
     * refresh wrapper, and finally selects the page that dataType names.
     */
    private void initViews(View rootView) {
        frameTask = (FrameLayout) rootView.findViewById(R.id.frame_task);
        workingFragment = TaskInnerFragment.newInstance(1);
        submittedFragment = TaskInnerFragment.newInstance(3);
        correctedFragment = TaskInnerFragment.newInstance(2);
        // All three pages are added to the hosting activity's fragment manager in one transaction
        // under distinct tags, and each page's newInstance argument matches the dataType value
        // that selects it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_task, workingFragment, "fragment");
        fragmentTransaction.add(R.id.frame_task, submittedFragment, "fragment3");
        fragmentTransaction.add(R.id.frame_task, correctedFragment, "fragment2");
        fragmentTransaction.commit();
        // Makes the working page the visible one first; the select call at the end of this method
        // then switches to the submitted or corrected page when dataType asks for it.
        getActivity().getSupportFragmentManager().beginTransaction().show(workingFragment).hide(correctedFragment).hide(submittedFragment).commitAllowingStateLoss();

        tabLayout = (CommonTabLayout) rootView.findViewById(R.id.commontablayout_task);
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabUnselectedIcons[i], tabSelectedIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        // Drops the outline stroke of the numeric badge on tab 2, the one refreshRedDot fills with
        // the correction count.
        tabLayout.getMsgView(2).setStrokeWidth(0);
        lottieMsg = (LottieAnimationView) rootView.findViewById(R.id.lottie_task_msg);
        lottieMsg.setSpeed(1.5f);
        lottieMsg.playAnimation();

        tvUndone = (TextView) rootView.findViewById(R.id.tv_task_wpg);
        tvCorrected = (TextView) rootView.findViewById(R.id.tv_task_ypg);
        tvSubmitted = (TextView) rootView.findViewById(R.id.tv_task_ytj);
        layoutTask1 = (RelativeLayout) rootView.findViewById(R.id.rl_task1);
        layoutTask2 = (RelativeLayout) rootView.findViewById(R.id.rl_task2);
        layoutTask3 = (RelativeLayout) rootView.findViewById(R.id.rl_task3);


        // Initial sizes and enabled states mirror what the select methods apply, so the header is
        // consistent before the first selection runs.
        tvUndone.setTextSize(30);
        tvCorrected.setTextSize(20);
        tvSubmitted.setTextSize(20);

        tvUndone.setEnabled(dataType == 1);
        tvCorrected.setEnabled(dataType == 2);
        tvSubmitted.setEnabled(dataType == 3);

        tvCount = (TextView) rootView.findViewById(R.id.tv_task_count);

        CommonUtils.setBoldStroke(tvUndone, 2.2f);
        CommonUtils.setBoldStroke(tvCorrected, 2.2f);
        CommonUtils.setBoldStroke(tvSubmitted, 2.2f);
        CommonUtils.setBoldStroke(tvCount, 0.8f);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_task);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout_task);
        ivUnfinish = (ImageView) rootView.findViewById(R.id.img_task_unfinish);
        refreshLayout.setRefreshHeader(new ClassicsRefreshHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsRefreshFooter(getActivity()));
        // Pull-down header is 70 high and, per SmartRefreshLayout, can be dragged to twice that
        // height; overscroll bounce is off.
        refreshLayout.setHeaderHeight(70);
        refreshLayout.setHeaderMaxDragRate(2);
        refreshLayout.setEnableOverScrollBounce(false);
        // This fragment implements both listener interfaces: onLoadMore loads the next page and
        // onRefresh reloads page 1.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableAutoLoadMore(true);

        // Values other than 1, 2 or 3 select no page here, leaving the working page shown from the
        // earlier transaction.
        if (dataType == 1) {
            selectWorkingTab();
        } else if (dataType == 2) {
            selectCorrectedTab();
        } else if (dataType == 3) {
            selectSubmittedTab();
        }
    }


    /**
     * Wires each page's TaskListener, the three header texts, the tab strip, the app-bar offset
     * and the message animation. Each handler funnels into select*Tab, reloadCurrent or
     * refreshRedDot.
     */
    private void initListeners() {
        workingFragment.setListener(new TaskInnerFragment.TaskListener() {
            // A finished load from the working page ends both gestures and enables load-more only
            // when the page says more exists. It refreshes the badges, then shows the unfinished
            // icon and the dot on tab 0 when waitingCount is positive.
            @Override
            public void onLoadResult(boolean canLoadMore, int waitingCount) {
                Logger2.error(" fragment.setGetDataListener success");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(canLoadMore);
                refreshRedDot();
                if (waitingCount > 0) {
                    ivUnfinish.setVisibility(View.VISIBLE);
                    tabLayout.showDot(0);
                } else {
                    ivUnfinish.setVisibility(View.GONE);
                    tabLayout.hideMsg(0);
                }

            }

            @Override
            public void onLoadFailed() {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            // Only working-page items trigger sign-in; the seqId is checked with the server in
            // submitSignInCode.
            @Override
            public void onItemClick(String seqId) {
                submitSignInCode(seqId);
            }
        });

        correctedFragment.setListener(new TaskInnerFragment.TaskListener() {
            // A positive count from the corrected page is written into tvCount and the badge on
            // tab 2; zero or less leaves both as refreshRedDot sets them.
            @Override
            public void onLoadResult(boolean canLoadMore, int correctedCount) {
                Logger2.error(" fragment2.setGetDataListener success");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(canLoadMore);
                refreshRedDot();
                if (correctedCount > 0) {

                    if (correctedCount > 0) {
                        tvCount.setVisibility(View.VISIBLE);
                        tvCount.setText(correctedCount + "");
                        tabLayout.showMsg(2, correctedCount);
                    } else {
                        tvCount.setVisibility(View.GONE);
                        tabLayout.hideMsg(2);
                    }
                }

            }

            @Override
            public void onLoadFailed() {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onItemClick(String seqId) {

            }
        });

        submittedFragment.setListener(new TaskInnerFragment.TaskListener() {
            // Same handling as the corrected page: a positive count updates tvCount and the tab 2
            // badge.
            @Override
            public void onLoadResult(boolean canLoadMore, int correctedCount) {
                Logger2.error(" fragment3.setGetDataListener success");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(canLoadMore);
                refreshRedDot();
                if (correctedCount > 0) {

                    if (correctedCount > 0) {
                        tvCount.setVisibility(View.VISIBLE);
                        tvCount.setText(correctedCount + "");
                        tabLayout.showMsg(2, correctedCount);
                    } else {
                        tvCount.setVisibility(View.GONE);
                        tabLayout.hideMsg(2);
                    }
                }

            }

            @Override
            public void onLoadFailed() {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onItemClick(String seqId) {

            }
        });

        // Header taps move the tab strip to the matching index, switch the page, reload it with
        // the header shown, and record an event name through AppUtils.fetchData. The current
        // page's header text is disabled by the select methods, so it fires no click.
        tvUndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.setCurrentTab(0);
                selectWorkingTab();
                reloadCurrent(true);
                AppUtils.fetchData("studyTask_working");
            }
        });

        tvCorrected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.setCurrentTab(2);
                selectCorrectedTab();
                reloadCurrent(true);
                AppUtils.fetchData("studyTask_corrected");
            }
        });

        tvSubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabLayout.setCurrentTab(1);

                selectSubmittedTab();
                reloadCurrent(true);
                AppUtils.fetchData("studyTask_submitted");

            }
        });

        // Maps tab index to page: 0 working, 1 submitted, 2 corrected. Tapping tab 1, for example,
        // calls selectSubmittedTab, which sets dataType to 3.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int tabIndex) {
                if (tabIndex == 0) {
                    selectWorkingTab();
                    reloadCurrent(true);
                } else if (tabIndex == 1) {
                    selectSubmittedTab();
                    reloadCurrent(true);
                } else if (tabIndex == 2) {
                    selectCorrectedTab();
                    reloadCurrent(true);
                }
            }

            @Override
            public void onTabReselect(int tabIndex) {

            }
        });

        // The tab strip appears only once the app bar has scrolled up to an offset of -119 or
        // beyond. At -120 it shows; at -50 it hides again, leaving the header texts as the
        // switcher.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset <= -119) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the message animation logs an event and requests messages. On success it opens
        // MessageDetailActivity with the messageId extra 1003, and on failure it shows the error
        // as a toast.
        lottieMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.fetchData("studyTask_messageEnter");
                StudentRequest.getInstance().loadMessages(new ResultCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        openMessageDetail((MessageList) model);
                    }

                    private void openMessageDetail(MessageList result) {
                        startActivity(new Intent(getActivity(), MessageDetailActivity.class).putExtra("messageId", 1003));
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Shows the working page and hides the other two, records dataType 1, and disables the working
     * header while enabling the others. Through the animator callback it gives the working header
     * the large text size, then moves the tab strip to index 0.
     */
    private void selectWorkingTab() {
        getActivity().getSupportFragmentManager().beginTransaction().show(workingFragment).hide(correctedFragment).hide(submittedFragment).commitAllowingStateLoss();
        dataType = 1;
        tvUndone.setEnabled(false);
        tvCorrected.setEnabled(true);
        tvSubmitted.setEnabled(true);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 1f);
        scaleAnim.setDuration(100);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.start();
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animVal = (Float) valueAnimator.getAnimatedValue();
                tvUndone.setTextSize(30);
                tvCorrected.setTextSize(20);
                tvSubmitted.setTextSize(20);
            }
        });
        tabLayout.setCurrentTab(0);
    }

    /**
     * Corrected counterpart of selectWorkingTab: dataType 2, corrected header large and disabled,
     * tab strip on index 2.
     */
    private void selectCorrectedTab() {
        getActivity().getSupportFragmentManager().beginTransaction().show(correctedFragment).hide(workingFragment).hide(submittedFragment).commitAllowingStateLoss();
        dataType = 2;
        tvUndone.setEnabled(true);
        tvCorrected.setEnabled(false);
        tvSubmitted.setEnabled(true);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 1f);
        scaleAnim.setDuration(100);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.start();
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animVal = (Float) valueAnimator.getAnimatedValue();
                tvCorrected.setTextSize(30);
                tvUndone.setTextSize(20);
                tvSubmitted.setTextSize(20);
            }
        });
        tabLayout.setCurrentTab(2);
    }

    /**
     * Submitted counterpart of selectWorkingTab: dataType 3, submitted header large and disabled,
     * tab strip on index 1.
     */
    private void selectSubmittedTab() {
        getActivity().getSupportFragmentManager().beginTransaction().show(submittedFragment).hide(correctedFragment).hide(workingFragment).commitAllowingStateLoss();
        dataType = 3;
        tvUndone.setEnabled(true);
        tvCorrected.setEnabled(true);
        tvSubmitted.setEnabled(false);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0f, 1f);
        scaleAnim.setDuration(100);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.start();
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animVal = (Float) valueAnimator.getAnimatedValue();
                tvSubmitted.setTextSize(30);
                tvUndone.setTextSize(20);
                tvCorrected.setTextSize(20);
            }
        });
        tabLayout.setCurrentTab(1);
    }

    private void startMessageAnimation() {
        lottieMsg.setSpeed(1.5f);
        lottieMsg.playAnimation();
    }

    // load more for the currently shown tab
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // dataType values other than 1, 2 or 3 forward the gesture to no page.
        if (dataType == 1) {
            workingFragment.loadMore();
        } else if (dataType == 2) {
            correctedFragment.loadMore();
        } else if (dataType == 3) {
            submittedFragment.loadMore();
        }
    }

    // refresh for the currently shown tab
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (dataType == 1) {
            workingFragment.onRefresh();
        } else if (dataType == 2) {
            correctedFragment.onRefresh();
        } else if (dataType == 3) {
            submittedFragment.onRefresh();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof ViewStateListener) {
            callback = (ViewStateListener) activity;
        }
    }

    /**
     * Reloads the page named by dataType; autoHeader is passed through to
     * TaskInnerFragment.loadData. Values other than 1, 2 or 3 reload nothing.
     */
    public void reloadCurrent(boolean autoHeader) {
        if (dataType == 1) {
            workingFragment.loadData(autoHeader);
        } else if (dataType == 2) {
            correctedFragment.loadData(autoHeader);
        } else if (dataType == 3) {
            submittedFragment.loadData(autoHeader);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the shown page on every resume, so returning from a detail or sign-in screen
        // shows fresh data; the page's TaskListener then updates the badges.
        reloadCurrent(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again are the badge counts fetched; hiding it
        // fetches nothing.
        if (!hidden) {
            refreshRedDot();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration failures are swallowed so teardown always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Requests badge counts through StudentCalendarRequest and applies each one. Check count goes
     * to tvCount and the tab 2 badge, undone count to the unfinished icon and the tab 0 dot, and
     * message count to the animation. Task and message counts go to the preference flag and the
     * host callback.
     */
    private void refreshRedDot() {
        StudentCalendarRequest.getInstance().addDisposable(new StatusCallback<MessageModels>() {
            @Override
            public void onSuccess(MessageModels model) {
                updateRedDot(model);
            }

            private void updateRedDot(MessageModels result) {
                if (result.getCheckReddot() > 0) {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(result.getCheckReddot() + "");
                    tabLayout.showMsg(2, result.getCheckReddot());
                    tabLayout.setMsgMargin(2, -10, 0);
                } else {
                    tvCount.setVisibility(View.GONE);
                    tabLayout.hideMsg(2);
                }

                if (result.getUndoneReddot() > 0) {
                    ivUnfinish.setVisibility(View.VISIBLE);
                    tabLayout.showDot(0);
                } else {
                    ivUnfinish.setVisibility(View.GONE);
                    tabLayout.hideMsg(0);
                }


                if (result.getMessageReddot() > 0) {
                    lottieMsg.playAnimation();
                } else {
                    lottieMsg.setProgress(0.0f);
                    lottieMsg.cancelAnimation();
                }
                // A positive task count sets the flag and reports true to the host. With task 0
                // and message 0 it sets the flag and reports false. With task 0 but messages
                // waiting, neither the flag nor the host is touched.
                if (result.getTaskReddot() > 0) {
                    SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
                    if (callback != null) {
                        callback.onStateChanged(true, 0);
                    }
                } else if (result.getMessageReddot() == 0) {
                    SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
                    if (callback != null) {
                        callback.onStateChanged(false, 0);
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                // On a failed badge request the message animation is reset to its first frame and
                // stopped; the other badges keep their current state.
                lottieMsg.setProgress(0.0f);
                lottieMsg.cancelAnimation();
            }
        });
    }

    /**
     * Shows a loading indicator and sends the item's seqId to the server. On success it opens
     * SignInCodeActivity with that same seqId. Every error path dismisses the indicator first.
     */
    private void submitSignInCode(String code) {
        showLoading();
        StudentCalendarRequest.getInstance().getAttendanceBySeqId(code, new StatusCallback<String>() {
            @Override
            public void onSuccess(String model) {
                onSignInCodeSuccess(model);
            }

            private void onSignInCodeSuccess(String model) {
                dismissLoading();
                SignInCodeActivity.start(getActivity(), code);
            }

            // Inside this method the parameter named code is the numeric error code, not the
            // seqId. Codes 205 and 206 show the server message in a confirm dialog whose button
            // starts autoRefresh, which runs onRefresh on the shown page. Any other code becomes a
            // toast.
            @Override
            public void onError(int code, String errorMessage) {
                dismissLoading();
                if (code == 205 || code == 206) {
                    DialogHelper.showConfirmDialogWithFlag(getActivity(), errorMessage, null, null, null, "确认", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            if (refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }
                        }
                    }, false);
                } else {
                    showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Receives every Integer posted on the main thread; 1 switches to the working page and 2 to
     * the corrected page without reloading, and other values are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataType(Integer event) {
        if (event == 1) {
            Logger2.error("onDataType" + event);

            getActivity().getSupportFragmentManager().beginTransaction().show(workingFragment).hide(correctedFragment).hide(submittedFragment).commitAllowingStateLoss();
            selectWorkingTab();
        } else if (event == 2) {
            Logger2.error("onDataType" + event);

            getActivity().getSupportFragmentManager().beginTransaction().show(correctedFragment).hide(workingFragment).hide(submittedFragment).commitAllowingStateLoss();
            selectCorrectedTab();
        }
    }

    /**
     * Also receives every posted Integer; only 20 switches to the submitted page and reloads it.
     * Posting 20 therefore leaves onDataType unaffected, while posting 1 leaves this method
     * unaffected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommited(Integer event) {
        if (event == 20) {
            selectSubmittedTab();
            reloadCurrent(true);
        }
    }
}
