/*
 * Settings screen that wires each row to an action: feedback, cache clearing, update check, logout
 * behind a confirmation dialog, QR scanning gated on camera permission, and a user agreement page.
 * Cache size is measured and cleared on a ThreadPoolManager thread, and the result comes back to
 * the UI through mHandler messages keyed by MSG_CACHE_SIZE or MSG_CLEAR_CACHE, which write into
 * cacheSizeText as bound in onViewsReady. Scan results return through onActivityResult, which
 * sends payloads containing a clientType 11 fragment to ScanQRVideo and all other text to
 * StudentApi.scanQrCode.
 */
package com.lornevel.student.module.main.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.ui.login.WebViewActivity;
import com.lornevel.student.module.main.version.VersionHelper;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.DataCleanManager;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.ThreadPoolManager;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import io.reactivex.functions.Consumer;

public class SettingActivity extends BarActivity implements View.OnClickListener {
    //logout

    private TextView logoutText;
    //clean cache
    protected RelativeLayout clearCacheLayout;
    protected RelativeLayout personalDataLayout;
    private static final String TAG = "SettingActivity";
    /**
     * Message codes read by mHandler: MSG_CACHE_SIZE carries a freshly measured size,
     * MSG_CLEAR_CACHE marks the end of a clear operation.
     */
    private static final int MSG_CACHE_SIZE = 0x1;
    private static final int MSG_CLEAR_CACHE = 0x2;
    //feedBack
    protected RelativeLayout feedbackLayout;
    protected TextView versionText;
    protected TextView cacheSizeText;
    //checkUpdate
    protected RelativeLayout checkUpdateLayout;
    //扫一扫
    private RelativeLayout scanLayout;

    private TextView environmentText;

    private RelativeLayout privacyLayout;

