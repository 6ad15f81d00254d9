/*
 * Drives the student app's personal-center tab. It shows the profile, cache size, version and
 * environment letter, and sends each row tap to a screen, dialog or action. Network replies arrive
 * through ResultCallback and update views directly, while cache work runs on ThreadPoolManager and
 * reports back through the static MineHandler. The "isLocked" preference is the shared lock state:
 * the lock toggle, the password dialog and the unlock QR scan all write it, redraw the switch icon
 * and post a LockEvent. Scans start here through IntentIntegrator, but onActivityResult only calls
 * super, so scan results reach handleScanResult only when another caller forwards them.
 */
package com.lornevel.student.module.main.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.FileUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.PermissionHelper;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.LockEvent;
import com.lornevel.student.module.main.practice.ViewStateListener;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.student.module.main.version.VersionHelper;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.request.models.UpdateInfoBean;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.CallPhoneHelper;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.DataCleanManager;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.NetworkSpeedChecker;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.PermissionsChecker;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.ThreadPoolManager;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;
import com.lornevel.stulibrary.widgets.dialog.WifiConnectDialog;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Relies on activity, showToast, showLoading, dismissLoading and onVisible, which are not declared
 * here and so come from BaseFragment. Most row clicks go through the single onClick below.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MineMarketFragment";

    protected View rootView;

    protected SimpleDraweeView avatarView; // 头像
    protected TextView userNameView; // 用户名
    protected TextView userIdView; // 用户ID

    protected RelativeLayout headLayout; // 头部布局
    protected RelativeLayout personalDataLayout; // 个人资料
    protected RelativeLayout feedbackLayout; // 反馈意见
    protected RelativeLayout clearCacheLayout; // 清除缓存
    protected TextView versionText; // 版本
    protected LinearLayout loginLayout; // 退出登录布局
    protected ImageView arrowIcon;
    protected RelativeLayout versionLayout;
    protected RelativeLayout integralLayout; // 个人积分

    private ImageView lockImageView; // 积分锁定图标
    private HomeActivity homeActivity;
    private RelativeLayout scanLayout; // 扫码上课
    private TextView environmentText; // 环境控制
    private static final String pageTitle = "个人中心页面";
    private RelativeLayout inputMethodLayout; // 文件拷贝 apk拷贝文件
    protected TextView cacheSizeText; // 缓存大小
    private RelativeLayout logoutLayout; // 退出登录
    private ImageView lockSwitchIcon;
    /**
     * The scan row and the offline unlock flow share this code 102 for their camera requests, so
     * their results cannot be told apart by request code alone.
     */
    private final int permissionRequestCode = 102; // 权限检测
    /**
     * These three codes are the message types MineHandler switches on: a measured cache size, the
     * end of a cache clear, and the end of the APK copy.
     */
    private static final int MSG_CACHE_SIZE = 0x01;
    private static final int MSG_CLEAR_CACHE = 0x02;
    private static final int MSG_COPY_DONE = 0x03;
    private RelativeLayout lockLayout;
    private View divider3;
    private View divider2;
    private RelativeLayout wifiLayout;
    /**
     * Created in onCreateView, it receives every permission result that onRequestPermissionsResult
     * forwards.
     */
    PermissionsChecker permissionHelper;
    private CallPhoneHelper dialogHelper;
    /**
     * Set only when the host context implements ViewStateListener and cleared again in onDetach,
     * so it can be null at any time and loadUserInfo checks it before use.
     */
    private ViewStateListener mainCallback;
    /**
     * Each tap on the input-method row starts a new thread and overwrites this reference. The
     * field is never read afterwards.
     */
    private Thread copyThread;

    /**
     * Passes an empty argument Bundle, so nothing in the fragment depends on arguments.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so one value is shared by every instance and lasts as long as the process does. The
     * scan row sets it just before opening the scanner, and onResume clears it once
     * CommonUtils.isTimeout() reports true.
     */
    public static boolean isScanPending = false; // 默认不属于扫描

    public MineFragment() {
        // The handler is built in the constructor, before any view exists. The no-argument Handler
        // binds to the Looper of the constructing thread, so messages sent from pool threads are
        // handled on that thread.
        messageHandler = new MineHandler(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger2.error("onAttach");
        if (context instanceof ViewStateListener) {
            mainCallback = (ViewStateListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.error("onDetach");
        mainCallback = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params declared on the root element of
        // fragment_mine are not applied.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        dialogHelper = new CallPhoneHelper(activity);
        permissionHelper = new PermissionsChecker(activity);
        initViews(rootView);
        // The host must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        homeActivity = (HomeActivity) getActivity();
        // HomeActivity can call refreshMineTab to reload the score-lock flag from the server and
        // update the integral row without recreating the fragment.
        homeActivity.setMineTabListener(new HomeActivity.MineTabListener() {
            @Override
            public void refreshMineTab() {
                StudentRequest.getInstance().loadScoreLock(new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The callback's data is expected to be a Boolean. Auto-unboxing inside
                        // onLockStatus would throw on a null value.
                        Boolean isScoreLock = (Boolean) data;
                        onLockStatus(isScoreLock);
                    }

                    private void onLockStatus(Boolean isScoreLock) {
                        // A locked score shows the lock badge and makes the integral row
                        // unclickable, so IntegralActivity cannot be opened. An unlocked score
                        // reverses both changes.
                        if (isScoreLock) {
                            lockImageView.setVisibility(View.VISIBLE);
                            integralLayout.setClickable(false);
                        } else {
                            lockImageView.setVisibility(View.GONE);
                            integralLayout.setClickable(true);
                        }
                    }


                    @Override
                    public void onFailure(String message) {
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null to showToast.
                        showToast("" + message);
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs every time the tab becomes visible. The profile loads only for a logged-in user,
        // the cache size is always measured again, and the lock icon is read again from the
        // preference so that a lock change made elsewhere is shown.
        if (UserInfo.getInstance().isLoggedIn()) {
            loadUserInfo(); // 加载用户信息
        }
        loadCacheSize();
        if (SpUtils.getBoolean("isLocked")) {
            lockSwitchIcon.setImageResource(R.drawable.img_mine_lock);
        } else {
            lockSwitchIcon.setImageResource(R.drawable.img_mine_unlock);
        }
    }

    private void initViews(View rootView) {
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.id_user_image);
        avatarView.setOnClickListener(this);
        userNameView = (TextView) rootView.findViewById(R.id.id_user_name);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_nub);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rlHead);

        personalDataLayout = (RelativeLayout) rootView.findViewById(R.id.rlpersonal_data);
        personalDataLayout.setOnClickListener(this);

        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rlfeedbacks_suggestions);
        feedbackLayout.setOnClickListener(this);

        cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size);
        clearCacheLayout = (RelativeLayout) rootView.findViewById(R.id.clear_cache);
        clearCacheLayout.setOnClickListener(this);

        versionText = (TextView) rootView.findViewById(R.id.tv_version);
        // The version name is set once when the views are built and is not refreshed in onVisible.
        versionText.setText(DeviceInfoUtils.getVersionName());

        loginLayout = (LinearLayout) rootView.findViewById(R.id.layout_login);
        arrowIcon = (ImageView) rootView.findViewById(R.id.arrow_icon);
        versionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_version);
        integralLayout = (RelativeLayout) rootView.findViewById(R.id.rlIntegral_Record);

        versionLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);

        lockImageView = (ImageView) rootView.findViewById(R.id.img_mine_lock);
        scanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(this);

        environmentText = (TextView) rootView.findViewById(R.id.tv_environment);

        inputMethodLayout = (RelativeLayout) rootView.findViewById(R.id.rlpersonal_input_method);
        inputMethodLayout.setOnClickListener(this);

        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_personal_logout);
        logoutLayout.setOnClickListener(this);

        lockSwitchIcon = (ImageView) rootView.findViewById(R.id.switch_mine_lock);
        lockLayout = (RelativeLayout) rootView.findViewById(R.id.rl_personal_lock);
        lockLayout.setOnClickListener(this);
        divider3 = rootView.findViewById(R.id.line3);
        divider2 = rootView.findViewById(R.id.line2);

        wifiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_personal_wifi);

        // The test is strictly greater than M (API 23). So API 24 and later hide the lock row, the
        // input-method row and their dividers, while API 23 still shows them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {// 如果是6.0 以上的，就隐藏试讲板解锁 、输入法
            lockLayout.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            inputMethodLayout.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        // "D"代表"dev";"P"代表"product";"T"代表"test"
        if (AppConfig.environment == 0) {// 测试
            environmentText.setText("T");
        } else if (AppConfig.environment == 3) {// 开发
            environmentText.setText("D");
        } else if (AppConfig.environment == 1) {// 生产
            environmentText.setText("P");
        } else {//预留接口
            environmentText.setText("");
        }


        // Sets the first icon from the stored flag. onVisible and each lock or unlock path redraw
        // it later.
        if (SpUtils.getBoolean("isLocked")) {// 需要加锁
            lockSwitchIcon.setImageResource(R.drawable.img_mine_lock); // 已锁定
        } else {
            lockSwitchIcon.setImageResource(R.drawable.img_mine_unlock); // 已解锁
        }

        // The switch icon and the lock row both lead to handleLockToggle, so either one starts the
        // same lock or unlock flow.
        lockSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLockToggle();
            }
        });

        setupListeners();
    }

    /*
   设置通用监听器
    */
    private void setupListeners() {
        // Returning false leaves the long press unconsumed, so the avatar's normal click handling
        // can still run after the Wi-Fi dialog opens.
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public boolean onLongClick(View view) {
                showWifiDialog();
                return false;
            }
        });
        // The Wi-Fi row and a long press on the avatar share one path, so the location-permission
        // check covers both.
        wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWifiDialog();
            }
        });
    }


    /**
     * 显示wifi
     */
    @SuppressLint("CheckResult")
    private void showWifiDialog() {
        //检测位置权限
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // RxPermissions sends one combined Boolean that is true only when both location
            // permissions are granted. If either is refused, the toast is shown and no dialog
            // opens.
            new RxPermissions(activity)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (!granted) {
                        ToastUtils.showToast("获取wifi请开启定位权限");
                        return;
                    }
                    new WifiConnectDialog(activity).show();
                }
            });

        } else {
            // Below API 23, permissions are granted at install time, so the dialog opens with no
            // runtime check.
            new WifiConnectDialog(activity).show();
        }
    }

    /**
     * 处理锁点击事件
     */
    private void handleLockToggle() {
        // If usage access is not granted, checkUsageStatsPermission opens the system settings and
        // returns false. Nothing changes then except the toast in the else branch.
        if (checkUsageStatsPermission()) {
            // A locked app can be unlocked in two ways: offline by scanning the teacher's QR code,
            // online by a server-checked password. An unlocked app only needs a confirmation to
            // lock.
            if (SpUtils.getBoolean("isLocked")) { // 已锁定，需要先解锁
                // The password must be checked by the server, so with no network the camera scan
                // is the only unlock path.
                if (!NetworkUtils.isNetworkConnected()) { // 断网且开关打开 则弹出二维码
                    // 申请拍照权限
                    PermissionHelper.requestPermissions(this, permissionRequestCode, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            //扫码
                            new IntentIntegrator(activity)
                                    .setCaptureActivity(MyCaptureActivity.class)// 指定自定义的扫描页面
                                    .setPrompt("请扫描教师端解锁二维码进行解锁")
                                    .initiateScan();
                        }

                        @Override
                        public void onDenied() {
                            showToast("若使用拍照功能请允许拍照权限");
                        }
                    });
                } else {
                    //弹出密码输入弹框
                    DialogHelper.showCommonDialogWithFlag(activity, "APP解锁", true, null, 0, true, "取消", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // Both buttons hide the soft keyboard using the EditText's window
                            // token before anything else, so the keyboard does not stay up after
                            // the dialog closes.
                            EditText editText = (EditText) dialog.findViewById(R.id.tt_edittext);
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    }, "确定", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            EditText editText = (EditText) dialog.findViewById(R.id.tt_edittext);
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            // An empty password shows a toast and returns early, so no request is
                            // sent and the loading indicator never appears.
                            String pwd = editText.getText().toString();
                            if (TextUtils.isEmpty(pwd)) {
                                showToast("请输入解锁密码");
                                return;
                            }
                            // 发送解锁
                            showLoading();
                            // Only a successful server check clears the lock. A failure keeps
                            // "isLocked" true and starts the five-second cooldown.
                            StudentRequest.getInstance().verifyUnlockPassword(pwd, new ResultCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    String map = (String) data;
                                    onUnlockSuccess(map);
                                }

                                // The steps are: hide the loading indicator, persist the unlocked
                                // flag, redraw the icon, then post LockEvent(false), so listeners
                                // see the preference already updated.
                                private void onUnlockSuccess(String map) {
                                    dismissLoading();
                                    showToast("解锁成功");
                                    SpUtils.setBoolean("isLocked", false);
                                    lockSwitchIcon.setImageResource(R.drawable.img_mine_unlock);
                                    LockEvent lockEvent = new LockEvent();
                                    lockEvent.isLock = false;
                                    EventBus.getDefault().post(lockEvent);
                                }

                                @SuppressLint("CheckResult")
                                @Override
                                public void onFailure(String message) {
                                    dismissLoading();
                                    showToast(message);
                                    // 禁用按钮 5s
                                    lockSwitchIcon.setEnabled(false);
                                    lockLayout.setEnabled(false);

                                    // Observable.timer emits on RxJava's computation scheduler, so
                                    // the re-enable is posted back through runOnUiThread. For
                                    // example, a failure at 10:00:00 re-enables both controls at
                                    // about 10:00:05.
                                    Observable.timer(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(@NonNull Long aLong) throws Exception {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lockSwitchIcon.setEnabled(true);
                                                    lockLayout.setEnabled(true);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    }, true);
                }
            } else {
                // Locking checks nothing but this confirmation and needs no network. The flag, the
                // icon and LockEvent(true) are set only when the user confirms.
                DialogHelper.showConfirmDialog(getActivity(), "提示", "锁定后APP将无法退出到桌面，确认锁定？",
                        "取消",
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        "确定",
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // From here on, the stored flag is true, so the next tap on the
                                // toggle goes to the unlock branch.
                                SpUtils.setBoolean("isLocked", true);
                                lockSwitchIcon.setImageResource(R.drawable.img_mine_lock);
                                LockEvent lockEvent = new LockEvent();
                                lockEvent.isLock = true;
                                EventBus.getDefault().post(lockEvent);
                            }
                        }
                );
            }
        } else {
            // Shown right after the usage-access settings screen was launched. The next tap on the
            // toggle checks the permission again.
            Toast.makeText(activity, "请开启权限", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The environment label and the lock switch icon are
        // not handled here; the icon has its own listener.
        if (view.getId() == R.id.rlpersonal_data) {
            UserInfoActivity.start(getActivity());
        } else if (view.getId() == R.id.rlfeedbacks_suggestions) { // 反馈意见
            FeedbackActivity.start(getActivity());
        } else if (view.getId() == R.id.clear_cache) { // 清楚缓存
            clearCache();
        } else if (view.getId() == R.id.rl_personal_logout) { // 退出登录
            // Cancel has no callback. Only confirming runs logout.
            DialogHelper.showConfirmDialog(activity, "提示", "确认退出当前用户，重新登录吗？",
                    "取消",
                    null,
                    "确认",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            logout();
                        }
                    }
            );
        } else if (view.getId() == R.id.rl_version) {
            VersionHelper.getInstance().checkVersion(activity, true);
        } else if (view.getId() == R.id.rlIntegral_Record) {
            IntegralActivity.start(getActivity());
        } else if (view.getId() == R.id.rl_scan) { // 跳转到扫一扫
            PermissionHelper.requestPermissions(this, permissionRequestCode, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // The pending flag and the current time in milliseconds are both stored before
                    // the scanner opens. The scan result itself comes back to the activity passed
                    // to IntentIntegrator.
                    isScanPending = true; // 表示我是去扫描
                    SpUtils.setLong("timeStamp", System.currentTimeMillis());
                    //扫码
                    new IntentIntegrator(activity)
                            .setCaptureActivity(MyCaptureActivity.class)// 指定自定义的扫描页面
                            .setPrompt("请扫描下载二维码")
                            .initiateScan();
                }

                @Override
                public void onDenied() {
                    showToast("若使用拍照功能请允许拍照权限");
                }
            });
        } else if (view.getId() == R.id.rlpersonal_input_method) {
            // The copy is allowed only while the app is unlocked. It runs on its own thread
            // because copyApkFromAssets does blocking file I/O, and the installer is launched only
            // when a Uri came back.
            if (activity != null) {
                if (!SpUtils.getBoolean("isLocked")) {
                    showToast("文件拷贝中，请稍后");
                    copyThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The asset is always written to the root of external storage.
                            // copyApkFromAssets names the output file pinyin.apk no matter which
                            // asset is given.
                            Uri uri = copyApkFromAssets(activity, "pinyin.apk", Environment.getExternalStorageDirectory().getAbsolutePath());
                            if (uri != null) {
                                installApk(uri, activity);
                            }
                        }
                    });
                    copyThread.start();
                } else {
                    showToast("请先解锁APP");
                }
            }
        } else if (view.getId() == R.id.id_user_image) { // 测试

            // Counts taps on the avatar. The fifth tap opens the network speed check and resets
            // the counter, so taps 1–4 do nothing and tap 10 runs the check again. The counter is
            // a field, so taps from earlier visits also count.
            count++;
            if (count == 5) {
                count = 0;
                // The host activity must also be a BaseActivity for this cast to succeed.
                NetworkSpeedChecker networkSpeedChecker = new NetworkSpeedChecker((BaseActivity) getActivity());
                networkSpeedChecker.checkNetworkWithDialog();
            }

        } else if (view.getId() == R.id.rl_personal_lock) {
            handleLockToggle();
        }
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        StudentRequest.getInstance().loadUserProfile(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserInfoBean userInfoBean = (UserInfoBean) data;
                onUserInfoLoaded(userInfoBean);
            }

            private void onUserInfoLoaded(UserInfoBean userInfoBean) {
                // The avatar is loaded as a 100×100 thumbnail URL, while UserInfo stores the
                // original avatar value.
                avatarView.setImageURI(CommonUtils.toThumbnailUrl(userInfoBean.getAvatar(), 100, 100)); // 设置头像
                UserInfo.getInstance().setAvatar(userInfoBean.getAvatar());
                UserInfo.getInstance().setName(userInfoBean.getName());
                userNameView.setText(userInfoBean.getName()); // 个人姓名
                // The name and login number are also saved under "KEY_USER_CACHE_NAME" and
                // "KEY_USER_CAHE_ID" (keys spelled as they stand), so onFailure can show the last
                // known values.
                SpUtils.setString("KEY_USER_CACHE_NAME", userInfoBean.getName());

                userIdView.setText("ID:" + userInfoBean.getLoginNo());
                SpUtils.setString("KEY_USER_CAHE_ID", userInfoBean.getLoginNo());

                // Any message count above zero turns on the badge at index 1 through the host
                // callback. A count of zero turns it off.
                boolean hasUnreadMessage = userInfoBean.getMessageCount() > 0;
                if (mainCallback != null) {
                    // 如果有消息通知，则激活小红点
                    mainCallback.onStateChanged(hasUnreadMessage, 1);
                }
            }


            @Override
            public void onFailure(String message) {
                showToast(message);
                // If the request fails, the cached values are shown. With no cached ID the label
                // reads just "ID:", and with no cached name the name view keeps its current text.
                if (SpUtils.getString("KEY_USER_CAHE_ID") != null) {
                    userIdView.setText("ID:" + SpUtils.getString("KEY_USER_CAHE_ID"));
                } else {
                    userIdView.setText("ID:");
                }
                if (SpUtils.getString("KEY_USER_CACHE_NAME") != null) {
                    userNameView.setText(SpUtils.getString("KEY_USER_CACHE_NAME"));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger2.infoTagged(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The forwarding is needed because PermissionsChecker only learns about results passed in
        // here.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults, 1);
    }

    private int count = 0; // 测试使用

    /**
     * 退出登录
     */
    public void logout() {
        // 1. 退出IM
        ImSession.logout2(null);
        // 2. 通知首页退出
        ARouter.getInstance().build("/main/HomeActivity")
                .withString("exit", "exit_code")
                .navigation();

        // 3.退出登录
        StudentRequest.getInstance().logout(new ResultCallback() {
            // The server logout is sent after the IM logout and the navigation to HomeActivity
            // with the "exit" extra. Neither result undoes those steps: success only hides the
            // loading indicator, and failure also shows the server message.
            @Override
            public void onSuccess(Object data) {
                String map = (String) data;
                onLogoutSuccess(map);
            }

            private void onLogoutSuccess(String map) {
                dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }


    /**
     * 清除缓存
     */
    public void clearCache() {
        // The clear and the new measurement run on a pool thread. Any exception is only printed,
        // no message is sent, and the cache text stays as it was.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCleanManager.clearAllCache(activity);
                    // The size is measured again after clearing and kept in MineHandler.size, but
                    // the label is always set to "0K".
                    String cacheSize = DataCleanManager.getTotalCacheSize(activity);
                    Message message = new Message();
                    message.what = MSG_CLEAR_CACHE;
                    message.obj = cacheSize;
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 计算缓存
     */
    public void loadCacheSize() {
        // The size is computed off the main thread because walking the cache directories blocks.
        // The result reaches the label only through messageHandler.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheSize = DataCleanManager.getTotalCacheSize(activity);
                    Message message = new Message();
                    message.what = MSG_CACHE_SIZE;
                    message.obj = cacheSize;
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public and created once per instance in the constructor, so it exists before onCreateView.
     * The background tasks and installApk post to it.
     */
    public MineHandler messageHandler;

    /**
     * Being a static nested class, it holds no hidden reference to the fragment. The WeakReference
     * lets a discarded fragment be garbage-collected, and messages that arrive after that are
     * dropped.
     */
    public static class MineHandler extends Handler {

        public WeakReference<MineFragment> fragmentRef;

        /**
         * Keeps the last size string received for either cache message, including the measurement
         * taken after a clear.
         */
        public String size;

        public MineHandler(MineFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineFragment fragment = fragmentRef.get();
            // A null reference means the fragment was collected, so the message is ignored without
            // touching any view.
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_CACHE_SIZE:
                        size = (String) msg.obj;
                        fragment.cacheSizeText.setText(size);
                        break;
                    case MSG_CLEAR_CACHE:
                        size = (String) msg.obj;
                        fragment.cacheSizeText.setText("0K");
                        break;
                    case MSG_COPY_DONE:
                        // Uses the fragment's current context. The toast appears after the
                        // installer was asked to start, not when the copy loop ends.
                        Toast.makeText(fragment.getContext(), "拷贝完成", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("onResume");
        // Clears the pending-scan flag once CommonUtils.isTimeout() says the scan window has run
        // out.
        if (CommonUtils.isTimeout()) {
            isScanPending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug("onPause");
    }

    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super. Scan results are handled by handleScanResult, and this method
        // never calls it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理二维码结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @SuppressLint("CheckResult")
    public void handleScanResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the scanner's, so
        // unrelated results fall through.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A cancelled scan gives empty contents, which is ignored without any toast.
            if (!TextUtils.isEmpty(result.getContents())) {
                String text = result.getContents();
                //解析二维码获取下载地址
                if (isDownloadUrl(text)) {
                    //APP内部下载
                    UpdateInfoBean updateInfoBean = new UpdateInfoBean();
                    // Only updateUrl is filled in on the bean before it goes to the downloader.
                    updateInfoBean.updateUrl = text;
                    VersionHelper.getInstance().downloadApk(activity, updateInfoBean);
                    showToast("开始下载安装包");
                } else if (text.equals("UNLOCK_QR_PASSWORD_PLACEHOLDER")) {
                    // Only an exact match on this fixed text unlocks. The loading indicator shows
                    // for two seconds, and then the same steps as a password unlock run: set the
                    // flag to false, redraw the icon, post LockEvent(false).
                    showLoading();
                    Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            // The timer fires on a background scheduler, so the UI and preference
                            // changes are posted to the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showToast("解锁成功");
                                    SpUtils.setBoolean("isLocked", false);
                                    lockSwitchIcon.setImageResource(R.drawable.img_mine_unlock);

                                    LockEvent lockEvent = new LockEvent();
                                    lockEvent.isLock = false;
                                    EventBus.getDefault().post(lockEvent);
                                }
                            });
                        }
                    });
                } else if (text.contains("\"clientType\":11")) {
                    // Payloads treated as video QR codes are passed whole to ScanQRVideo to fetch
                    // the video URL.
                    ScanQRVideo scanQRVideo = new ScanQRVideo(activity);
                    scanQRVideo.fetchVideoUrl(text);
                } else {
                    Toast.makeText(getContext(), "不要乱扫码哦~", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * The text is trimmed first. It must use https (any letter case) and its host must equal one
     * of the two fixed names; the path is ignored. A plain http link, a subdomain of either host,
     * or text with no scheme (its host is null) returns false.
     */
    private static boolean isDownloadUrl(String text) {
        Uri uri = Uri.parse(text.trim());
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("moment.example") || host.equalsIgnoreCase("topic-img.example"));
    }

    /**
     * 从assets拷贝APK文件到指定目录
     *
     * @param context
     * @param assetsApkName
     * @param destDir
     * @return
     */
    public static Uri copyApkFromAssets(Context context, String assetsApkName, String destDir) {
        // Both streams start as null so the finally block can close whatever was opened before a
        // failure.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 1.使用Java I/O流把assets中的apk拷贝到目标目录
            is = context.getAssets().open(assetsApkName);// 获取资产管理器，得到apk的字节输入流
            File dir = new File(destDir);
            if (!dir.exists()) {
                // mkdir creates only the last directory level; a missing parent directory is not
                // created.
                dir.mkdir();
            }
            // 创建要写入的apk文件
            File file = new File(destDir + File.separator + "pinyin.apk");
            // The output name is fixed as pinyin.apk whatever assetsApkName is. An existing file
            // is reused, and FileOutputStream then truncates it.
            if (!file.exists()) {
                file.createNewFile();
            }
            Logger2.error("开始拷贝");
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int temp = 0;
            // Copies 1024 bytes at a time until read returns -1 at end of stream. For example, a
            // 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((temp = is.read(b)) > 0) { // 循环读取
                fos.write(b, 0, temp); // 写入apk
            }
            // 关闭流
            is.close();
            fos.close();
            // 2.7.0以下可直接使用apk的绝对路径，7.0及以上使用Uri（contentProvider）的方式访问。
            Uri uri = null;
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    //通过fileProvider创建一个content类型的Uri
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (ActivityNotFoundException e) {
                Logger2.error(e.getMessage());
            }
            // 3.通过系统的媒体扫描服务去扫描apk文件,将apk文件信息保存到系统的媒体库中
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            Logger2.error("拷贝完毕：" + uri);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(assetsApkName + "not existsor write err");
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.close(is);
            FileUtils.close(fos);
        }
        return null;
    }

    /**
     * 安装apk的方法
     *
     * @param uri  apk文件的Uri
     * @param mContext
     */
    public void installApk(Uri uri, Context mContext) {
        // Builds a VIEW intent with the APK MIME type so the system package installer handles it.
        // FLAG_ACTIVITY_NEW_TASK lets the start work from any Context.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 24 and later, the Uri passed in is replaced by a new one for the fixed pinyin.apk
        // path on external storage, and read permission is granted so the installer can open it.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pinyin.apk"));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        // Message.obtain takes a message from the shared pool. The completion toast is shown
        // through the handler rather than from the calling thread.
        Message message = Message.obtain();
        message.what = MSG_COPY_DONE;
        messageHandler.sendMessage(message);
    }

    // 检查是否已授予使用情况访问权限，未授予时跳转到设置页
    private boolean checkUsageStatsPermission() {
        // From KitKat on, it checks the usage-stats app op for this uid and package. If that op is
        // not MODE_ALLOWED, the usage access settings screen opens with REQUEST_CODE and the
        // method returns false. Below KitKat it always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            int modeType = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
            boolean isAllow = modeType == AppOpsManager.MODE_ALLOWED;
            if (!isAllow) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Request code 1 is used only for the usage-access settings launch, and no code here reads its
     * result.
     */
    private final int REQUEST_CODE = 0x0001;
}
