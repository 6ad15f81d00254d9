/*
 * Collects a sign-in code for the session identified by seqId and checks it with the server. The
 * submit button is enabled only once the trimmed input has at least five characters. A click sends
 * seqId and the code through StudentCalendarRequest.checkAttendanceCode. On success
 * SignInPicActivity opens with the same seqId. Codes 205 and 206 show a dialog that closes this
 * page, and any other error shows a toast. The onSignFinish subscriber also closes this page on a
 * NoopEvent, which SignInPicActivity posts after its own submit.
 */
package com.lornevel.student.module.main.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.NoopEvent;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到码输入页
 */

public class SignInCodeActivity extends BarActivity
{
    protected EditText codeInput;
    protected TextView submitBtn;

    /**
     * Read from the intent in preBindViews and passed on to both checkAttendanceCode and
     * SignInPicActivity.start; it is null if the page was started without the "seqId" extra.
     */
    String seqId;

    /**
     * Puts seqId under the "seqId" key, which is the same key preBindViews reads back.
     */
    public static void start(Context context, String seqId)
    {
        Intent intent = new Intent(context, SignInCodeActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_code);
    }

    @Override
    protected void preBindViews()
    {
        super.preBindViews();
        seqId = getIntent().getStringExtra("seqId");
    }

    @Override
    protected void onViewsReady()
    {
        super.onViewsReady();
        titleView.setText("签到");

        codeInput = (EditText) findViewById(R.id.codeView);
        codeInput. addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Trimmed length decides the state: "12345" enables submit, while " 1234 " trims
                // to four characters and disables it.
                if ( s.toString().trim().length() < 5 )
                {
                    submitBtn. setEnabled(false);
                }
                else
                {
                    submitBtn. setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text =  codeInput.getText().toString().trim();
                // The watcher only acts after a text change, so the button can still be clickable
                // with an empty field; an empty trimmed input then gets a toast instead of a
                // request.
                if ( TextUtils.isEmpty(text ) )
                {
                    showToast("请输入签到码");
                }
                else
                {
                    submitCode(text);
                }
            }
        });
    }

    private void submitCode(String code)
    {
        // Every callback branch below dismisses this loading indicator before doing anything else.
        showLoading();
        StudentCalendarRequest.getInstance(). checkAttendanceCode(seqId, code,
                new StatusCallback<String>()
                {
                    @Override
                    public void onSuccess(String signTime)
                    {
                        dismissLoading();
                        // This page stays open behind the photo page and is closed later by
                        // onSignFinish.
                        SignInPicActivity.start(SignInCodeActivity.this, seqId);
                    }

                    @Override
                    public void onError(int code, String msg)
                    {
                        dismissLoading();
                        // Codes 205 and 206 show msg in a dialog whose confirm button finishes
                        // this page; any other code only shows msg as a toast and leaves the code
                        // editable for another try.
                        if ( code == 205 || code == 206 )
                        {
                            DialogHelper.showConfirmDialogWithFlag(SignInCodeActivity.this,
                                    msg, null, null, null, "确认", new DialogHelper.DialogCallback()
                                    {
                                        @Override
                                        public void onClick(Dialog dialog)
                                        {
                                            finish();
                                        }
                                    }, false);
                        }
                        else
                        {
                            showToast(msg);
                        }
                    }
                });
    }


    @Override
    protected boolean shouldInterceptBack()
    {
        // Hides the soft keyboard tied to the code field's window before back handling, then
        // returns false.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( imm != null )
        {
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Any NoopEvent finishes this page, delivered on the main thread because of ThreadMode.MAIN.
     */
    @Subscribe( threadMode = ThreadMode.MAIN)
    public void onSignFinish(NoopEvent event)
    {
        finish();
    }


}
