/*
 * Runs the student sign-in screen: a login button is enabled only once the privacy box is ticked
 * and the account has at least 13 characters. A successful login saves the user and registers for
 * push, starts the IM login and then opens the home screen. On API 23 and below, the screen binds
 * LoginBindService when usage access is granted and a given input method package is installed. The
 * shared "isLocked" flag then controls the back key, and a teacher's QR scan clears it. Network
 * changes, resumes and the update badge all call VersionHelper to check for a new version, and
 * versionChecked records whether that has happened.
 */
package com.lornevel.student.module.main.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.igexin.sdk.PushManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.TIMCallBack;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.PermissionHelper;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.service.LoginBindService;
import com.lornevel.student.module.main.ui.mine.MyCaptureActivity;
import com.lornevel.student.module.main.version.VersionHelper;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.push.LorneVelIntentService;
import com.lornevel.stulibrary.push.LorneVelPushService;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.UpdateInfoBean;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.NetworkSpeedChecker;
import com.lornevel.stulibrary.utils.PopupListWindow;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.utils.ViewAnimations;
import com.lornevel.stulibrary.widgets.dialog.WifiConnectDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/main/SchoolLoginActivity")
public class SchoolLoginActivity extends BaseActivity {
    /**
     * Intent extra key written by startWithSplash; this class does not read it.
     */
    public static final String SPLASH_EXTRA_KEY = "IFSPLASH";
    private final int loginRequestCode = 1001;
    protected Button loginButton;
    protected EditText accountInput;
    private TextView privacyText;
    private CheckBox privacyCheckbox;
    /**
     * Set only by the privacy checkbox; updateLoginButton keeps the button disabled while it is
     * false.
     */
    boolean privacyAgreed = false;
    /**
     * Trimmed account length needed to enable login, so 12 characters keeps the button disabled
     * and 13 enables it.
     */
    private int minAccountLength = 13;
    /**
     * Rechecks the button on every edit, including the prefill of the last user number in
     * onCreate.
     */
    protected TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };
    private boolean loginInProgress = false;
    private TextView versionView;
    private TextView updateView;
    private TextView toolsView;
    private PopupListWindow toolsPopup;
    /**
     * Becomes true once a version check has run from the update badge or after a reconnect, and is
     * passed to the home screen as the "login" extra.
     */
    private boolean versionChecked = false;
    private LoginBindService lockService;
    /**
     * The result of bindService, so onDestroy unbinds only a connection that was actually
     * requested.
     */
    private boolean isServiceBound = false;
    /**
     * Holds only the most recent 3-second version-check timer; each new schedule replaces the
     * reference and onDestroy disposes whichever one it holds.
     */
    private Disposable delayedCheckDisposable;
    private NetBroadcastReceiver netReceiver;

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolLoginActivity.class);
        context.startActivity(intent);
    }

    public static void startWithSplash(Context context, boolean showSplash) {
        Intent intent = new Intent(context, SchoolLoginActivity.class);
        intent.putExtra(SPLASH_EXTRA_KEY, showSplash);
        context.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        setContentView(R.layout.activity_new_school_login);
        // Clears the window background after the layout is set.
        getWindow().setBackgroundDrawable((Drawable) null);
        setupRootTouch();
        updateView=findViewById(R.id.showUpdateView);
        accountInput = (EditText) findViewById(R.id.etAccount);
        loginButton = (Button) findViewById(R.id.btnLogin);
        versionView=(TextView) findViewById(R.id.versionView);
        privacyText = (TextView) findViewById(R.id.tvprivacy);
        privacyCheckbox = (CheckBox) findViewById(R.id.privacy_checkbox);
        toolsView = findViewById(R.id.toolsView);
        // Version label text is "版本号：V" followed by the version name from DeviceInfoUtils.
        versionView.setText("版本号：V" + DeviceInfoUtils.getVersionName());
        privacyText.setText(Html.fromHtml(getString(R.string.privacy)));
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(SchoolLoginActivity.this, "用户协议",
                        "https://portal.example/parents/studentmessage");
            }
        });
        // Unchecking disables the button at once; checking rechecks the account, so it only
        // enables when the account rule also holds.
        privacyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                privacyCheckbox.setChecked(isChecked);
                privacyAgreed = isChecked;
                if (isChecked) {
                    updateLoginButton();
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        // Hidden shortcut to the unlock scanner on API 23 and below; returning false leaves the
        // long press unconsumed, so its release can still count as a tap for the five-tap reset.
        versionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    requestCameraScan();
                }
                return false;
            }
        });
        // The watcher is added before the saved account is filled in, so setText runs
        // updateLoginButton. Because privacyAgreed is still false, the button stays disabled until
        // the box is ticked.
        if (accountInput != null) {
            accountInput.addTextChangedListener(accountWatcher);
            String lastUserNo = UserInfo.getInstance().getLastUserNo();
            if (!TextUtils.isEmpty(lastUserNo)) {
                accountInput.setText(lastUserNo);
            }
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String account = accountInput.getText().toString();
                    // Always sends the fixed second argument "000000" together with whatever the
                    // account field holds.
                    login(account, "000000");
                }
            });
        }

        // These set-up steps need the views found above. They register the receiver, the update
        // badge, the lock binding and the tools menu, which onDestroy later releases.
        setupVersionTapReset();
        registerNetworkReceiver();
        setupUpdateView();
        checkLockState();
        buildToolsList();
        setupToolsButton();
    }
    /**
     * Tools menu labels; their order must match the positions handled in showToolsPopup's switch.
     */
    List<String> list=new ArrayList<>();

    private void setupToolsButton() {
        toolsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToolsPopup();
                showPopupBelow(toolsView);
            }
        });
    }

    /**
     * Rebuilds the list from scratch with three entries. Position 2 is "APP解锁" on API 23 and below
     * and "设置壁纸" above it, matching case 2 in the select listener.
     */
    private void buildToolsList() {
        list.clear();
        list.add("切换WIFI");
        list.add("检查网络");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            list.add("APP解锁");
        }else{
            list.add("设置壁纸");
        }
    }

    /**
     * Creates the popup on first use and reuses it afterwards, replacing its list and listener on
     * each open. The content is then measured so the popup has a size before showPopupBelow
     * anchors it.
     */
    private void showToolsPopup() {
        if (toolsPopup == null) {
            toolsPopup = new PopupListWindow(this);
        }
        toolsPopup.setList(list);
        toolsPopup.setSelectListener(new PopupListWindow.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                toolsPopup.dismiss();
                // Position 0 opens the Wi-Fi chooser, 1 runs the network check and 2 either scans
                // the unlock code or sets the wallpaper, depending on API level.
                switch(position){
                    case 0:
                        showWifiChooser();
                        break;
                    case 1:
                        NetworkSpeedChecker networkSpeedChecker=new NetworkSpeedChecker(SchoolLoginActivity.this);
                        // On API 23 and below the network check shows a dialog; newer devices get
                        // the inline check.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            networkSpeedChecker.checkNetworkWithDialog();
                        }else{
                            networkSpeedChecker.checkNetworkInline();
                        }

                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            requestCameraScan();
                        }else{
                            setWallpaper();
                        }

                        break;
                }
            }
        });
        toolsPopup.getContentView().measure(toolsPopup.toMeasureSpec(toolsPopup.getWidth()), toolsPopup
                .toMeasureSpec(toolsPopup.getHeight()));
    }

    private void showPopupBelow(View anchor) {
        if (toolsPopup == null) {
            return;
        }
        // Drops the popup below the anchor, shifted 20 pixels along the x axis and aligned to its
        // start edge.
        PopupWindowCompat.showAsDropDown(toolsPopup, anchor, 20, 0, Gravity.START);
    }
    /**
     * Only acts on API 23 and below; newer devices never write "isLocked" here.
     */
    private void checkLockState() {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            // hasUsageStatsPermission may open the usage access settings screen and return false.
            // The && then skips the package check, and the flag is stored as false until a later
            // onCreate finds access granted.
            if(hasUsageStatsPermission()&&isPackageInstalled(this,"com.android.inputmethod.pinyin")){
                Intent bindIntent = new Intent(this,LoginBindService.class);
                // Binding is asynchronous; lockService stays null until
                // lockConnection.onServiceConnected runs.
                isServiceBound =  bindService(bindIntent,lockConnection,BIND_AUTO_CREATE);

                SpUtils.setBoolean("isLocked",true);
            }else{
                SpUtils.setBoolean("isLocked",false);
            }
        }


    }

    private void registerNetworkReceiver() {
        netReceiver =new NetBroadcastReceiver();
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver,intentFilter);
        // The listener is attached right after registration and is called for each connectivity
        // broadcast.
        netReceiver.setListener(new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean isConnected, int type) {
                // When the connection drops, any open update dialog is dismissed and cleared, so a
                // later check can show a fresh one.
                if(!isConnected){
                    Logger2.error("isConnected = false,");
                    ToastUtils.showToast("网络连接已断开");
                    if (VersionHelper.getInstance().mDialog != null) {
                        VersionHelper.getInstance().mDialog.dismiss();
                        VersionHelper.getInstance().mDialog = null;
                    }
                }else{
                    Logger2.error("isConnected = true4");
                    // After a reconnect, the version check waits 3 seconds on the computation
                    // scheduler and then runs on the main thread. It then sets versionChecked.
                    delayedCheckDisposable = Observable.timer(3, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {

                                @Override
                                public void accept(Long aLong) throws Exception {
                                    VersionHelper.getInstance().checkVersion(SchoolLoginActivity.this, false);
                                    versionChecked = true;
                                }
                            });
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRootTouch() {
        ConstraintLayout rootConstraintLayout = (ConstraintLayout) findViewById(R.id.rootlayout);
        if (rootConstraintLayout != null) {
            rootConstraintLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the root layout hides the keyboard; returning false lets the
                    // touch continue to the views beneath.
                    hideKeyboard();
                    return false;
                }
            });
        }

    }

    private void setupWindowFlags() {
        // On API 21 and up the layout extends under a transparent status bar. API 19–20 gets a
        // translucent status bar, and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winParams);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.error("LIFECYCLE onStart");
        // Once the service connection has delivered lockService, monitoring is switched off and
        // straight back on each time the activity becomes visible.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (lockService != null) {
                lockService.toggleMonitoring(false);
                lockService.toggleMonitoring(true);
            }
        }
    }

    private void setupUpdateView() {
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView.setVisibility(View.GONE);
                versionChecked = true;
                VersionHelper.getInstance().checkVersion(SchoolLoginActivity.this, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume schedules a version check 3 seconds later and fetches the update flag that
        // controls the badge.
        delayedCheckDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {

                        VersionHelper.getInstance().checkVersion(SchoolLoginActivity.this, false);
                    }
                });
        checkUpdate();
        Logger2.error("LIFECYCLE onResume");
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        Logger2.error("LIFECYCLE onRestart");
    }

    /**
     * On success the user is saved and push and IM are started, then the home screen opens and
     * this activity finishes. On error the loading dialog is closed and the server message is
     * shown as a toast.
     */
    private void login(String accountno, String id) {
        showLoading();
        StudentRequest.getInstance().login(accountno,
                id, new StatusCallback<LoginUserInfo>() {
                    @Override
                    public void onSuccess(LoginUserInfo data) {
                        Logger2.error("登录成功");
                        dismissLoading();
                        hideKeyboard();
                        // A response without a user closes the loading dialog but saves nothing
                        // and stays on this screen.
                        if (data.user == null) {
                            return;
                        }
                        // The numeric user id is turned into a string by concatenating it with "",
                        // and the last argument is always empty.
                        UserInfo.getInstance().save("" + data.user.userId, data.token, data.user.imIdentity, data.user.imToken, data.user.avatar, data.user.nickname, "");
                        if (accountInput != null) {
                            String account = accountInput.getText().toString().trim();
                            // The trimmed account is stored as the last user number, which
                            // onCreate fills into the field on the next visit.
                            UserInfo.getInstance().setLastUserNo(account);
                        }
                        String xiaomiRegId = SpUtils.getString("KEY_XIAOMI_PUSH_REGID");

                        // If a push registration id was stored earlier, it is sent to the server;
                        // otherwise the push SDK is started with this app's push and intent
                        // services.
                        if (!TextUtils.isEmpty(xiaomiRegId)) {
                            StudentRequest.getInstance().registerDevice(xiaomiRegId, new ResultCallback<String>() {
                                @Override
                                public void onFailure(String msg) {
                                    BaseApplication.getLogger().wtf("注册设备失败：" + msg);
                                }

                                @Override
                                public void onSuccess(String data) {
                                    BaseApplication.getLogger().wtf("注册设备成功");
                                }
                            });
                        } else {
                            PushManager.getInstance().initialize(baseActivity, LorneVelPushService.class);
                            PushManager.getInstance().registerPushIntentService(baseActivity,
                                    LorneVelIntentService.class);
                        }

                        // The IM login runs asynchronously, and its result only reaches the log;
                        // navigation does not wait for it.
                        loginIm(data);

                        ARouter.getInstance().build("/main/HomeActivity")
                                .withBoolean("login", versionChecked)
                                .navigation(SchoolLoginActivity.this, new NavCallback() {
                                    @Override
                                    public void onArrival(Postcard postcard) {
                                        // Finishing only once the home screen has arrived removes
                                        // this screen from the back stack.
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        showToast(msg);
                    }
                });
    }

    private void loginIm(LoginUserInfo data) {
        ImSession.login2(this, data.user.imIdentity, data.user.imToken, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                BaseApplication.getLogger().wtf("IM login fail:" + s);
            }

            @Override
            public void onSuccess() {
                BaseApplication.getLogger().wtf("IM login success");
            }
        });
    }

    /**
     * Disables the button if the privacy box is unticked, the trimmed account is empty or shorter
     * than minAccountLength. For example, "  1234567890123  " trims to 13 characters and passes.
     * If there is no account field, the button is enabled without these checks.
     */
    public void updateLoginButton() {
        if (accountInput != null) {
            String account = accountInput.getText().toString().trim();
            if (!privacyAgreed||TextUtils.isEmpty(account) || account.length() < minAccountLength) {
                loginButton.setEnabled(false);
                return;
            }
        }
        loginButton.setEnabled(true);
    }
    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 is the same value as loginRequestCode. Its result fills the account
        // field from the "intent_useno" extra and moves the cursor to the end.
        if(requestCode==1001){
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {

                    String useno = extras.getString("intent_useno", "");
                    if (!TextUtils.isEmpty(useno) && accountInput != null) {
                        accountInput.setText(useno);
                        accountInput.setSelection(useno.length());
                    }
                }
            }
            return;
        }
        // All other request codes are handed to the scan parser; only a non-empty scan result is
        // acted on.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
            // A match shows loading for 2 seconds, then clears "isLocked" and stops monitoring.
            // The timer fires off the main thread, so the UI work is posted with runOnUiThread.
            if(scanResult.getContents().equals("UNLOCK_QR_CODE_PLACEHOLDER")){
                showLoading();
                Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        SchoolLoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showToast("解锁成功");
                                SpUtils.setBoolean("isLocked", false);
                                if (lockService != null) {
                                    lockService.toggleMonitoring(false);
                                }
                            }
                        });
                    }
                });
            }else{
                // Any other non-empty scan content only shows a toast and changes nothing.
                showToast("不要乱扫哦~");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBackPressed() {
        // With AppConfig.isLogEnabled set, back works only while "isLocked" is false and does
        // nothing while locked. Without that setting, back always behaves normally.
        if (AppConfig.isLogEnabled) {
            if (!SpUtils.getBoolean("isLocked")) {
                super.onBackPressed();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // After leaving, API 23 and below schedule a relaunch 30 minutes later through
                    // the splash intent action, started as a new task.
                    Observable.timer(30, TimeUnit.MINUTES)
                            .subscribe(new Consumer<Long>() {

                                @Override
                                public void accept(Long aLong) throws Exception {
                                    Intent mHomeIntent = new Intent("com.lornevel.doubleteacherstudent.main.splash");
                                    mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mHomeIntent);
                                }
                            });

                }
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.error("LIFECYCLE onStop");
        // Leaving the screen dismisses and clears any update dialog shown by VersionHelper.
        if (VersionHelper.getInstance().mDialog != null) {
            VersionHelper.getInstance().mDialog.dismiss();
            VersionHelper.getInstance().mDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.error("LIFECYCLE onDestroy");
        // Releases what onCreate set up: the network receiver, monitoring, the service binding and
        // the pending timer.
        if(netReceiver!=null) {
            unregisterReceiver(netReceiver);
        }
        if (lockService!= null) {
            lockService.toggleMonitoring(false);
        }
        if (isServiceBound&&lockConnection!= null) {
            // 解绑服务
            unbindService(lockConnection);
            if (lockService!= null) {
                // 执行停服发动
                lockService.onDestroy();
            }
        }
        if (delayedCheckDisposable != null) {
            delayedCheckDisposable.dispose();
        }
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    private void showWifiChooser() {
        // On API 23 and up, both location permissions must be granted before the Wi-Fi dialog
        // opens, because RxPermissions emits a single combined result. Older versions open it
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                ToastUtils.showToast("获取wifi请开启定位权限");
                                return;
                            }
                            new WifiConnectDialog(SchoolLoginActivity.this).show();

                        }
                    });
        } else {
            new WifiConnectDialog(SchoolLoginActivity.this).show();
        }
    }

    /**
     * Counts taps on the version label; the fifth tap resets it to zero whether or not a service
     * is bound.
     */
    private int versionTapCount = 0;

    private void setupVersionTapReset() {
        versionView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                versionTapCount++;
                // On the fifth tap with a bound service, "isLocked" is cleared, monitoring stops
                // and the service reference is dropped. Later onStart and onDestroy calls then
                // skip it.
                if (versionTapCount == 5) {
                    if (lockService != null) {
                        SpUtils.setBoolean("isLocked", false);
                        lockService.toggleMonitoring(false);
                        lockService = null;
                        ToastUtils.showToast("重置成功");
                    }
                    versionTapCount = 0;
                }

            }
        });
    }

    /**
     * Any exception from the package lookup is logged, and the method returns false.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger2.error("没有发现安装的包名");
        }

        return packageInfo != null;
    }

    /**
     * The usage access app-op must be MODE_ALLOWED. When it is not, the settings screen is opened
     * with request code 1 as a side effect and false is returned. Below API 19 it always reports
     * true.
     */
    private boolean hasUsageStatsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            if (!granted) {
                // 设置权限

                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

                startActivityForResult(intent, 1);
            }
            return granted;
        } else {
            return true;
        }
    }
    /**
     * Shared by bindService in checkLockState and unbindService in onDestroy. It stores the bound
     * service and starts monitoring as soon as the connection is made.
     */
    private ServiceConnection lockConnection=new ServiceConnection() {

        // 服务已连接
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("LoginBind","onServiceConnected  A");
            // The cast assumes the binder is LoginBindService's local binder, which is true for an
            // in-process bind.
            LoginBindService.LocalBinder binder = (LoginBindService.LocalBinder) service;
            lockService= binder.getService();
            lockService.toggleMonitoring(true);
        }

        // 服务已断开
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect is only logged; lockService keeps its old reference.
            Log.v("LoginBind","onServiceDisconnected  A");
        }
    };
    @SuppressLint("ResourceType")
    private void setWallpaper(){
        WallpaperManager wallpaperManager=WallpaperManager.getInstance(this);
        // Sets the bundled image as both the home and lock screen wallpaper on API 24 and up. The
        // tools menu offers this only above API 23, so this check passes whenever it is reached
        // from there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            try {
                wallpaperManager.setResource(R.mipmap.wallpaper_himufasa,WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ToastUtils.showToast("壁纸设置成功");
        }
    }
    private void requestCameraScan() {
        // Asks for the camera with request code 102. Once granted, the scanner opens with the
        // custom capture screen, and its result comes back through onActivityResult.
        PermissionHelper.requestPermissions(this, 102, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                new IntentIntegrator(SchoolLoginActivity.this)
                        .setCaptureActivity(MyCaptureActivity.class)
                        .setPrompt("请扫描教师端解锁二维码进行解锁")
                        .initiateScan();
            }

            @Override
            public void onDenied() {
                showToast("若使用拍照功能请允许拍照权限");
            }
        });
    }

    private void checkUpdate() {
        StudentApi.getInstance().fetchAppUpdateInfo(new ResultCallback<UpdateInfoBean>() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(UpdateInfoBean data) {
                // An update value of 1 shows the badge and starts its pulse animation; any other
                // value hides it. A failed fetch leaves the badge unchanged.
                updateView.setVisibility(data.update == 1 ? View.VISIBLE : View.GONE);
                if (data.update == 1) {
                    ViewAnimations.playPulseAnimation(updateView);
                }
            }

        });
    }
}
