/*
 * Base activity for the app's screens: it colors the status bar, registers with EventBus, logs
 * lifecycle steps, tracks whether it is in front, and pins font scale to 1 by routing every
 * getResources call through a cached Resources. Server errors arrive as CodeMessageEvent: code
 * 1000 opens a non-cancelable server-stop dialog and stores the "serverstop" flag, which onStart
 * reads to query the server and dismiss that dialog. Other codes open a confirm dialog that sends
 * the user to login. Subclasses also get toasts, keyboard helpers, a shared loading HUD and an
 * eye-protection tint window added through the WindowManager.
 */
package com.lornevel.stulibrary.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.PermissionHelper;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.event.LogoutEvent;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.PermissionsChecker;
import com.lornevel.stulibrary.utils.ScreenshotHelper;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.utils.ViewAnimations;
import com.lornevel.stulibrary.widgets.ServerStopDialogFragment;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    /**
     * Tag for the log line written by removeEyeView.
     */
    private static final String TAG = "BaseActivity";
    /**
     * 标识当前 Activity 是否还在前台
     */
    public boolean isResumed;

    /**
     * Built lazily by showLoadingHud and reused; dismissLoading and onDestroy reset it to null, so
     * the next showLoading builds a new one.
     */
    private KProgressHUD progressHud;
    /**
     * Assigned only in onTokenInvalid for code 1000; while non-null, later code 1000 events create
     * no second dialog.
     */
    protected ServerStopDialogFragment serverStopDialog;
    /**
     * Set to this in onCreate, for code in subclasses that needs the activity itself.
     */
    protected BaseActivity baseActivity;
    //授权检查帮助者
    public PermissionsChecker activityHelper;
    /**
     * 文字图片
     */
    ImageView eyeTextImage;
    /**
     * 护眼模式图片
     */
    ImageView eyeModeImage;
    /**
     * Vertical holder for the eye image and text image inside eyeContainer; stays GONE unless
     * showEyeMode asks for the text prompt.
     */
    LinearLayout eyeModeLayout;
    /**
     * 护眼模式遮罩层
     */
    LinearLayout eyeContainer;
    /**
     * Confirm dialog from onTokenInvalid; checked there so that only one is showing at a time.
     */
    protected Dialog tokenDialog;
    //服务器更新状态
    protected boolean isServerStop = false;
    /**
     * Filled on the first getResources call and returned on all later ones.
     */
    private Resources scaledResources;
    /**
     * Created in onCreate; it listens only between onStart and onStop.
     */
    private ScreenshotHelper screenshotHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from Lollipop. Translucent status must be cleared and system
        // bar backgrounds enabled, or the color is not drawn. getResources here already goes
        // through the font-scale override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_alpha80));
        }
        baseActivity = this;
        activityHelper = new PermissionsChecker(this);
        // Must stay paired with the unregister in onDestroy; onLogout and onTokenInvalid are the
        // subscribers.
        EventBus.getDefault().register(this);
        BaseApplication.getLogger().wtf("Activity onCreate:" + getClass().getSimpleName());

        // Listening starts in onStart and stops in onStop.
        screenshotHelper = ScreenshotHelper.newInstance(this);
        // Each screenshot the helper reports shows a toast; the path itself is not used.
        screenshotHelper.setListener(new ScreenshotHelper.OnScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                BaseActivity.this.showToast("截屏成功");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs to mark this screen's session for
        // analytics.
        MobclickAgent.onResume(this);
        // Read by onTokenInvalid, so only the activity in front shows the token dialog.
        isResumed = true;
        BaseApplication.getLogger().wtf("Activity onResume:" + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isResumed = false;
        BaseApplication.getLogger().wtf("Activity onPause:" + getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        screenshotHelper.startListen();
        // The flag is written as true by onTokenInvalid for code 1000; while it stays true, every
        // start asks the server again.
        isServerStop = SpUtils.getBoolean("serverstop");
        if (isServerStop) {
            // Success casts the result to String and dismisses the dialog. Errors are ignored, so
            // the flag stays set and the request repeats on the next onStart.
            StudentApi.getInstance().fetchSystemUpdate(new StatusCallback() {
                                                           @Override
                                                           public void onSuccess(Object o) {
                                                               String systemMessage = (String) o;
                                                               dismissServerStop(systemMessage);
                                                           }

                                                           @Override
                                                           public void onError(int code, String message) {
                                                           }

                                                           // Only an activity that holds the dialog dismisses
                                                           // it and clears the flag; when serverStopDialog is
                                                           // null, the stored flag is left true.
                                                           public void dismissServerStop(final String systemMessage) {
                                                               if (serverStopDialog != null) {
                                                                   serverStopDialog.dismiss();
                                                                   SpUtils.setBoolean("serverstop", false);
                                                               }
                                                           }
                                                       }
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenshotHelper.stopListen();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no logout or token event reaches the activity while its
        // dialogs are being torn down.
        EventBus.getDefault().unregister(this);
        // Any exception from dismiss is swallowed; the finally block nulls both fields either way.
        try {
            if (progressHud != null) {
                progressHud.dismiss();
                progressHud = null;
            }
            if (tokenDialog != null) {
                tokenDialog.dismiss();
                tokenDialog = null;
            }
        } catch (Exception ex) {
        } finally {
            progressHud = null;
            tokenDialog = null;
        }
        super.onDestroy();
        BaseApplication.getLogger().wtf("Activity onDestroy:" + getClass().getSimpleName());
        // Takes the overlay window off the WindowManager; removeEyeView catches the failure when
        // no overlay is attached.
        removeEyeView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees the result before the framework's own handling runs.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Resources getResources() {
        // All resource lookups in this activity, including those in onCreate, go through the
        // fixed-font-scale Resources.
        return getResourcesInternal();
    }

    /**
     * On the first call, fontScale on the configuration from super.getResources() is set to 1 and
     * pushed back with updateConfiguration. Example: with a system font scale of 1.3, sp sizes
     * resolve as they would at 1.0. Later calls return the cached object.
     */
    private Resources getResourcesInternal() {
        if (scaledResources == null) {
            Resources resources = super.getResources();
            Configuration config = resources.getConfiguration();
            config.fontScale = 1.f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            scaledResources = resources;
        }
        return scaledResources;
    }

    /**
     * Empty here; a subclass may override it.
     */
    public void onCaptured(String imagePath) {

    }

    /**
     * Runs on the UI thread, so it can be called from any thread; a null or empty message shows
     * nothing.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    /**
     * A resource id of 0 shows nothing.
     */
    public void showToastRes(@StringRes final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (res != 0) {
                    ToastUtils.showToast(getString(res));
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Does nothing when no view has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            imm.showSoftInput(this.getCurrentFocus(), 0);
        }
    }

    public void showLoading() {
        // The HUD shown here can be canceled by the user.
        showLoadingHud(true);
    }

    /**
     * Skipped while the activity is finishing. cancelable only takes effect when the HUD is built;
     * a reused HUD keeps its first setting.
     */
    private void showLoadingHud(boolean cancelable) {
        if (!isFinishing()) {
            if (progressHud == null) {
                progressHud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(cancelable);
            }
            progressHud.show();
        }
    }

    public void dismissLoading() {
        // Same guarded teardown as onDestroy: errors from dismiss are swallowed and the field ends
        // up null.
        try {
            if (progressHud != null) {
                progressHud.dismiss();
                progressHud = null;
            }
        } catch (Exception ex) {
        } finally {
            progressHud = null;
        }
    }

    /**
     * Every registered BaseActivity receives this on the main thread, so a logout closes them all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        finish();
    }

    /**
     * 收到token失效的广播后，弹出提示框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(final CodeMessageEvent event) {
        // Code 1000 opens the server-stop dialog and returns. 8004 and 8014 use string resources,
        // and 8015 uses the server's text. Any other code leaves the message empty but can still
        // open the dialog.
        String message = "";
        if (event.code == 1000) {
            // One server-stop dialog per activity. The stored flag lets onStart in any activity
            // check later whether the server is back.
            if (serverStopDialog == null) {
                serverStopDialog = ServerStopDialogFragment.newInstance(event.message);
                serverStopDialog.setCancelable(false);
                serverStopDialog.show(getSupportFragmentManager(), "serverstop");
                SpUtils.setBoolean("serverstop", true);
            }
            return;
        } else if (event.code == 8004) {
            message = getResources().getString(R.string.tokenInvalidate);
        } else if (event.code == 8014) {
            message = getResources().getString(R.string.hasExit);
        } else if (event.code == 8015) {
            message = event.message;
        }

        // All live BaseActivity instances receive the event, but only one that is resumed shows
        // the dialog, only when none is already showing, and only for a logged-in user.
        if (isResumed && (tokenDialog == null || !tokenDialog.isShowing()) && UserInfo.getInstance().isLoggedIn()) {
            // Confirming opens the school login route when AppConfig.isLogEnabled is set and the
            // plain login route otherwise. It then clears user info, cancels every notification
            // and finishes this activity.
            tokenDialog = DialogHelper.showConfirmDialogWithFlag(this, "提示", message, null, null, "确认", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    //启动登录界面
                    if (AppConfig.isLogEnabled) {
                        ARouter.getInstance().build("/main/SchoolLoginActivity").navigation();
                    } else {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                    }
                    UserInfo.clear();
                    //清除通知栏
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancelAll();
                    //finish
                    finish();
                }
            }, false);
        }
    }

    private void addEyeView() {
        // A separate application window placed over this activity; getEyeViewFlags decides how it
        // overlaps the system bars.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION, getEyeViewFlags(), -2);
        // -1 is MATCH_PARENT, so the overlay covers the whole window from the top-left corner.
        localLayoutParams.width = -1;
        localLayoutParams.height = -1;
        localLayoutParams.gravity = (Gravity.START | Gravity.TOP);
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        // The container starts fully transparent; showEyeMode sets its tint.
        eyeContainer = new LinearLayout(this);
        eyeContainer.setBackgroundColor(0);
        eyeModeLayout = new LinearLayout(this);
        eyeModeLayout.setOrientation(LinearLayout.VERTICAL);
        eyeModeLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The prompt sits 60dp from the left and 20dp from the top.
        linearLayoutParams.setMargins(DisplayUtils.dpToPx(this, 60), DisplayUtils.dpToPx(this, 20), 0, 0);
        eyeModeLayout.setLayoutParams(linearLayoutParams);
        eyeModeImage = new ImageView(this);
        eyeModeImage.setImageResource(R.drawable.img_eyes_mode);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        eyeModeImage.setLayoutParams(imageViewParams);
        eyeTextImage = new ImageView(this);
        eyeTextImage.setImageResource(R.drawable.img_eyes_text);
        LinearLayout.LayoutParams textImageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        eyeTextImage.setLayoutParams(textImageParams);
        eyeModeLayout.addView(eyeModeImage);
        eyeModeLayout.addView(eyeTextImage);
        eyeContainer.addView(eyeModeLayout);

        // The overlay lives in its own window, so it has to be removed through removeEyeView, not
        // through the activity's views.
        getWindowManager().addView(eyeContainer, localLayoutParams);
    }

    /**
     * 直播界面特殊处理
     */
    private int getEyeViewFlags() {
        // The three named video screens leave out FLAG_TRANSLUCENT_NAVIGATION. Both flag sets are
        // not touchable and not focusable, so touches and keys pass through to the activity.
        if (getClass().getSimpleName().equals("LivingVideoActivity") || getClass().getSimpleName().equals("NewCourseVideoActivity") || getClass().getSimpleName().equals("HiclassLivingVideoActivity")) {
            return WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            return WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

    }

    public void showEyeMode(boolean isShowTextPrompt) {
        // Removing first keeps repeated calls from stacking overlays.
        removeEyeView();
        addEyeView();
        // Level 30 gives k = 0.375, so computeEyeColor returns ARGB(67, 128, 116, 37).
        eyeContainer.setBackgroundColor(computeEyeColor(30));
        if (isShowTextPrompt) {
            eyeModeLayout.setVisibility(View.VISIBLE);
            ViewAnimations.playShakeAnimation(eyeModeLayout, eyeModeImage);
        }
    }

    public void hideEyeMode() {
        // Precondition: showEyeMode has run, because the eye views are created there.
        eyeContainer.setBackgroundColor(0);
        eyeModeLayout.setVisibility(View.GONE);
        if (eyeModeImage.animate() != null) {
            eyeModeImage.animate().cancel();
        }
        if (eyeModeLayout.animate() != null) {
            eyeModeLayout.animate().cancel();
        }
        removeEyeView();
    }

    /**
     * 移除护眼模式的遮罩
     */
    private void removeEyeView() {
        // removeViewImmediate throws when the view is not attached, such as on a second removal;
        // the exception is printed and ignored.
        try {
            if (eyeContainer != null) {
                getWindowManager().removeViewImmediate(eyeContainer);
                Logger2.errorTagged(TAG, "removeEyeView");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算护眼模式遮罩颜色
     */
    private int computeEyeColor(int level) {
        // Level is clamped to 10..80, so k runs from 0.125 to 1. At 10 the color is ARGB(22, 176,
        // 158, 52); at 80 it is ARGB(180, 10, 10, 0). Higher levels are darker and more opaque.
        if (level < 10) level = 10;
        if (level > 80) level = 80;
        float k = (float) level / 80f;
        return Color.argb((int) (k * 180), (int) (200 - 190 * k), (int) (180 - 170 * k), (int) (60 - 60 * k));
    }
}
