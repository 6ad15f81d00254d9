/*
 * Shows one paged list of courses for a status given at creation. Pages come from the calendar
 * request, and for status 1 a header of live classes sits above the list. A host drives paging
 * through reloadCourses and loadNextPage and hears back through CourseListCallback; pageNo is the
 * state those calls and the request callbacks move up and down. For status 1, an empty first page
 * can once offer a child-account switch, whose login saves the user, sets up push and IM, then
 * reloads. A live class's PC-watch button leads to a QR scan, whose result is sent with that
 * class's data.
 */
package com.lornevel.student.module.main.ui.course;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.recycler.wrapper.HeaderFooterAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.igexin.sdk.PushManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.TIMCallBack;
import com.lornevel.im.ImSession;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ChildrenListBean;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.LivingCourseBean;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.ui.mine.MyCaptureActivity;
import com.lornevel.student.module.main.widgets.ChildSelectDialog;
import com.lornevel.student.module.main.widgets.LivingCourseView;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.event.RefreshCourseListEvent;
import com.lornevel.stulibrary.push.LorneVelIntentService;
import com.lornevel.stulibrary.push.LorneVelPushService;
import com.lornevel.stulibrary.utils.PermissionsChecker;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseMarketInnerFragment extends BaseFragment {
    private LinearLayout headerContainer;
    private View headerView;
    private HeaderFooterAdapter headerAdapter;
    private View emptyView;
    private TextView emptyMessageView;
    private RecyclerView recyclerView;
    private CourseAdapter courseAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Set from the arguments; 1 turns on the live-class header, the living-course request and the
     * child-select dialog.
     */
    private int courseStatus;
    /**
     * 1-based page sent with each course request: raised by loadNextPage, reset by reloadCourses,
     * lowered again when a later page fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private CourseListCallback callback;
    private ChildSelectDialog childSelectDialog;
    PermissionsChecker tipHelper;
    private final int scanRequestCode = 102;

    /**
     * Puts the status in the arguments bundle so onCreateView reads it back, including when the
     * system recreates the fragment.
     */
    public static CourseMarketInnerFragment newInstance(int courseStatus) {
        CourseMarketInnerFragment fragment = new CourseMarketInnerFragment();
        Bundle args = new Bundle();
        args.putInt("courseStatus", courseStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance while onDestroy unregisters only once,
        // and EventBus throws when one subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.fragment_course_classing, container, false);
        readArguments();
        initViews(view);
        return view;
    }

    private void readArguments() {
        // Falls back to status 1 when the key is absent.
        courseStatus = getArguments().getInt("courseStatus", 1);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_course_classing);
        emptyView = view.findViewById(R.id.empty_course_classing);
        emptyMessageView = view.findViewById(R.id.tv_empty_message);
        tipHelper = new PermissionsChecker(activity);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        courseAdapter = new CourseAdapter(getActivity());
        // The course adapter is wrapped so a header view can sit above the course rows; the
        // RecyclerView gets the wrapper, not the inner adapter.
        headerAdapter = new HeaderFooterAdapter(courseAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAdapter);

        // The header is only inflated here; it joins the list when the first non-empty
        // living-course response arrives. For other statuses headerView and headerContainer stay
        // null, and the living-course code runs only for status 1.
        if (courseStatus == 1) {
            //直播课header
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_classing, recyclerView, false);
            headerContainer = headerView.findViewById(R.id.header_root);
        }

        // Tapping a row opens the course detail screen for that item's courseId.
        courseAdapter.setListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseModel.ItemsBean courseBean) {
                CourseDetailActivity.start(getContext(), courseBean.courseId);
            }
        });
    }

    public void showCourses(final List<CourseModel.ItemsBean> courses) {
        // Replaces all rows, so it serves page 1 only; it also hides an empty or error view left
        // from an earlier load.
        emptyView.setVisibility(View.GONE);
        courseAdapter.setItems(courses);
    }

    public void appendCourses(final List<CourseModel.ItemsBean> courses) {
        // Adds after the existing rows without touching the empty view.
        courseAdapter.addItems(courses);
    }

    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyMessageView.setText("学习不停~");
    }

    public void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        emptyMessageView.setText("网络连接异常，请刷新重试");
        // Tapping the message retries with courseId "-1" and the loading dialog, at whatever page
        // pageNo holds.
        emptyMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourses("-1", true);
            }
        });
    }

    /**
     * Requests the current pageNo for courseStatus and, for status 1, the live classes as well;
     * the two responses are handled independently. The loading dialog is shown and dismissed only
     * when showLoadingDialog is true, and only around the course request.
     */
    public void loadCourses(String courseId, boolean showLoadingDialog) {
        if (showLoadingDialog) showLoading();

        StudentCalendarRequest.getInstance().getCourseList(courseStatus, courseId, pageNo, pageSize, new ResultCallback<CourseModel>() {
            @Override
            public void onSuccess(CourseModel model) {
                if (showLoadingDialog) dismissLoading();

                // A null model ends handling without calling the callback or touching the list.
                if (model != null) {
                    if (callback != null) {
                        // The host learns hasMore from each non-null response, before any rows
                        // change.
                        callback.onHasMoreChanged(model.hasMore);
                    }
                    // An empty or missing list on a later page leaves the rows as they are.
                    if (model.items != null && model.items.size() > 0) {
                        // Page 1 replaces the rows; any later page appends them.
                        if (pageNo == 1) {
                            showCourses(model.items);
                        } else {
                            // hasMore of 1 means more pages follow; any other value marks this as
                            // the last page. Example: page 3 returns 5 items with hasMore 0, so 6
                            // rows are appended.
                            if (model.hasMore != 1) {
                                // marker item appended when there are no more pages
                                CourseModel.ItemsBean bean = new CourseModel.ItemsBean();
                                bean.dataType = 888;
                                model.items.add(bean);
                            }
                            appendCourses(model.items);
                        }
                    } else if (pageNo == 1) {
                        // An empty or missing items list on page 1 clears the adapter and
                        // shows the empty state.
                        courseAdapter.clear();
                        showEmptyState();

                        if (courseStatus == 1) {
                            // The flag is set right after the first offer, so the child-select
                            // dialog is requested once per stored preferences, not once per empty
                            // load.
                            if (!SpUtils.getBoolean("showSelectChildDialog")) {
                                showChildSelectDialog();
                                SpUtils.setBoolean("showSelectChildDialog", true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The callback hears of the failure before pageNo is rolled back.
                if (callback != null) {
                    callback.onLoadFailed();
                }
                // Undoes the increment from loadNextPage so a retry asks for the same page; page 1
                // never goes below 1. Example: loadNextPage moves 2 to 3, the request fails, and
                // pageNo returns to 2.
                if (pageNo > 1) pageNo--;

                if (showLoadingDialog) dismissLoading();
                showToast(message);

                // The error view appears only when no rows are shown, so a failed next page keeps
                // the loaded list visible.
                if (courseAdapter.getDataSize() == 0) showNetworkError();
            }
        });

        if (courseStatus == 1) {
            StudentLessonRequest.getInstance().getLivingCourses(new ResultCallback<LivingCourseBean>() {
                @Override
                public void onSuccess(LivingCourseBean livingCourseBean) {
                    // Clearing first means each response rebuilds the header content instead of
                    // adding to it.
                    headerContainer.removeAllViews();
                    if (livingCourseBean != null && livingCourseBean.getClassList() != null && livingCourseBean.getClassList().size() > 0) {
                        for (int i = 0; i < livingCourseBean.getClassList().size(); i++) {
                            LivingCourseView livingCourseView = new LivingCourseView(getContext());
                            livingCourseView.setData(livingCourseBean.getClassList().get(i));

                            livingCourseView.setEnterFailedListener(new LivingCourseView.LivingClickListener() {
                                @Override
                                public void onLiveEnded() {
                                    // A class that has ended triggers a full reload with the
                                    // loading dialog, which also rebuilds this header.
                                    loadCourses("-1", true);
                                }

                                @SuppressLint("CheckResult")
                                @Override
                                public void onPcWatchClick(LivingCourseBean.ClassListBean classBean) {
                                    // Kept in fields because the scan result comes back later
                                    // through onActivityResult, which sends them with the scanned
                                    // code.
                                    selectedClass = classBean;
                                    playUrl = classBean.getPlayFlv();
                                    // The scanner needs the camera: when the permission is granted
                                    // the scan starts with MyCaptureActivity as its screen;
                                    // otherwise a toast asks for the permission.
                                    new RxPermissions(getActivity())
                                            .request(Manifest.permission.CAMERA)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) throws Exception {
                                                    if (granted) {
                                                        new IntentIntegrator(activity)
                                                                .setCaptureActivity(MyCaptureActivity.class)
                                                                .initiateScan();
                                                    } else {
                                                        showToast("若使用拍照功能请允许拍照权限");
                                                    }
                                                }
                                            });
                                }
                            });
                            headerContainer.addView(livingCourseView);
                        }
                        // Only reached when at least one living class was added to the container.
                        // The header goes in once; later loads only refill its container.
                        headerAdapter.removeAllHeaderViews();
                        headerAdapter.addHeaderView(headerView);
                    }
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
    }

    /**
     * Implemented by the host to learn each response's hasMore value and each course-request
     * failure.
     */
    public interface CourseListCallback {
        void onLoadFailed();

        void onHasMoreChanged(int hasMore);
    }

    public void setCallback(CourseListCallback callback) {
        this.callback = callback;
    }

    public void reloadCourses(String courseId) {
        // Resets to page 1 so the response replaces the rows, without a loading dialog.
        pageNo = 1;
        loadCourses(courseId, false);
    }

    public void loadNextPage(String courseId) {
        // pageNo is lowered again if this request fails.
        pageNo++;
        loadCourses(courseId, false);
    }

    private void showChildSelectDialog() {
        // Fetches the accounts tied to the stored phone number; the dialog appears only when at
        // least one child comes back, and an error response shows its message as a toast.
        StudentRequest.getInstance().loadInClassAccounts(UserInfo.getInstance().getPhone(), new StatusCallback<ChildrenListBean>() {
            @Override
            public void onSuccess(ChildrenListBean childrenListBean) {
                if (childrenListBean != null && childrenListBean.getChildren() != null && childrenListBean.getChildren().size() > 0) {
                    // The dialog is built and shown at most once per fragment instance; later
                    // calls with data do nothing while the field is set.
                    if (childSelectDialog == null) {
                        childSelectDialog = new ChildSelectDialog();
                        Bundle args = new Bundle();
                        // The children travel in the arguments under "list", which requires the
                        // returned list object to be Serializable.
                        args.putSerializable("list", (Serializable) childrenListBean.getChildren());
                        childSelectDialog.setArguments(args);
                        childSelectDialog.show(getActivity().getFragmentManager(), "ChildSelectDialogFragment");
                        childSelectDialog.setOnChildSelectedListener(new ChildSelectDialog.OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(final LoginUserInfo.UserBean userBean, int position) {
                                showLoading();
                                // Switches to the chosen child by logging in with that child's
                                // phone and user id and an empty code. The dialog closes only
                                // after a successful login; a failed one just hides the loading
                                // dialog.
                                StudentRequest.getInstance().loginWithVerifyCode(userBean.phone, "", "" + userBean.userId, 2, new ResultCallback<LoginUserInfo>() {
                                    @Override
                                    public void onSuccess(LoginUserInfo userInfo) {
                                        dismissLoading();
                                        onLoginSuccess(userInfo);
                                        childSelectDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        dismissLoading();
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Applies a successful account switch: saves the new user's identity, tokens and profile,
     * records the login number, sets up push, logs into IM and posts a FlagEvent. With no user in
     * the response it stops after the toast, before anything is saved.
     */
    private void onLoginSuccess(LoginUserInfo userInfo) {
        Logger2.error("登陆成功");
        showToast("切换成功");
        dismissLoading();
        if (userInfo.user == null) return;
        UserInfo.getInstance().save("" + userInfo.user.userId, userInfo.token,
                userInfo.user.imIdentity, userInfo.user.imToken,
                userInfo.user.avatar, userInfo.user.name, userInfo.user.phone);
        UserInfo.getInstance().setLastUserNo(userInfo.user.loginNo);

        Logger2.error("username==============" + UserInfo.getInstance().getName());

        String xiaomiRegId = SpUtils.getString("KEY_XIAOMI_PUSH_REGID");
        // With a registration id stored under KEY_XIAOMI_PUSH_REGID, the device is registered with
        // the server; without one, the PushManager SDK is started with this app's push and intent
        // services instead.
        if (!TextUtils.isEmpty(xiaomiRegId)) {
            StudentRequest.getInstance().registerDevice(xiaomiRegId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    BaseApplication.getLogger().wtf("注册设备成功");
                }

                @Override
                public void onFailure(String message) {
                    BaseApplication.getLogger().wtf("注册设备失败：" + message);
                }
            });
        } else {
            // 初始化个推推送
            PushManager.getInstance().initialize(getContext(), LorneVelPushService.class);
            PushManager.getInstance().registerPushIntentService(getContext(), LorneVelIntentService.class);
        }
        loginIm(userInfo);
        // Posted once the IM login has been started, not after it finishes.
        EventBus.getDefault().post(new FlagEvent());
    }

    private void loginIm(LoginUserInfo userInfo) {
        // On IM success the course list is reloaded with courseId "-1" and no dialog, at the
        // current pageNo, so it reflects the new account.
        ImSession.login2(getContext(), userInfo.user.imIdentity, userInfo.user.imToken, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                BaseApplication.getLogger().wtf("IM login fail:" + s);
            }

            @Override
            public void onSuccess() {
                BaseApplication.getLogger().wtf("IM login success");
                loadCourses("-1", false);
            }
        });
    }

    /**
     * Set when a live class's PC-watch button is tapped; read when the scan result arrives.
     */
    private LivingCourseBean.ClassListBean selectedClass;
    private String playUrl;
    private final int REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("onActivityResult in CourseMarket");
        // parseActivityResult returns null for results that do not come from a scan, so other
        // results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // An empty or cancelled scan sends nothing, and neither does a scan made with no class
            // chosen.
            if (!TextUtils.isEmpty(result.getContents())) {
                String code = result.getContents();
                if (selectedClass == null) return;
                // Sends the scanned code with the stored play URL and the class's seq, seqId,
                // courseId and masterCourseId as strings; success is silent and failure shows a
                // toast.
                StudentLessonRequest.getInstance().saveKeyValue(code, playUrl,
                        "" + selectedClass.getSeq(),
                        "" + selectedClass.getSeqId(),
                        "" + selectedClass.getCourseId(),
                        "" + selectedClass.getMasterCourseId(),
                        new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                            }

                            @Override
                            public void onFailure(String message) {
                                showToast("登录失败，请稍后重试");
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Reloads with courseId "-1", no dialog, from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCourseListEvent event) {
        reloadCourses("-1");
    }
}
