/*
 * Runs the student login screen, which has two forms switched by tabs: phone number plus SMS code,
 * and student ID plus password. The text watchers, the privacy checkbox and the tab listener all
 * call updateLoginButton, which enables the buttons from loginType, privacyAgreed, isCountingDown
 * and the field lengths. The login button calls login, which branches on loginType. ID login
 * passes the result straight to onLoginSuccess. Phone login first loads the children tied to the
 * number, then logs one in through loginWithChild. onLoginSuccess saves the user, starts push and
 * IM, and opens the course guide or the home screen.
 */
package com.lornevel.student.module.main.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.igexin.sdk.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ChildrenListBean;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.ui.CourseGuideActivity;
import com.lornevel.student.module.main.ui.task.tab.TabEntity;
import com.lornevel.student.module.main.version.VersionHelper;
import com.lornevel.student.module.main.widgets.ChildSelectDialog;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.BackgroundEvent;
import com.lornevel.stulibrary.push.LorneVelIntentService;
import com.lornevel.stulibrary.push.LorneVelPushService;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.widgets.WithClearEditText;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity {
    /**
     * Intent extra that onCreate reads into fromSplash. Only startLoginFromSplash sets it;
     * startLogin leaves it out, so it reads false.
     */
    public static final String KEY_IF_SPLASH = "IFSPLASH";
    /**
     * SpUtils key. loginWithChild writes it after a successful phone login, and onCreate reads it
     * to prefill the phone field.
     */
    public static final String KEY_LAST_LOGIN_PHONE = "lastLoginPhone";
    /**
     * SpUtils key recording the last login path: true after the phone/children lookup, false after
     * a student ID login.
     */
    public static final String KEY_IS_LOGIN_BY_PHONE = "isLoginByPhone";

    public static void startLogin(Context context){
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    public static void startLoginFromSplash(Context context,boolean fromSplash){
        Intent intent=new Intent(context,LoginActivity.class);
        intent.putExtra(KEY_IF_SPLASH,fromSplash);
        context.startActivity(intent);
    }
    /**
     * 用来控制是否是启动页面跳到登陆页面的
     */
    private boolean fromSplash = false;
    /**
     * Set only in onCreate, from fromSplash. onLoginSuccess forwards it to the next screen as the
     * "update" or "login" extra.
     */
    private boolean needUpdateCheck = false;//从启动页进入时检查更新

    /**
     * Assigned only when the phone lookup returns exactly one child; nothing in this class reads
     * it.
     */
    private String mUserId = "";

    private final int REQUEST_CODE_FORGET_PWD = 1001;

    /**
     * The 13 is only a starting value. onCreate replaces it with the user_id_length resource
     * before any text watcher can use it in updateLoginButton.
     */
    private int userIdLength = 13;

    protected WithClearEditText accountInput;
    protected WithClearEditText phoneInput;
    protected WithClearEditText pwdInput;
    protected WithClearEditText codeInput;
    protected Button loginButton;
    private TextView versionView;
    private TextView getCodeButton;
    private ToggleButton eyeToggle;
    private CheckBox privacyCheckBox;
    private TextView privacyText;
    private LinearLayout phoneLoginLayout;
    private LinearLayout idLoginLayout;
    private CountDownTimer countDownTimer;
    private String[] tabTitles = new String[]{"手机号登录", "学员ID登录"};
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    /**
     * Selects the form: 0 is the phone/SMS form and 1 is the student ID/password form. It starts
     * at 0 and changes only in the tab listener; login and updateLoginButton both branch on it.
     */
    private int loginType = 0;
    /**
     * True while the SMS countdown runs. It stops updateLoginButton from re-enabling the get-code
     * button before the timer's onFinish does.
     */
    private boolean isCountingDown = false;
    /**
     * Mirrors the privacy checkbox. Every path that enables the login button requires it, and
     * phone mode also needs it to enable the get-code button.
     */
    private boolean privacyAgreed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, content is drawn under a transparent status bar; on KitKat the
        // translucent-status flag is used instead. Older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }

        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_login);
        // Removes the window background, so only the layout draws the screen.
        getWindow().setBackgroundDrawable(null);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layoutlogin);
        if (relativeLayout != null) {
            // Returning false leaves the touch unconsumed, so it still propagates after the
            // keyboard is hidden.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        getCodeButton = findViewById(R.id.tv_login_code);
        accountInput = findViewById(R.id.etAccount);
        pwdInput = findViewById(R.id.etPwd);
        phoneInput = findViewById(R.id.etAccount_phone);
        codeInput = findViewById(R.id.etCode);
        loginButton = findViewById(R.id.btnLogin);
        versionView = findViewById(R.id.versionView);
        eyeToggle = findViewById(R.id.img_login_eye);
        privacyCheckBox = findViewById(R.id.privacy_checkbox);
        privacyText = findViewById(R.id.tvprivacy);
        privacyText.setText(Html.fromHtml(getString(R.string.privacy)));
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(LoginActivity.this, "用户协议", "https://topic.agreement.example/parents/studentmessage");
            }
        });
        // Unchecking always disables the login button at once. Checking re-runs the full
        // validation, so the button is enabled only if the current form is also complete.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                privacyCheckBox.setChecked(b);
                privacyAgreed = b;
                if (b) {
                    updateLoginButton();
                } else {
                    loginButton.setEnabled(false);
                }

            }
        });
        // The code, phone, account and password fields share one watcher, so any edit re-runs
        // updateLoginButton for whichever form is active.
        codeInput.addTextChangedListener(textWatcher);
        codeInput.setInputType(2);
        phoneInput.addTextChangedListener(textWatcher);
        versionView.setText("Ver: " + DeviceInfoUtils.getVersionName());

        final TextView forgetOrSetPwdTV = findViewById(R.id.tvForgetOrSetIdPwd);
        if (forgetOrSetPwdTV != null) {
            forgetOrSetPwdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_FORGET_PWD);
                }
            });
        }
        // Must be read before the saved account is set below, because setText fires the watcher,
        // and the watcher compares against userIdLength.
        userIdLength = getResources().getInteger(R.integer.user_id_length);

        if (accountInput != null) {
            accountInput.addTextChangedListener(textWatcher);

            // A saved student number prefills the ID form and moves focus to the password, since
            // only the password is still missing.
            String lastUseNo = UserInfo.getInstance().getLastUserNo();
            if (!TextUtils.isEmpty(lastUseNo)) {
                accountInput.setText(lastUseNo);
                if (pwdInput != null) {
                    pwdInput.requestFocus();
                }
            }
        }

        if (phoneInput != null) {
            phoneInput.addTextChangedListener(textWatcher);
            String lastLoginPhone = SpUtils.getString(KEY_LAST_LOGIN_PHONE);
            if (!TextUtils.isEmpty(lastLoginPhone)) {
                phoneInput.setText(lastLoginPhone);
            }
        }

        if (pwdInput != null) {
            pwdInput.addTextChangedListener(textWatcher);
        }

        if (loginButton != null) {

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values are read in either mode, but login ignores them in phone mode
                    // and reads the phone and code fields directly.
                    String pwd = pwdInput.getText().toString();
                    String num = accountInput.getText().toString();
                    login(num, pwd);

                }
            });
        }

        fromSplash = getIntent().getBooleanExtra(KEY_IF_SPLASH, false);

        // From the splash screen an update check starts right away. needUpdateCheck then travels
        // to the next screen after login.
        if (fromSplash) {
            needUpdateCheck = true;
            VersionHelper.getInstance().checkVersion(LoginActivity.this, false);
        } else {
            needUpdateCheck = false;
        }

        //如果是log版本 密码默认填充并隐藏
        if (AppConfig.isLogEnabled) {
            pwdInput.setText("000000");
            pwdInput.setVisibility(View.INVISIBLE);
            forgetOrSetPwdTV.setVisibility(View.INVISIBLE);
        }

        // Checked shows the password as plain text; unchecked masks it again.
        eyeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        phoneLoginLayout = (LinearLayout) findViewById(R.id.ll_login_by_phone);
        idLoginLayout = (LinearLayout) findViewById(R.id.ll_login_by_id);
        tabLayout = (CommonTabLayout) findViewById(R.id.commontablayout_login);
        // Tab position follows tabTitles order, so position 0 is the phone form and position 1 is
        // the ID form, matching the loginType values.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // loginType and the visible form change here, then the login button is
                // re-evaluated for the newly shown form.
                if (position == 0) {
                    loginType = 0;
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    idLoginLayout.setVisibility(View.GONE);
                } else {
                    loginType = 1;
                    phoneLoginLayout.setVisibility(View.GONE);
                    idLoginLayout.setVisibility(View.VISIBLE);
                }
                updateLoginButton();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires exactly 11 characters, untrimmed. A 10- or 12-character entry gets the
                // format toast and no request is sent.
                if (phoneInput.getText().toString().length() == 11) {
                    showLoading();
                    StudentRequest.getInstance().sendLoginSmsCode(phoneInput.getText().toString(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            dismissLoading();
                            showToast("验证码发送成功");
                            codeInput.requestFocus();
                            getCodeButton.setEnabled(false);
                            getCodeButton.setTextColor(Color.parseColor("#8c8c8c"));
                            //倒计时方法
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    getCodeButton.setText(millisUntilFinished / 1000 + "s");
                                    // Set on each tick rather than at start; CountDownTimer
                                    // delivers its first tick as soon as it starts.
                                    isCountingDown = true;
                                }

                                @Override
                                public void onFinish() {
                                    getCodeButton.setText("获取验证码");
                                    getCodeButton.setEnabled(true);
                                    // Restores the same enabled color and state that
                                    // updateLoginButton uses for a valid phone number.
                                    getCodeButton.setTextColor(Color.parseColor("#ffd600"));
                                    isCountingDown = false;
                                }
                            };
                            countDownTimer.start();
                        }

                        @Override
                        public void onFailure(String msg) {
                            showToast(msg);
                            dismissLoading();
                        }
                    });
                } else {
                    showToast("手机号格式不正确");
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SMS countdown so its callbacks no longer update this screen's views after it
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The VersionHelper singleton keeps the dialog it shows; the dialog may have been opened
        // from this activity in onCreate. It is dismissed and the reference cleared so it does not
        // outlive the activity.
        if (VersionHelper.getInstance().mDialog != null) {
            VersionHelper.getInstance().mDialog.dismiss();
            VersionHelper.getInstance().mDialog = null;
        }

    }

    /**
     * 登录请求
     *
     * @param account
     * @param pwd
     */
    private void login(String account, String pwd) {
        showLoading();
        // loginType 1 sends student number and password. Any other value uses the phone number and
        // SMS code, which first return the list of children for that number.
        if (loginType == 1) {
            StudentRequest.getInstance().login(account, pwd, new StatusCallback<LoginUserInfo>() {
                @Override
                public void onSuccess(LoginUserInfo data) {
                    SpUtils.setBoolean(KEY_IS_LOGIN_BY_PHONE, false);
                    onLoginSuccess(data);
                    dismissLoading();
                }

                @Override
                public void onError(int code, String msg) {
                    dismissLoading();
                    showToast(msg);
                }
            });
        } else {
            StudentRequest.getInstance().loadAccountsByVerifyCode(phoneInput.getText().toString(), codeInput.getText().toString(), new ResultCallback<ChildrenListBean>() {

                @Override
                public void onSuccess(ChildrenListBean data) {
                    dismissLoading();
                    // With several children, the user picks one in a dialog, and the code is
                    // checked again for at least 4 characters before loginWithChild runs. With one
                    // child, that child logs in directly. With an empty list, no login request is
                    // sent, but the phone flag below is still stored.
                    if (data.getChildren().size() > 1) {
                        final ChildSelectDialog dialog = new ChildSelectDialog();
                        Bundle args = new Bundle();
                        args.putSerializable("list", (Serializable) data.getChildren());
                        dialog.setArguments(args);
                        dialog.show(getFragmentManager(), "ChildSelectDialogFragment");
                        dialog.setOnChildSelectedListener(new ChildSelectDialog.OnChildSelectedListener() {
                            @Override
                            public void onChildSelected(LoginUserInfo.UserBean item, int selectedPosition) {
                                if (codeInput.getText().toString().length() < 4) {
                                    showToast("验证码错误");
                                } else {
                                    loginWithChild(item);
                                    showLoading();
                                }

                            }
                        });
                    } else if (data.getChildren().size() == 1) {
                        mUserId = data.getChildren().get(0).userId + "";
                        loginWithChild(data.getChildren().get(0));
                    }
                    SpUtils.setBoolean(KEY_IS_LOGIN_BY_PHONE, true);
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                    dismissLoading();
                }
            });
        }
    }

    private void loginWithChild(LoginUserInfo.UserBean userBean) {
        showLoading();
        // Sends phone, SMS code and the chosen child's userId with the fixed value 1. The phone is
        // saved for prefilling only after this call succeeds.
        StudentRequest.getInstance().loginWithAccountVerification(phoneInput.getText().toString(), codeInput.getText().toString(), userBean.userId + "", 1, new ResultCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo data) {
                SpUtils.setString(KEY_LAST_LOGIN_PHONE, phoneInput.getText().toString());
                onLoginSuccess(data);
                dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                dismissLoading();
            }
        });
    }

    /**
     * 登录接口成功回调
     */
    private void onLoginSuccess(LoginUserInfo data) {
        Logger2.error("登录成功");

        // Loading and keyboard are cleared before the null check, so a response without a user
        // leaves the user on this screen with the spinner gone.
        dismissLoading();
        hideKeyboard();
        if (data.user == null) {
            return;
        }

        // The user session is saved, and the last student number updated, before push and IM start
        // and before navigation leaves this screen.
        UserInfo.getInstance().save(data.user.userId + "", data.token, data.user.imIdentity, data.user.imToken, data.user.avatar, data.user.name, data.user.phone);
        UserInfo.getInstance().setLastUserNo(data.user.loginNo);
        PushManager.getInstance().initialize(baseActivity, LorneVelPushService.class);
        PushManager.getInstance().registerPushIntentService(baseActivity, LorneVelIntentService.class);

        loginIm(data);

        // The course guide opens only outside log-enabled builds, and only while the stored
        // "isLoadCourseGuide" flag is false. In every other case the user goes to HomeActivity.
        if (!AppConfig.isLogEnabled && !SpUtils.getBoolean("isLoadCourseGuide")) {
            Intent intent = new Intent(LoginActivity.this, CourseGuideActivity.class);
            intent.putExtra("update", needUpdateCheck);
            startActivity(intent);
            finish();
        } else {
            // This activity finishes only in onArrival, so it stays open if the route never
            // arrives.
            ARouter.getInstance().build("/main/HomeActivity")
                    .withBoolean("login", needUpdateCheck)
                    .navigation(LoginActivity.this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            finish();
                        }
                    });
        }
    }

    /**
     * IM登录
     */
    private void loginIm(LoginUserInfo data) {
        // Logs into IM with the identity and token from the login response. An error is ignored,
        // so the IM result never blocks navigation.
        ImSession.login2(this, data.user.imIdentity, data.user.imToken, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                BaseApplication.getLogger().wtf("IM login success");
            }
        });
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Worked example in phone mode with privacy agreed: "1380013" (7 chars) disables both buttons;
     * 11 digits enable get-code unless counting down; then code "123" keeps login disabled and
     * "1234" enables it. ID mode needs an account of at least userIdLength and a password of at
     * least 6 characters, both trimmed.
     */
    public void updateLoginButton() {
        if (loginType == 0) {
            if (phoneInput != null) {
                String account = phoneInput.getText().toString().trim();
                // An early return here skips the code check, because the code is useless without a
                // valid phone number.
                if (TextUtils.isEmpty(account) || account.length() < 11 || !privacyAgreed) {
                    loginButton.setEnabled(false);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(Color.parseColor("#8c8c8c"));
                    return;
                } else if (!isCountingDown) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(Color.parseColor("#ffd600"));
                }
            }
            if (codeInput != null) {
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code) || code.length() < 4 || !privacyAgreed) {
                    loginButton.setEnabled(false);
                    return;
                }
            }
            loginButton.setEnabled(true);

        } else {

            if (accountInput != null) {
                String account = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(account) || account.length() < userIdLength || !privacyAgreed) {
                    loginButton.setEnabled(false);
                    return;
                }
            }

            if (pwdInput != null) {
                String pwd = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || !privacyAgreed) {
                    loginButton.setEnabled(false);
                    return;
                }
            }

            loginButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the forgot-password screen is handled here and never passed to super. A
        // returned student number replaces the account, clears the password and focuses it.
        if (requestCode == REQUEST_CODE_FORGET_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String useNo = bundle.getString("intent_useno", "");
                    if (!TextUtils.isEmpty(useNo) && accountInput != null) {
                        accountInput.setText(useNo);
                        if (pwdInput != null) {
                            pwdInput.setText("");
                            pwdInput.requestFocus();
                        } else {
                            accountInput.setSelection(useNo.length());
                        }
                    }
                }
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In log-enabled builds the back key does nothing, so the user cannot leave the login
        // screen that way.
        if (AppConfig.isLogEnabled) {
            return;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 应用切换到后台时提示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackgroundEvent event) {
        Logger2.error("示例应用进入到后台=========");
        showToast("示例应用已切换到后台");
    }
}