    private final int REQUEST_CODE = 1;

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void start(Context baseActivity) {
        Intent intent = new Intent(baseActivity, SettingActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting);
        // Measurement starts as soon as the layout is set; its result reaches the label later, on
        // the main thread, through mHandler.
        loadCacheSize();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; the clear-cache and logout branches also record a
        // usage event through AppUtils.fetchData.
        if (v.getId() == R.id.personal_data) {

        } else if (v.getId() == R.id.feedbacks_suggestions) {
            Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.clear_cache) {
            clearCache();
            // The event is recorded as soon as clearing is started, before the background work has
            // finished.
            AppUtils.fetchData("center_setting_clearCache");
        } else if (v.getId() == R.id.rl_checkupdate) {
            checkUpdate();
        } else if (v.getId() == R.id.tv_setting_logout) {
            // logout runs only from the confirm button's callback; the other button is given a
            // null callback.
            DialogHelper.showConfirmDialog(this, "提示", "确认退出当前用户，重新登录吗？", "取消", null, "确认", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    logout();
                }
            });
            // Recorded when the dialog is shown, whether or not the user goes on to confirm.
            AppUtils.fetchData("center_setting_logout");
        } else if (v.getId() == R.id.rl_scan) {
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits a Boolean for the CAMERA request; the scanner starts only on
            // true, otherwise a toast asks for the permission.
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                @SuppressLint("CheckResult")
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        // IntentIntegrator launches MyCaptureActivity for a result, which is read
                        // back by parseActivityResult in onActivityResult.
                        new IntentIntegrator(SettingActivity.this).setCaptureActivity(MyCaptureActivity.class).setPrompt("请登录 https://live.example 进行扫码").initiateScan();
                    } else {
                        showToast("若使用拍照功能请允许拍照权限");
                    }
                }
            });
        }else if (v.getId() == R.id.rl_pravicy){
            // Opens the agreement page in WebViewActivity with a fixed title and address.
            WebViewActivity.start(this,"用户协议", "https://topic.example/parents/studentmessage");
        }

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // titleView is inherited from BarActivity, as is the loading dialog used elsewhere in this
        // class.
        titleView.setText(R.string.setting);
        personalDataLayout = (RelativeLayout) findViewById(R.id.personal_data);
        personalDataLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbacks_suggestions);
        feedbackLayout.setOnClickListener(this);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        clearCacheLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_version_number);
        versionText.setText(DeviceInfoUtils.getVersionName());
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_checkupdate);
        checkUpdateLayout.setOnClickListener(this);
        logoutText = (TextView) findViewById(R.id.tv_setting_logout);
        logoutText.setOnClickListener(this);

        environmentText = findViewById(R.id.tv_environment_market);

        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(this);

        privacyLayout = (RelativeLayout) findViewById(R.id.rl_pravicy);
        privacyLayout.setOnClickListener(this);
        // Shows a one-letter marker for AppConfig.environment values 0, 3 and 1; any other value
        // leaves the text empty.
        if (AppConfig.environment == 0) {
            environmentText.setText("T");
        } else if (AppConfig.environment == 3) {
            environmentText.setText("D");
        } else if (AppConfig.environment == 1) {
            environmentText.setText("P");
        } else {
            environmentText.setText("");
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this activity (the
     * main thread), so handleMessage may touch views; size is shared by both cases.
     */
    private Handler mHandler = new Handler() {
        String size;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CACHE_SIZE:
                    size = (String) msg.obj;
                    cacheSizeText.setText(size);
                    break;
                case MSG_CLEAR_CACHE:
                    // Ends the loading dialog opened by clearCache, then shows a fixed 0K label
                    // rather than the size carried in the message.
                    dismissLoading();
                    size = (String) msg.obj;
                    cacheSizeText.setText("0K");
                    break;
            }
        }
    };

    /**
     * Runs the size measurement off the main thread and posts the text as MSG_CACHE_SIZE; if it
     * throws, only the stack trace is printed and the label keeps its layout text.
     */
    public void loadCacheSize() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String size = DataCleanManager.getTotalCacheSize(baseActivity);
                    Message message = new Message();
                    message.what = MSG_CACHE_SIZE;
                    message.obj = size;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The loading dialog opened here is dismissed by MSG_CLEAR_CACHE. That message is posted
     * only when both clearing and re-measuring finish without throwing; otherwise the dialog is
     * dismissed directly on the main thread.
     */
    public void clearCache() {
        // Loading is shown on the calling thread before the background job is queued.
        showLoading();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCleanManager.clearAllCache(baseActivity);
                    String size = DataCleanManager.getTotalCacheSize(baseActivity);
                    Message message = new Message();
                    message.what = MSG_CLEAR_CACHE;
                    message.obj = size;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dismissal is posted to mHandler so that it runs on the main thread, not
                    // on the pool thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            }
        });
    }

    public void checkUpdate() {
        // Delegates entirely to the VersionHelper singleton, passing this activity and a true
        // flag.
        VersionHelper.getInstance().checkVersion(this, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows loading, then calls the logout request; on success the IM session is logged out and
     * ARouter opens /main/HomeActivity with the extra exit set to exit_code, while on failure the
     * server message is toasted and the user stays on this screen.
     */
    public void logout() {
        showLoading();
        StudentRequest.getInstance().logout(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLogoutSuccess((String)o);
            }

            public void handleLogoutSuccess(String result){
                dismissLoading();
                ImSession.logout2(null);
                ARouter.getInstance().build("/main/HomeActivity")
                        .withString("exit", "exit_code")
                        .navigation();
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty scan gives no contents and reaches the failure toast in the else
        // branch, as does any result that parseActivityResult does not recognise as a scan and
        // returns null for.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (null != scanResult && !TextUtils.isEmpty(scanResult.getContents())) {
            String url = scanResult.getContents();
            Logger2.error("video Url result>>>>" + url);
            // A plain substring test on the raw scanned text: for example, text containing
            // "clientType":11 is handed to ScanQRVideo, and any other text is sent to the server.
            if (url.contains("\"clientType\":11")) {
                ScanQRVideo scanQRVideo = new ScanQRVideo(this);
                scanQRVideo.fetchVideoUrl(url);
            } else {
                StudentApi.getInstance().scanQrCode(url, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The success payload is cast to String but not used; only failures are
                        // shown to the user, as a toast.
                        String result = (String)data;

                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
            }

        } else {
            Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
        }
    }
}
