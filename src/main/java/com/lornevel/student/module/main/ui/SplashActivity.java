/*
 * Launch screen that gates start-up and routes the user onward. onCreate verifies the app
 * signature unless AppConfig.debugMode is set; on a mismatch it only shows a warning whose button
 * finishes the activity. Otherwise it keeps the "url" extra and either shows the privacy dialog or
 * goes straight to requestPermissionsAndStart. It also passes a stream from a .pem asset to
 * StudentApi for the update check. requestPermissionsAndStart initializes SDKs, looks up the
 * public IP on a background thread and asks for storage permission. Once permission is granted,
 * handleLoginState sends a logged-out user to login, or else uploads logs, registers the push id,
 * starts the IM login and opens home.
 */
package com.lornevel.student.module.main.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.LoggerGlobal;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.smtt.sdk.QbSdk;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.PermissionHelper;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.login.SchoolLoginActivity;
import com.lornevel.student.module.main.ui.login.WebViewActivity;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.BaseData;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.SignatureVerifier;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

@Route(path = "/main/splashActivity")
public class SplashActivity extends BaseActivity {
    /**
     * Taken from the launching intent's "url" extra and forwarded by goHome. It stays empty if the
     * intent is null, and becomes null when the extra is absent.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SignatureVerifier verifier = new SignatureVerifier(this, "F6:D1:EB:F5:B0:01:27:5A:17:73:A8:A5:F3:CE:D6:BF:40:84:FF:9C");
        // In debug mode the signature is never checked, so the else branch always runs.
        if (!AppConfig.debugMode && !verifier.isSignatureValid()) {
            ToastUtils.showToast("app内容可能被篡改,请前往应用商店下载正版");
            // Start-up stops here: nothing else in onCreate runs, and the dialog button only
            // dismisses the dialog and finishes the activity.
            DialogHelper.showConfirmDialog(this, "提示", "app内容可能被篡改,请前往应用商店下载正版", "", null,"知道了" , new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
        } else {
            if (getIntent() != null) {
                url = getIntent().getStringExtra("url");
                Logger2.error("SplashActivity url:" + url);
            }

            // When isLogEnabled is set the privacy dialog is never shown; otherwise
            // showPrivacyDialog decides whether to ask or to proceed.
            if (!AppConfig.isLogEnabled){
                showPrivacyDialog();
            }else {
                requestPermissionsAndStart();
            }
            //读取assets文件
            try {
                InputStream is = getAssets().open("3178076__klmfs.com.pem");
                StudentApi.getInstance().fetchSystemUpdate(is);
            } catch (IOException e) {
                e.printStackTrace();
                BaseApplication.getLogger().e("exception============"+e.getMessage());
            }
        }
    }

    private void requestPermissionsAndStart() {
        // The SDKs and the IP lookup start before the permission result, so they run even if the
        // user then denies it and the activity closes.
        initSdks();
        fetchPublicIp();
        // Request code 1 identifies this request, and WRITE_EXTERNAL_STORAGE is the only
        // permission asked for.
        PermissionHelper.requestPermissions(this, 1,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        handleLoginState();
                    }

                    @Override
                    public void onDenied() {
                        // Denial is final: the dialog's button closes the splash screen with no
                        // retry.
                        PermissionHelper.showPermissionDeniedDialog(SplashActivity.this,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    }
                });
    }

    private void handleLoginState() {
        if (!UserInfo.getInstance().isLoggedIn()) {
            if (AppConfig.isLogEnabled){
                SchoolLoginActivity.startWithSplash(this, true);
            }else {
                LoginActivity.startLoginFromSplash(this, true);
            }
            // Finishing right after starting login keeps the splash out of the back stack.
            finish();
        } else {
            //上传log
            for (Map.Entry<String, Logger> entry : LoggerGlobal.getLoggers().entrySet()) {
                Logger logger = entry.getValue();
                IStorage storage = logger.getStorage();
                if (storage != null) {
                    storage.upload(logger);
                }
            }
            //上传token
            String regId = SpUtils.getString("KEY_XIAOMI_PUSH_REGID");
            // No registration call is made while no push id has been stored.
            if (!TextUtils.isEmpty(regId)) {
                StudentRequest.getInstance().registerDevice(regId, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger2.error("注册设备成功");
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger2.error("注册设备失败：" + error);
                    }
                });
            }

            //登录IM
            Logger2.error("IM login userId->" + UserInfo.getInstance().getUserId());
            // Without a stored IM identity, the credentials are first fetched from the server;
            // otherwise the stored identity and token are used directly.
            if (TextUtils.isEmpty(UserInfo.getInstance().getImIdentify())) {
                checkImLogin(UserInfo.getInstance().getUserId());
            } else {
                loginIm(UserInfo.getInstance().getImIdentify(), UserInfo.getInstance().getImToken());
            }
            // Home opens at once. The IM login and device registration finish asynchronously and
            // report only through logs.
            goHome();
        }
    }

    /**
     * Both outcomes are only logged, so a failed IM login neither blocks nor changes navigation.
     */
    private void loginIm(String imIdentity, String imToken) {
        ImSession.login2(this, imIdentity, imToken, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                BaseApplication.getLogger().e("IM login onError->" + code + ",code->" + desc);
            }

            @Override
            public void onSuccess() {
                Logger2.error("IM login success");
            }
        });

    }

    private void goHome() {
        ARouter.getInstance().build("/main/HomeActivity").withString("url", url)
                .navigation(SplashActivity.this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard post) {

                        // finish runs in onArrival, so the splash stays until the route has
                        // reached HomeActivity.
                        finish();
                    }
                });
    }


    private void checkImLogin(String userId) {
        StudentRequest.getInstance().loadImInfo(userId, new ResultCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo data) {
                // A null response or null user leaves IM logged out for this session, with no
                // retry.
                if (data == null || data.user == null) {
                    Logger2.error("checkIM succeed loginUserInfo==null || loginUserInfo.user==null");
                    return;
                }
                String imIdentify = data.user.imIdentity;
                String imToken = data.user.imToken;
                loginIm(imIdentify, imToken);
            }

            @Override
            public void onFailure(String error) {
                Logger2.error("checkIM failed->" + error);
            }
        });

    }

    public void fetchPublicIp() {
        // The network read runs on its own thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://api.ipify.org");
                    URLConnection con = url.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String str;
                    try {
                        // Only the first line of the response is read, and the reader is closed in
                        // finally even if reading fails.
                        str = in.readLine();
                    } finally {
                        in.close();
                    }
                    // str is null when the response had no line, and it is stored as is; an
                    // IOException skips the store entirely.
                    SpUtils.setString("PUBLIC_IP_KEY", str);
                    Logger2.debug("getPublicIp===========" + str);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 展示服务协议对话框
     *
     */
    private void showPrivacyDialog() {
        // Once the user agrees the flag stays true, so later launches skip the dialog and go
        // straight to the permission request.
        if (!SpUtils.getBoolean("showPrivacyDialog4student")){
            DialogHelper.showThreeButtonDialog(this, "暂不使用", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    // Declining closes the splash without requesting permissions or starting any
                    // SDK.
                    dialog.cancel();
                    finish();
                }
            }, "同意", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    // The agreement is saved before continuing, so it persists even if the
                    // permission step is later denied.
                    SpUtils.setBoolean("showPrivacyDialog4student",true);
                    dialog.cancel();
                    requestPermissionsAndStart();
                }
            }, new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    // Opens the user agreement page in a web view from the dialog's third button.
                    WebViewActivity.start(SplashActivity.this,"用户协议","https://topic.example/parents/studentmessage");
                }
            });
        }else {
            requestPermissionsAndStart();
        }
    }
    private void loadCommonSettings() {
        StudentApi.getInstance().fetchGeneralSetting(new ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                // A null body leaves any previously stored settings unchanged; otherwise the whole
                // object is serialized to JSON under COMMON_SETTINGS.
                if (data == null) {
                    return;
                }
                String commonSettings = JSON.toJSONString(data);
                SpUtils.setString("COMMON_SETTINGS", commonSettings);
            }

            @Override
            public void onFailure(String error) {
                Logger2.error("getCommonSettings failed:" + error);
            }
        });

    }
    private void initSdks() {
        //腾讯X5WebView的初始化与回调监听
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean initialized) {
                BaseApplication.getLogger().e("X5-app onViewInitFinished is " + initialized);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment (getApplicationContext(), cb);
        Fresco.initialize(this);
        // The IM session is set up with the configured API environment, and this happens before
        // any loginIm call, because handleLoginState runs only after this method.
        ImSession.init(getApplicationContext(), AppConfig.apiEnvironment);
        org.scilab.forge.jlatexmath.core.AjLatexMath.init(this);
    }
}
