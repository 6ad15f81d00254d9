/*
 * A password-reset screen where the user enters an account number, a phone number, a verification
 * code and a new password. Every edit to these fields reruns updateNextButtonState. It enables the
 * send-code view once the account and phone are long enough, and the next button once the code and
 * password are long enough too. Tapping send-code checks account and phone, asks StudentRequest
 * for a code and starts the countdown on success. Tapping next checks the password pattern,
 * submits all four values, returns the account to the caller with RESULT_OK and finishes two
 * seconds later.
 */
package com.lornevel.student.module.main.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.event.BackgroundEvent;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.CountDownTextView;
import com.lornevel.stulibrary.widgets.WithClearEditText;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private WithClearEditText accountEdit;
    private WithClearEditText phoneEdit;
    private WithClearEditText codeEdit;
    private WithClearEditText passwordEdit;
    private Button nextButton;
    /**
     * Countdown view for resending the code; while it is counting, setSendCodeEnabled leaves its
     * enabled state alone.
     */
    private CountDownTextView sendCodeView;
    
    /**密码正则表达式 */
    private static final String PASSWORD_PATTERN = "^(?=.*\\d)(?=.*[a-z])(?=.*[!@#$%^&*,._()\\[\\]{}/]).{8,20}$";

    /**账号长度*/
    private int accountLength = 13;
    
	/**
	 * 后台事件广播
	 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackgroundEvent event) {
    	// Delivered on the main thread because of ThreadMode.MAIN, so a toast can be shown
    	// directly.
    	Logger2.error("快乐学习进入到后台=========");
    	showToast("快乐学习已切换到后台");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while account,
        // phone and password are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_forget_pwd);
        
        //退出
        ImageButton back = (ImageButton) findViewById(R.id.btnBack);
        if (back != null) {
        	back.setOnClickListener(this);
        }
        
        //点击空白区域关键盘
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutforgetpwd);
        if (null != layout) {
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					// Returning false leaves the touch unconsumed, so the layout's normal touch
					// handling still runs after the keyboard is hidden.
					return false;
				}
			});
		}
        
        //账号长度
        accountLength = getResources().getInteger(R.integer.user_id_length);
        //手机号码
        phoneEdit = (WithClearEditText) findViewById(R.id.etPhone);
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(textWatcher);
        }
        
        //账号
        accountEdit = (WithClearEditText) findViewById(R.id.etAccount);
        if (accountEdit != null) {
        	accountEdit.addTextChangedListener(textWatcher);
        	
            // The watcher is attached before the text is set, so this prefill runs
            // updateNextButtonState; nextButton is still unassigned at this point, so that call
            // returns at once.
            String lastAccount = UserInfo.getInstance().getLastUserNo();
            if (!TextUtils.isEmpty(lastAccount)) {
            	accountEdit.setText(lastAccount);
            	// Puts the caret after the prefilled account instead of at the start.
            	accountEdit.setSelection(lastAccount.length());
            }
        }
        
        //验证码
        codeEdit = (WithClearEditText) findViewById(R.id.etCode);
        if (codeEdit != null) {
        	codeEdit.addTextChangedListener(textWatcher);
        }
        //密码
        passwordEdit = (WithClearEditText) findViewById(R.id.etPwd);
        if (passwordEdit != null) {
        	passwordEdit.addTextChangedListener(textWatcher);
        }
        //下一步
        nextButton = (Button) findViewById(R.id.btnNext);
        if (nextButton != null) {
        	nextButton.setOnClickListener(this);
        }
        
        //发送验证码
        sendCodeView = (CountDownTextView) findViewById(R.id.tvSend);
        if (sendCodeView != null) {
        	sendCodeView.setOnClickListener(this);
        }
    }


    /**
     * Account and phone gate both buttons, while code and password gate only the next button.
     * Example with accountLength 13: a 13-character account, an 11-digit phone and a 5-character
     * code enable send-code but leave next disabled.
     */
    void updateNextButtonState() {
        if (nextButton == null) {
            return;
        }

        if (sendCodeView == null) {
            return;
        }
        
        if (accountEdit != null) {
            String account = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(account) || account.length() < accountLength) {
                nextButton.setEnabled(false);
                setSendCodeEnabled(false);
                return;
            }
        }

        if (phoneEdit != null) {
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                nextButton.setEnabled(false);
                setSendCodeEnabled(false);
                return;
            }
        }

        // Reached only when the account and phone checks pass or their fields are absent, so a
        // code can be requested before code and password are typed.
        setSendCodeEnabled(true);

        if (codeEdit != null) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                nextButton.setEnabled(false);
                return;
            }
        }

        if (passwordEdit != null) {
            String pwd = passwordEdit.getText().toString().trim();
            // Only the length is checked here; resetPassword applies the full PASSWORD_PATTERN
            // when next is tapped.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
                nextButton.setEnabled(false);
                return;
            }
        }
        
        nextButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back button, next button and send-code view register this listener, so the
        // final branch handles the send-code view.
        if (v.getId() == R.id.btnBack) {//退出
            finish();
            
        } else if (v.getId() == R.id.btnNext) {//下一步->重置密码
            resetPassword();
            
        } else {//发送验证码
            sendVerifyCode();
        }
    }

    /**
     * 发送验证码
     */
    void sendVerifyCode() {
        // Both fields are read below, so the request is skipped entirely if either view is
        // missing.
        if (phoneEdit == null || accountEdit == null) {
            return;
        }
        
        //验证账号
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            accountEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.id_empty_error);
            return;
        }
        
        if (account.length() < accountLength) { 
            accountEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.id_format_error);
            return;
        }
        
        //验证手机
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.phone_empty_error);
            return;
        }

        // The phone must have at least 11 characters and start with "1": "13800138000" passes,
        // "23800138000" fails.
        if (phone.length() < 11 || !phone.startsWith("1")) {
            phoneEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.phone_format_error);
            return;
        }
        
        // Each callback below calls dismissLoading, so the indicator closes on both success and
        // failure.
        showLoading();
        
        //发送验证请求
        StudentRequest.getInstance().requestPasswordReset(account, phone, new ResultCallback<String>() {
            @Override
            public void onSuccess(String info) {
                dismissLoading();

                showToastRes(R.string.verify_code_sent);
                // Focus moves to the code field so the user can type the code just sent.
                phoneEdit.clearFocus();
                if (codeEdit != null) {
                    codeEdit.requestFocus();
                    showKeyboard();
                }

                if (sendCodeView != null) {
                    // play starts the countdown; isCounting then returns true and
                    // updateNextButtonState can no longer re-enable the view.
                    sendCodeView.play();
                }
            }

            @Override
            public void onFailure(String info) {
                dismissLoading();
                showToast(info);
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        //密码判断
    	if (!Pattern.compile(PASSWORD_PATTERN).matcher(passwordEdit.getText().toString().trim()).matches()) {
         	// The pattern needs a digit, a lowercase letter and one of the listed symbols, and a
         	// length of 8 to 20. "abc12345" fails for lack of a symbol, while "abc1234!" passes.
         	showToast("密码须为8-20位，同时包含数字、字母和特殊字符");
         	return;
        }
    	
        // These are the field texts as typed, not trimmed as in the checks above.
        String account = accountEdit != null ? accountEdit.getText().toString() : "";
        String phone = phoneEdit != null ? phoneEdit.getText().toString() : "";
        String code = codeEdit != null ? codeEdit.getText().toString() : "";
        String pwd = passwordEdit != null ? passwordEdit.getText().toString() : "";
        
        showLoading();
        
        StudentRequest.getInstance().resetPassword(account, phone, code, pwd, new ResultCallback<String>() {
            @Override
            public void onSuccess(String info) {
                dismissLoading();
                // After a successful reset, both controls are disabled so the request cannot be
                // repeated during the two-second delay.
                if (nextButton != null) {
                    nextButton.setEnabled(false);
                }

                if (sendCodeView != null) {
                    // A running countdown is stopped; otherwise the idle view is disabled
                    // directly.
                    if (sendCodeView.isCounting()) {
                    	sendCodeView.stop();
                    } else {
                        sendCodeView.setEnabled(false);
                    }
                }
            
                Bundle bundle = new Bundle();
                // The caller receives the account under the key "intent_useno" together with
                // RESULT_OK.
                bundle.putString("intent_useno", accountEdit != null ? accountEdit.getText().toString() : "");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                showToastRes(R.string.reset_pwd_success);
                // finish is delayed by 2000 ms, so the screen stays up while the success toast
                // shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onFailure(String info) {
                dismissLoading();
                showToast(info);
            }
        });
    }

    void setSendCodeEnabled(boolean enable) {
        // While the countdown runs, the request is ignored, so typing cannot re-enable a resend
        // before the countdown ends.
        if (sendCodeView != null && !sendCodeView.isCounting()) {
        	sendCodeView.setEnabled(enable);
        }
    }

    //输入事件监听
    protected TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every character change in any of the four fields, so both buttons follow the
            // input as it is typed.
            updateNextButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    
    
}
