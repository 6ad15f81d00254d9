package com.lornevel.student.module.main.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadDataActivity;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.practice.ViewStateListener;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.MessageCountBean;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.student.module.main.ui.integral.MyIntegralActivity;
import com.lornevel.student.module.main.ui.teachermoment.TeacherMomentActivity;
import com.lornevel.student.module.main.ui.wrongnote.TopicListActivity;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.request.models.BaseData;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CallPhoneHelper;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.PermissionsChecker;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.CircleImageView;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Personal-center tab. It shows the profile, points, unread teacher-moment count and service
 * phone, and sends each row tap to its screen. It refreshes when the tab is shown again, when it
 * starts, and when a FlagEvent arrives.
 */
public class MineMarketFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MineMarketFragment";
    private static final String pageTitle = "个人中心页面";
    protected RelativeLayout headLayout; // 用户信息
    protected View rootView;
    protected TextView userNameText;
    protected ImageView arrowIcon;
    protected TextView phoneText;
    protected LinearLayout phoneLayout;
    protected ImageView phoneIcon;
    protected TextView logoutText;
    ImageView eyeModeImage;
    protected RelativeLayout subjectListLayout;
    protected RelativeLayout integralRecordLayout;
    protected ImageView unreadIcon;
    protected ImageView unreadDot;
    protected RelativeLayout phoneRow;
    protected RelativeLayout settingLayout;

    private RelativeLayout suggestionLayout;// 问题反馈入口

    private CircleImageView avatarImage;// 用户头像

    private CallPhoneHelper phoneCaller;
    PermissionsChecker permissionHelper;

    private HomeActivity homeActivity;
    private TextView userScoreText;
    private LinearLayout integralLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout teacherMomentLayout;
    private TextView momentCountText;
    private TextView mineEditorText;
    private TextView changeButton;//切换账号~
    private ViewStateListener activityCallback;

    public MineMarketFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is empty, so every instance starts the same and reads its state from
     * UserInfo, SpUtils and requests.
     */
    public static MineMarketFragment newInstance() {
        Bundle args = new Bundle();
        MineMarketFragment fragment = new MineMarketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Pairs with the call on the same default EventBus in onDestroy; an exception here is
            // ignored, so the fragment is still created.
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }catch (Exception e){

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is kept only when the host implements ViewStateListener; otherwise it stays
        // null.
        if (context instanceof ViewStateListener) {
            activityCallback = (ViewStateListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to a host it has left.
        activityCallback = null;
    }

    // 生成主fragment的UI界面
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root view are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_mine_market, null);
        // Built before initViews so the helpers exist before any click can reach callServicePhone.
        phoneCaller = new CallPhoneHelper(activity);
        permissionHelper = new PermissionsChecker(activity);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    /**
     * Binds views and routes every clickable row to onClick. It ends by fetching the service
     * phone, whose callbacks write to phoneText.
     */
    private void initViews(View root) {
        // 用户头像
        avatarImage = (CircleImageView) root.findViewById(R.id.id_user_image);
        avatarImage.setOnClickListener(this);
        userNameText = (TextView) root.findViewById(R.id.id_user_name);
        CommonUtils.setBoldStroke(userNameText, 2.2F);
        // 意见反馈
        suggestionLayout = (RelativeLayout) root.findViewById(R.id.rl_mine_suggestion);
        suggestionLayout.setOnClickListener(this);
        headLayout = (RelativeLayout) root.findViewById(R.id.rlHead);
        arrowIcon = (ImageView) root.findViewById(R.id.arrow_icon);
        unreadIcon = (ImageView) root.findViewById(R.id.unread_icon);
        momentCountText = (TextView) root.findViewById(R.id.tv_moment_count);
        unreadDot = (ImageView) root.findViewById(R.id.unread_icon);
        mineEditorText = (TextView) root.findViewById(R.id.tv_mine_editor);
        mineEditorText.setOnClickListener(this);
        phoneRow = (RelativeLayout) root.findViewById(R.id.rl_phone);
        settingLayout = (RelativeLayout) root.findViewById(R.id.rlSetting);
        settingLayout.setOnClickListener(this);
        phoneText = (TextView) root.findViewById(R.id.tv_phone);
        phoneLayout = (LinearLayout) root.findViewById(R.id.ll_phone);
        phoneLayout.setOnClickListener(this);
        phoneIcon = (ImageView) root.findViewById(R.id.iv_phone);

        loginLayout = (LinearLayout) root.findViewById(R.id.layout_login);
        logoutText = (TextView) root.findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);
        subjectListLayout = (RelativeLayout) root.findViewById(R.id.rlSubjectList);
        integralRecordLayout = (RelativeLayout) root.findViewById(R.id.rlIntegralRecord);
        subjectListLayout.setOnClickListener(this);
        integralRecordLayout.setOnClickListener(this);
        userScoreText = (TextView) root.findViewById(R.id.tv_user_nub);
        integralLayout = (LinearLayout) root.findViewById(R.id.ll_mine_integral);
        integralLayout.setOnClickListener(this);
        downloadLayout = (RelativeLayout) root.findViewById(R.id.rl_mine_download);
        downloadLayout.setOnClickListener(this);
        teacherMomentLayout = (RelativeLayout) root.findViewById(R.id.rl_teacher_moment);
        teacherMomentLayout.setOnClickListener(this);

        changeButton = (TextView) root.findViewById(R.id.changeBtn);
        changeButton.setOnClickListener(this);

        // Must stay after phoneText is bound, since both callbacks of this request write to it.
        loadServicePhone();

        eyeModeImage = (ImageView) root.findViewById(R.id.eyemodeImg);
    }


    @Override
    public void onClick(View v) {
        // Dispatch by view id. The avatar and the edit label both open profile editing.
        if (v.getId() == R.id.rlSetting) { // 设置
            SettingActivity.start(getActivity());
            AppUtils.fetchData("center_settingEnter");
        } else if (v.getId() == R.id.ll_phone) { // 拨打电话
            callServicePhone();
        } else if (v.getId() == R.id.tv_logout) { // 退出登录
            DialogHelper.showConfirmDialog(activity, "提示", "确认退出当前用户，重新登录吗？",
                    "取消", null, "确认",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            StudentRequest.getInstance().logout(new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    ImSession.logout2(null);
                                    ARouter.getInstance().build("/main/HomeActivity")
                                            .withString("exit", "exit_code")
                                            .navigation();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    showToast(msg);
                                }
                            });
                        }
                    });
        } else if (v.getId() == R.id.rlSubjectList) {// 查看错题本
            AppUtils.fetchData("center_mistakeBookEnter");
            TopicListActivity.start(getActivity());
        } else if (v.getId() == R.id.rlIntegralRecord) {/// 我的积分
            MyIntegralActivity.start(getActivity());
        } else if(v.getId() == R.id.ll_mine_integral) {// 积分榜
            IntegralActivity.start(getActivity());
            AppUtils.fetchData("center_rankingListEnter");
        } else if(v.getId() == R.id.rl_mine_suggestion) {// 意见反馈
            FeedbackActivity.start(getActivity());
            AppUtils.fetchData("center_FeedBack");
        }else if (v.getId() == R.id.id_user_image || v.getId() ==R.id.tv_mine_editor){ // 编辑资料
            AppUtils.fetchData("center_studentInfoEnterOne");
            UserInfoActivity.start(getActivity());
        }else if (v.getId() == R.id.rl_mine_download) {// 资料下载
            AppUtils.fetchData("center_documentDownloadEnter");
            DownloadDataActivity.start(getActivity());
        } else if (v.getId() == R.id.rl_teacher_moment) {// 老师动态
            TeacherMomentActivity.start(getActivity());
            AppUtils.fetchData("center_teacherStatusEnter");
        } else if (v.getId() == R.id.changeBtn) {// 切换账号
            ChildrenListActivity.start(getActivity());
        }
    }

    /**
     * Dials only with call permission; without it a toast is shown. With no cached number it
     * starts a fetch under a loading state and returns without dialing, so the user taps again
     * once the number shows.
     */
    private void callServicePhone() {
        if (permissionHelper.isCallPermissionGranted()) {
            String phone = SpUtils.getString("KEY_SERVICEPHONE");
            if (TextUtils.isEmpty(phone)) {
                showLoading();
                loadServicePhone();
                return;
            }
            phoneCaller.confirmCall(permissionHelper, phone);
        } else {
            showToast(getResources().getString(R.string.Permission_is_prohibited));
        }
    }

    /**
     * Success caches the service phone and time in SpUtils; failure removes both. Both paths end
     * the loading state started by callServicePhone.
     */
    private void loadServicePhone() {
        StudentRequest.getInstance().fetchGeneralSetting(
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleServicePhone((BaseData) data);
                    }

                    private void handleServicePhone(BaseData bean) {
                        dismissLoading();
                        SpUtils.setString("KEY_SERVICEPHONE", bean.servicePhone);
                        SpUtils.setString("KEY_SERVICETIME", bean.serviceTime);
                        // Read back from SpUtils, and shown only when non-empty, so an empty value
                        // from the server leaves the previous text.
                        String servicePh = SpUtils.getString("KEY_SERVICEPHONE");
                        if (!TextUtils.isEmpty(servicePh)) {
                            phoneText.setText(servicePh);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        // With the keys removed, the next tap on the phone row refetches instead
                        // of dialing an old number.
                        SpUtils.remove("KEY_SERVICEPHONE");
                        SpUtils.remove("KEY_SERVICETIME");
                        // The label becomes a retry prompt, since tapping the row will fetch
                        // again.
                        phoneText.setText("点击重新获取");
                    }
                });
    }

    /**
     * Shows the cached phone at once, then requests the profile and the unread count separately;
     * each response updates only its own views.
     */
    public void refreshUserInfo() {
        String servicePh = SpUtils.getString("KEY_SERVICEPHONE");
        if (!TextUtils.isEmpty(servicePh)) {
            phoneText.setText(servicePh);
        }

        StudentRequest.getInstance().loadUserProfile(
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleUserInfo((UserInfoBean) data);
                    }

                    private void handleUserInfo(UserInfoBean bean) {
                        // 更新用户头像, only while the tab is still attached to its screen
                        if (getActivity() != null) {
                            Glide.with(getActivity()).load(bean.getAvatar()).into(avatarImage);
                        }

                        //其他地方使用名称和头像改变
                        UserInfo.getInstance().setAvatar(bean.getAvatar());
                        // The name is cached under KEY_USER_CACHE_NAME below, which onFailure
                        // reads as a fallback.
                        UserInfo.getInstance().setName(bean.getName());

                        // 更新用户名
                        userNameText.setText(bean.getName());
                        SpUtils.setString("KEY_USER_CACHE_NAME", bean.getName());
                        SpUtils.setString("KEY_USER_CAHE_ID", bean.getLoginNo());
                        userScoreText.setText(bean.getTotalScore());
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                        // Only null is checked, so an empty cached name still replaces the label.
                        if (SpUtils.getString("KEY_USER_CACHE_NAME") != null) {
                            userNameText.setText(SpUtils.getString("KEY_USER_CACHE_NAME"));
                        }
                    }
                });
        loadMessageCount();
    }

    /**
     * Badge rule: 0 or less hides it, 1 to 99 shows the number, more shows "99+". For example 42
     * shows "42" and 150 shows "99+". A failure leaves the badge as it was.
     */
    private void loadMessageCount() {
        MomentRequest.getInstance().loadNewMessageCount(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleMessageCount((MessageCountBean) data);
            }

            private void handleMessageCount(MessageCountBean bean) {
                if (bean.getMessageCount() > 0) {
                    if (bean.getMessageCount() > 99) {
                        momentCountText.setText("99+");
                    } else {
                        momentCountText.setText("" + bean.getMessageCount());
                    }
                    momentCountText.setVisibility(View.VISIBLE);
                } else {
                    momentCountText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Logger2.infoTagged(TAG, "onRequestPermissionsResult()");
        // The base class sees the result first, then the checker gets the grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }catch (Exception e){}

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A tab switched by show or hide gets this call instead of a new onResume, so the refresh on
     * becoming visible happens here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The profile is fetched only while logged in.
            if (UserInfo.getInstance().isLoggedIn()) {
                refreshUserInfo();
            }
            // May run before onCreateView has bound the button. It is shown only for accounts that
            // logged in by phone.
            if (changeButton != null) {
                if (SpUtils.getBoolean("isLoginByPhone")) {
                    changeButton.setVisibility(View.VISIBLE);
                } else {
                    changeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The unread count is refreshed on every start, with no login check.
        loadMessageCount();
    }

    protected LinearLayout loginLayout;


    /**
     * Runs on the main thread because refreshUserInfo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FlagEvent event){
        // Events that arrive while logged out are ignored.
        if (UserInfo.getInstance().isLoggedIn()) {
            // 获取用户信息并刷新我的页面
            refreshUserInfo();
        }

    }

}
