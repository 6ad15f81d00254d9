/*
 * Logs a user in for the TRTC screens, either automatically with the user id and token kept by
 * LoginManager or manually with the typed user id. Both paths show a shared loading dialog through
 * startLoading. They close it through stopLoading when the callback returns or after a six-second
 * timeout, whichever comes first. Manual success opens TRTCActivity, starts CallService and
 * finishes this activity, while automatic success only opens TRTCActivity.
 */
package com.lornevel.student.module.main.ui.trtcaudio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.student.module.main.R;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getName();
    private EditText userIdEditText;
    private TextView loginButton;
    private ProgressDialog loadingDialog;
    /**
     * Main-thread handler that runs the loading timeout, and onDestroy clears it.
     */
    private Handler mMainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        mMainHandler = new Handler();
        initViews();
        autoLogin();
    }

    private void navigateToTrtc() {
        Intent intent = new Intent(this, TRTCActivity.class);
        startActivity(intent);
    }

    /**
     * A stored id is always copied into the input field, but a login is only attempted when a
     * token is stored too. With no stored id nothing happens and the user logs in manually.
     */
    private void autoLogin() {
        String lastUserId = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();
        if (!TextUtils.isEmpty(lastUserId)) {
            userIdEditText.setText(lastUserId);
            if (!TextUtils.isEmpty(token)) {
                startLoading();
                LoginManager.getInstance().loginWithToken(lastUserId, token, new LoginManager.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        stopLoading();
                        navigateToTrtc();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        stopLoading();
                        Toast.makeText(LoginActivity.this, "自动登录失败，请重新获取验证码登录", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so hideLoadingRunnable does not run after the activity is gone.
        mMainHandler.removeCallbacks(hideLoadingRunnable);
    }

    private void initViews() {
        userIdEditText = (EditText) findViewById(R.id.et_userId);
        loginButton = (TextView) findViewById(R.id.tv_login);
        loadingDialog = new ProgressDialog(this, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The trimmed text is passed even when it is empty, with an empty string as the second
        // argument.
        final String userId = userIdEditText.getText().toString().trim();
        startLoading();
        LoginManager.getInstance().login(userId, "", new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                stopLoading();
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                navigateToTrtc();
                // 登录成功后启动 CallService
                Intent intent = new Intent(LoginActivity.this, CallService.class);
                startService(intent);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                stopLoading();
                Toast.makeText(LoginActivity.this, "登录失败：" + errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before onCreate runs.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoading();
        }
    };

    public void stopLoading() {
        Log.d(TAG, "dismissLoading");
        // Called by both the timeout and the login callbacks, so these checks make a second call
        // do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startLoading() {
        Log.d(TAG, "showLoading");
        loadingDialog.show();
        // Removing first restarts the 6000 ms timer: two calls one second apart close the dialog
        // six seconds after the second call, not the first.
        mMainHandler.removeCallbacks(hideLoadingRunnable);
        mMainHandler.postDelayed(hideLoadingRunnable, 6000);
    }
}
