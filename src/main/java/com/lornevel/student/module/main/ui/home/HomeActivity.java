/*
 * Hosts the student home screen: a bottom tab bar switches among two or three fragments, all added
 * once to one container and then shown or hidden, with the current index kept across recreation.
 * When the log flag is on and the device runs API 23 or lower, it also binds a lock-monitoring
 * service and installs or removes input-method apps. It also persists a lock flag that
 * onBackPressed reads, and it receives EventBus events for push messages, lock changes, child
 * switches and log control. Network changes, onResume and some push messages trigger a delayed or
 * direct app-version check.
 */
package com.lornevel.student.module.main.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.LoggerGlobal;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.ViewStateListener;
import com.lornevel.student.module.main.event.LockEvent;
import com.lornevel.student.module.main.event.LoginMutiEvent;
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.models.MessageModels;
import com.lornevel.student.module.main.service.BindService;
import com.lornevel.student.module.main.ui.course.MyCourseFragment;
import com.lornevel.student.module.main.ui.course.NewCourseMarketFragment;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.login.SchoolLoginActivity;
import com.lornevel.student.module.main.ui.mine.MineFragment;
import com.lornevel.student.module.main.ui.mine.MineMarketFragment;
import com.lornevel.student.module.main.ui.task.NewTaskFragment;
import com.lornevel.student.module.main.version.VersionHelper;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.event.DataTypeEvent;
import com.lornevel.stulibrary.event.LivingStartEvent;
import com.lornevel.stulibrary.event.MessageEvent;
import com.lornevel.stulibrary.push.LorneVelIntentService;
import com.lornevel.stulibrary.push.LorneVelPushService;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.tabbar.TabItem;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/HomeActivity")
public class HomeActivity extends BaseActivity implements ViewStateListener, TabLayout.OnItemChangedListener {
    protected FrameLayout fragmentContainer;
    protected TabLayout tabLayout;
    private static final String TAG = "HomeActivity";
    /**
     * Bundle key for currentIndex; onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String pageExtraKey = "HomeActivity.EXTRA_HomeTabbar_PAGE";
    /**
     * Index into fragments of the fragment now shown; switchFragment hides the fragment at this
     * index before showing the new one.
     */
    private int currentIndex = 0;
    private NetBroadcastReceiver networkReceiver;
    /**
     * Filled in the same order as fragmentTags: task, course, mine, or course, mine when the task
     * tab is hidden.
     */
    private BaseFragment[] fragments;
    private String[] fragmentTags;
    /**
     * Set after every fragment is hidden, so the next onTabSelected shows a fragment even when its
     * position equals currentIndex.
     */
    private boolean needsRefresh = false;
    private Disposable delayedTask;
    private BindService lockService = null;
    /**
     * Lock state that onServiceConnected applies once a bind completes; onEvent stores it when no
     * bind exists yet.
     */
    private boolean isLock = true;
    /**
     * Result of the last bindService call; onDestroy unbinds only when it is true.
     */
    private boolean serviceBound = false;
    @Autowired(name = "dataType")
    int dataType;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity restore the selected tab instead of starting again at 0.
        outState.putInt(pageExtraKey, currentIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.errorTagged(TAG, "onPause");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(HomeActivity.this, getResources().getColor(R.color.color_ffd600));
        setContentView(R.layout.activity_tabbar);
        Logger2.error("HomeActivity onCreate");
        // Lock setup runs only with the log flag on and on API 23 or lower. The service is bound
        // only when usage-stats access is granted and the pinyin input method is installed, and
        // the outcome is persisted as "isLocked".
        if (AppConfig.isLogEnabled && Build.VERSION.SDK_INT <= 23) {
            if (hasUsageStatsPermission() && isPackageInstalled(HomeActivity.this, "com.android.inputmethod.pinyin")) {
                Intent bindService = new Intent(this, BindService.class);
                serviceBound = bindService(bindService, serviceConnection, Context.BIND_AUTO_CREATE);
                if (AppConfig.debugMode) {
                }
                SpUtils.setBoolean("isLocked", true);
            } else {
                SpUtils.setBoolean("isLocked", false);
            }
        }
        // Runs before initFragments because NewTaskFragment.newInstance reads dataType.
        ARouter.getInstance().inject(this);
        if (AppConfig.isLogEnabled && Build.VERSION.SDK_INT <= 23) {
            if (!isPackageInstalled(HomeActivity.this, "com.android.inputmethod.pinyin")) {
                // Copying the APK out of assets is file I/O, so it runs on a new thread; the
                // installer starts only if a URI came back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Uri parse = copyPinyinApk(HomeActivity.this, "pinyin.apk", Environment.getExternalStorageDirectory().getAbsolutePath());
                        if (parse != null) {
                            installApk(parse, HomeActivity.this);
                        }
                    }
                }).start();
            }
            // Each uninstall call opens the system uninstall screen for that package; the user
            // still has to confirm it.
            if (isPackageInstalled(HomeActivity.this, "com.xinshuru.inputmethod")) {
                uninstallApp("com.xinshuru.inputmethod");
            }
            if (isPackageInstalled(HomeActivity.this, "com.tencent.qqpinyin")) {
                uninstallApp("com.tencent.qqpinyin");
            }
        }
        // Without a saved state, currentIndex keeps its default of 0.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(pageExtraKey);
        }
        // Array sizes and tags must agree with the number of tabs set in initTabs, since tab
        // positions index straight into these arrays.
        if (BaseApplication.getInstance().appConfig.hideTaskTab) {
            fragments = new BaseFragment[2];
            fragmentTags = new String[]{"tag_course", "tag_mine"};
        } else {
            fragments = new BaseFragment[3];
            fragmentTags = new String[]{"tag_task", "tag_course", "tag_mine"};
        }
        initTabs();
        initFragments(savedInstanceState);
        DisplayUtils.logDisplayMetrics(this);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            BaseApplication.getLogger().wtf("HomeActivity url:" + url);
            // A "url" extra is handed to SchemeManager so the launch can continue straight to a
            // deep-linked page.
            if (!TextUtils.isEmpty(url)) {
                SchemeManager.openSchemeUri(this, url, false);
            }
        }
        networkReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        networkReceiver.setListener(new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean isNetworkConnected, int type) {
                // On disconnect, any open version dialog is dismissed and cleared, and no check is
                // scheduled.
                if (!isNetworkConnected) {
                    if (VersionHelper.getInstance().mDialog != null) {
                        VersionHelper.getInstance().mDialog.dismiss();
                        VersionHelper.getInstance().mDialog = null;
                    }
                    ToastUtils.showToast("网络连接已断开");
                    return;
                }
                // On reconnect, the version check waits 3 seconds and then runs on the main
                // thread; delayedTask is replaced, so onDestroy disposes only the latest timer.
                delayedTask = Observable.timer(3, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                checkAppVersion();
                            }
                        });
            }
        });

    }

    public void applyStatusBarColor(Activity activity, int color) {
        // Below Lollipop nothing changes. From Lollipop, the translucent flag is cleared and
        // system-bar drawing enabled, which setStatusBarColor needs in order to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // lockService is non-null only after onServiceConnected. Turning monitoring off and then
        // on restarts it each time the activity becomes visible, and the lock flag is written as
        // true.
        if (Build.VERSION.SDK_INT <= 23 && lockService != null) {
            lockService.toggleMonitoring(false);
            lockService.toggleMonitoring(true);
            SpUtils.setBoolean("isLocked", true);
        }
    }

    private void checkAppVersion() {
        VersionHelper.getInstance().checkVersion(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push setup runs on every resume, followed by a version check 3 seconds later that also
        // overwrites delayedTask.
        PushManager.getInstance().initialize(baseActivity, LorneVelPushService.class);
        PushManager.getInstance().registerPushIntentService(baseActivity, LorneVelIntentService.class);
        delayedTask = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkAppVersion();
                    }
                });
    }

    private void initFragments(@Nullable Bundle savedInstanceState) {
        // On a first start the fragments are created and added under their tags. On recreation the
        // fragment manager has already restored them, so they are looked up by tag instead of
        // added again.
        if (savedInstanceState == null) {
            if (BaseApplication.getInstance().appConfig.hideTaskTab) {
                fragments[0] = MyCourseFragment.newInstance();
                fragments[1] = MineFragment.newInstance();
            } else {
                fragments[0] = NewTaskFragment.newInstance(dataType);
                fragments[1] = NewCourseMarketFragment.newInstance();
                fragments[2] = MineMarketFragment.newInstance();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                transaction.add(R.id.fragmentContainer, fragments[i], fragmentTags[i]);
            }
            transaction.commit();
        } else {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[i]);
            }

        }
        // Every fragment is hidden here; the tab selection below decides which one is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.hide(fragments[i]);
        }
        transaction.commit();

        needsRefresh = true;
        // With the log flag off, the tab at position 1 is selected whatever currentIndex was
        // restored.
        if (AppConfig.isLogEnabled) {
            tabLayout.selectTabQuietly(currentIndex);
        } else {
            tabLayout.selectTabQuietly(1);
        }
    }

    private void initTabs() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setOnItemChangedCallback(HomeActivity.this);

        int normalColor = ActivityCompat.getColor(this, R.color.color_9fa2a7);
        int selectedColor = ActivityCompat.getColor(this, R.color.color_ffb300);
        TabItem tabItem1 = new TabItem.Builder()
                .setIconRes(R.drawable.ic_learning)
                .setSelectedIconRes(R.drawable.ic_learning_sel)
                .setTitle("学习任务")
                .setSelectedColor(selectedColor)
                .setNormalColor(normalColor)
                .build();
        TabItem tabItem2 = new TabItem.Builder()
                .setIconRes(R.drawable.ico_class_nor)
                .setSelectedIconRes(R.drawable.ico_class_sel)
                .setSelectedColor(selectedColor)
                .setNormalColor(normalColor)
                .setTitle("我的课程")
                .build();
        TabItem tabItem3 = new TabItem.Builder()
                .setIconRes(R.drawable.ico_mine_nor)
                .setSelectedIconRes(R.drawable.ico_mine_sel)
                .setSelectedColor(selectedColor)
                .setNormalColor(normalColor)
                .setTitle("个人中心")
                .build();
        // With the task tab hidden, only the course and mine items are set, so tab positions 0 and
        // 1 match fragmentTags {"tag_course", "tag_mine"}.
        if (BaseApplication.getInstance().appConfig.hideTaskTab) {
            tabLayout.setItems(tabItem2, tabItem3);
        } else {
            tabLayout.setItems(tabItem1, tabItem2, tabItem3);
        }
    }

    @Override
    public void onTabSelected(int position, boolean userSelected) {
        // Statistics keys follow the three-tab positions. When the task tab is hidden, position 0
        // is the course tab but still reports the task-tab key.
        if (position == 0) {
            AppUtils.fetchData("studyTask_studyTaskTab");
            if (!AppConfig.isLogEnabled && fragments[0] instanceof NewTaskFragment) {
                NewTaskFragment fragment1 = (NewTaskFragment) fragments[0];
                fragment1.reloadCurrent(false);
            }
        } else if (position == 1) {
            AppUtils.fetchData("studyTask_myCourseTab");
        } else if (position == 2) {
            AppUtils.fetchData("studyTask_centerTab");
        }

        // The tag check passes only in the two-tab layout, where position 1 is "tag_mine"; in the
        // three-tab layout position 1 is the course tab and the listener is not called.
        if (position == 1) {
            if ("tag_mine".equals(fragmentTags[position])) {
                if (mineTabListener != null) {
                    mineTabListener.refreshMineTab();
                }
            }
        }

        // The fragment is switched only when the position differs from currentIndex or
        // needsRefresh is set; for example, reselecting tab 2 while currentIndex is 2 skips the
        // switch. The red-dot request below runs on every selection.
        if (currentIndex != position || needsRefresh) {
            needsRefresh = false;
            switchFragment(position, userSelected);
        }
        loadMessageRedDot();
    }

    private void switchFragment(int position, boolean userSelected) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the switch happen even when it comes from an event after
        // state has been saved.
        ft.hide(fragments[currentIndex]).show(fragments[position]).commitAllowingStateLoss();
        currentIndex = position;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the last fragment: index 1 of two when the task tab is hidden,
        // index 2 of three otherwise.
        if (BaseApplication.getInstance().appConfig.hideTaskTab) {
            if (fragments[1] != null) {
                fragments[1].onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        if (!BaseApplication.getInstance().appConfig.hideTaskTab) {
            if (fragments[2] != null) {
                fragments[2].onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String exit = intent.getStringExtra("exit");
            // Only an "exit" extra equal to "exit_code" logs out: user info and notifications are
            // cleared, the login screen matching the log flag opens, and this activity finishes.
            if (TextUtils.equals(exit, "exit_code")) {
                UserInfo.clear();
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
                if (AppConfig.isLogEnabled) {
                    SchoolLoginActivity.start(this);
                } else {
                    LoginActivity.startLogin(this);
                }
                finish();
            }
        }
    }

    private void loadMessageRedDot() {
        StudentCalendarRequest.getInstance().addDisposable(new StatusCallback<MessageModels>() {
            @Override
            public void onSuccess(MessageModels data) {
                // A task red dot shows the badge. Otherwise a message count of 0 hides it. When
                // there is no task dot but messages are nonzero, nothing changes. Errors are
                // ignored.
                if (data.getTaskReddot() > 0) {
                    SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
                    onStateChanged(true, 0);
                } else if (data.getMessageReddot() == 0) {
                    SpUtils.setBoolean("KEY_READ_MESSAGE_TOP", true);
                    onStateChanged(false, 0);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister the receiver, stop monitoring, unbind and destroy the service
        // if a bind was made, then dispose the last delayed check before super.onDestroy.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (lockService != null) {
            lockService.toggleMonitoring(false);
        }
        if (serviceBound && (serviceConnection != null)) {
            unbindService(serviceConnection);
            if (lockService != null) {
                lockService.onDestroy();
            }
        }
        if (delayedTask != null) {
            delayedTask.dispose();
        }
        SpUtils.setBoolean("showSelectChildDialog", false);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(boolean hasUnread, int count) {
        // The badge lives on the task tab, so it changes only when that tab exists.
        if (!BaseApplication.getInstance().appConfig.hideTaskTab) {
            tabLayout.setUnreadState(hasUnread, count);
        }
    }

    /**
     * Implemented by whatever registers through setMineTabListener; it is called when the mine tab
     * is selected in the two-tab layout.
     */
    public interface MineTabListener {
        void refreshMineTab();
    }

    public MineTabListener mineTabListener;

    public void setMineTabListener(MineTabListener mineTabListener) {
        this.mineTabListener = mineTabListener;
    }

    /**
     * 从assets目录中复制apk
     *
     * @param context  上下文
     * @param fileName 文件名
     * @param destPath 复制到本地的路径
     */
    public static Uri copyPinyinApk(Context context, String fileName, String destPath) {
        // The file is always written as "pinyin.apk" under destPath, whatever fileName was read
        // from assets. Returns null on IOException or any other exception.
        try {
            InputStream is = context.getAssets().open(fileName);
            File file = new File(destPath);
            //创建目录
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(destPath + File.separator + "pinyin.apk");
            if (!file.exists()) {
                file.createNewFile();
            }
            Uri uri = null;
            Logger2.error("开始拷贝");
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies in 1 KB chunks until read returns no more bytes.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            is.close();
            fos.close();
            try {
                // From API 24 a FileProvider content URI is built with a fixed authority; below it
                // a plain file URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.histudy.doubleteacherstudent.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (ActivityNotFoundException e) {
                Logger2.error(e.getMessage());
            }
            // Asks the media scanner to index the copied file.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    null, null);
            Logger2.error("拷贝完毕：" + uri);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(fileName + "not existsor write err");
        } catch (Exception e) {
        }
        return null;
    }


    public static void installApk(Uri uri, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the passed URI is replaced with one for the external-storage pinyin.apk
        // under this package's ".fileprovider" authority, and the installer is given read
        // permission on it.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pinyin.apk"));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * ** 通过包名判断应用是否存在
     *
     * @param context
     * @param packageName
     * @return ture 存在 false 不存在
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is absent; any exception counts as not
            // installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
            Logger2.error("没有发现安装的包名");
        }
        return packageInfo != null;
    }


    /**
     * ** 通过包名卸载应用
     *
     * @param packageName
     */
    private void uninstallApp(String packageName) {
        Intent intent = new Intent();
        // 通过跳转卸载
        intent.setAction(Intent.ACTION_DELETE);
        // ACTION_DELETE with a "package:" URI opens the system uninstall prompt for that package.
        Uri data = Uri.parse("package:" + packageName);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * onServiceConnected keeps the bound service and applies the stored isLock. Disconnection only
     * logs and leaves lockService set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.e("hjz", "onServiceConnected  A");
            BindService.LocalBinder binder = (BindService.LocalBinder) service;
            lockService = binder.getService();
            lockService.toggleMonitoring(isLock);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v("hjz", "onServiceDisconnected  A");
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(DataTypeEvent event) {
        int type = event.dataType;
        Logger2.debugTagged(TAG, "onPushMessage dataType->" + type);
        // Type 2 shows fragment 0 and marks tab 0 selected, then reposts the integer type on the
        // default EventBus. Type 999 runs the version check. Other types are ignored.
        if (type == 2) {
            switchFragment(0, true);
            tabLayout.selectTabQuietly(0);
            org.greenrobot.eventbus.EventBus.getDefault().post(type);
        } else if (type == 999) {
            checkAppVersion();
        }
    }

    /**
     * Another child was switched to (ChildrenListActivity): the market tabs reload for the new
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildSwitched(LoginMutiEvent event) {
        // The casts assume the three-tab order of task, course market and mine market, so nothing
        // runs when the task tab is hidden.
        if (!BaseApplication.getInstance().appConfig.hideTaskTab) {
            ((NewTaskFragment) fragments[0]).reloadCurrent(false);
            ((NewCourseMarketFragment) fragments[1]).loadCourses();
            ((MineMarketFragment) fragments[2]).refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void livingStart(LivingStartEvent event) {
        // Shows position 1, which is the course tab in both layouts.
        switchFragment(1, true);
        tabLayout.selectTabQuietly(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockEvent event) {
        // When already bound, only monitoring is toggled. Only the unbound branch records isLock
        // for onServiceConnected, rebinds, and writes "isLocked".
        if (serviceBound) {
            if (lockService != null) {
                lockService.toggleMonitoring(event.isLock);
            }
        } else {
            isLock = event.isLock;
            Intent bindService = new Intent(this, BindService.class);
            serviceBound = bindService(bindService, serviceConnection, Context.BIND_AUTO_CREATE);
            // the service is only set once the asynchronous bind has connected
            if (lockService != null) {
                lockService.toggleMonitoring(event.isLock);
            }
            if (AppConfig.debugMode) {
                if (serviceBound) {
                    showToast("服务开启成功");
                } else {
                    showToast("服务开启失败");
                }
            }
            SpUtils.setBoolean("isLocked", event.isLock);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.error("KeyEvent" + event);
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(MessageEvent event) {
        Logger2.error("event.ext==" + event.message);
        BaseApplication application = (BaseApplication) getApplication();
        try {
            JSONObject obj = new JSONObject(event.message);
            // getInt throws JSONException when actionType is missing or not a number, and that is
            // caught below. 1001 sets verbose logging, 1002 sets info, and 1003 uploads each
            // registered logger that has storage. Other values do nothing.
            int actionType = obj.getInt("actionType");
            if (actionType == 1001) {
                application.setLogLevel(Log.VERBOSE);
            } else if (actionType == 1002) {
                application.setLogLevel(Log.INFO);
            } else if (actionType == 1003) {
                for (Map.Entry<String, Logger> entry : LoggerGlobal.getLoggers().entrySet()) {
                    Logger value = entry.getValue();
                    IStorage storage = value.getStorage();
                    if (null != storage) {
                        storage.upload(value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.error("LIFECYCLE onStop");
        // Dismisses and clears the version dialog whenever the activity stops, so it is not left
        // over a hidden screen.
        if (VersionHelper.getInstance().mDialog != null) {
            VersionHelper.getInstance().mDialog.dismiss();
            VersionHelper.getInstance().mDialog = null;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBackPressed() {
        // With the log flag on, back is ignored while "isLocked" is true. Otherwise back proceeds,
        // and on API 23 or lower a 30-minute timer then starts the splash action in a new task.
        if (AppConfig.isLogEnabled) {
            if (SpUtils.getBoolean("isLocked")) {
                return;
            }
            super.onBackPressed();
            if (Build.VERSION.SDK_INT <= 23) {
                Observable.timer(30, TimeUnit.MINUTES)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                //重启app
                                String KEY_ACTION = "com.lornevel.doubleteacherstudent.main.splash";
                                Intent intent = new Intent(KEY_ACTION);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasUsageStatsPermission() {
        // Mode 0 is AppOpsManager.MODE_ALLOWED. When access is not allowed, the usage-access
        // settings screen opens with request code 1 and false is returned; below API 19 the check
        // always passes.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            if (mode == 0) {
                return true;
            }
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, 1);
            return false;
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from hasUsageStatsPermission; access is checked again and the user
        // is prompted if it is still not allowed. Any other code goes to the mine fragment's scan
        // handler or, in the three-tab layout, to the course market's classing fragment if it
        // exists.
        if (requestCode == 1) {
            boolean granted = false;
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            if (mode == 0) {
                granted = true;
            }
            if (!granted) {
                Toast.makeText(this, "请开启该权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            Logger2.info("onActivityResult in HomeActivity");
            if (BaseApplication.getInstance().appConfig.hideTaskTab) {
                ((MineFragment) fragments[1]).handleScanResult(requestCode, resultCode, data);
            } else {
                if (((NewCourseMarketFragment) fragments[1]).classingFragment != null) {
                    ((NewCourseMarketFragment) fragments[1]).classingFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
