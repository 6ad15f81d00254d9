/*
 * Collects a free-text feedback message and submits it. onViewsReady wires the commit button and
 * the text field to this activity's onClick, which acts only on the commit button. There it
 * rejects blank text, sends the trimmed text through StudentRequest and closes the screen on
 * success. The keyboard is hidden whenever the screen pauses.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.InputUtils;
import com.lornevel.stulibrary.utils.StatisticsUtils;

public class FeedbackActivity extends BarActivity implements View.OnClickListener {
    private Button commitButton;
    /**
     * Set in onViewsReady; onClick reads it, so that method must have run before any click.
     */
    protected EditText feedbackContent;//反馈内容

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_feedback_commit) {
            //提交反馈意见
            //判断反馈意见是否为空
            String feedback = feedbackContent.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input counts as empty and nothing is
            // sent.
            if (TextUtils.isEmpty(feedback)) {
                showToast("反馈意见不能为空");

                return;
            }
            StudentRequest.getInstance().submitFeedback(feedback, new ResultCallback() {

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onFailure(String message) {
                    // On failure the screen stays open with the typed text still in the field.
                    showToast(message);
                }

                public void handleSuccess(String msg) {
                    showToast(getResources().getString(R.string.feedback_success));
                    finish();
                }
            });
            // The statistics event is recorded as soon as the request starts, whether or not it
            // later succeeds.
            StatisticsUtils.onEvent("center_feedBack_submit");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideKeyboard();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        titleView.setText(R.string.feedback);
        commitButton = (Button) findViewById(R.id.btn_feedback_commit);
        commitButton.setOnClickListener(this);
        feedbackContent = (EditText) findViewById(R.id.etContent);

        // Clicks on the text field also reach onClick, but they match no branch there, so they do
        // nothing.
        feedbackContent.setOnClickListener(this);
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every change and checks the whole trimmed text, not just the range that
                // changed.
                InputUtils.checkInput(feedbackContent.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
