/*
 * Two buttons let a student report understanding or a problem for one work item: the understand
 * button sends answer "1" and the problem button sends "0". Taps go through scheduleSubmit, which
 * uses the ready flag to accept one tap and posts the shared DelayedSubmitTask after 50 ms. The
 * task calls submitAnswer, which remembers the answer, serialises a WorkAnswerRequest to JSON with
 * fastjson and sends it. Success and error both reset ready. Errors go to showError, which either
 * lets the host show its wait screen or offers to resend the remembered answer.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.WorkAnswerRequest;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MasterFragment extends BaseFragment {

    /**
     * This is the delay in milliseconds between an accepted tap and the start of the submission.
     */
    private static final int DELAY_MS = 50;
    protected TextView understandView;
    protected TextView problemView;
    String seqId;
    String workId;
    int workType;
    /**
     * Goes false on the first accepted tap and back to true only in the request callback, so taps
     * in between are dropped.
     */
    boolean ready = true;
    /**
     * Holds the last answer so that the resubmit button in showError can send it again.
     */
    String submittedAnswer;
    /**
     * There is a single reusable instance, so each accepted tap overwrites its type before it is
     * posted.
     */
    private DelayedSubmitTask pendingTask = new DelayedSubmitTask();

    public static MasterFragment newInstance(String seqId, String workId, int workType) {
        Bundle args = new Bundle();
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        args.putInt("workType", workType);
        MasterFragment fragment = new MasterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inclass_master, container, false);
        readArguments();
        initViews(v);
        return v;
    }

    private void readArguments() {
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        workType = getArguments().getInt("workType");
    }

    private void initViews(View v) {
        understandView = (TextView) v.findViewById(R.id.understandBtn);
        understandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleSubmit(view, 1);
            }
        });
        problemView = (TextView) v.findViewById(R.id.problemBtn);
        problemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleSubmit(view, 0);
            }
        });
    }

    // ignores further taps until the pending submission has finished
    private void scheduleSubmit(View view, int type) {
        if (ready) {
            ready = false;
            // Removing any earlier post of the same task first means at most one run is queued
            // through this view.
            view.removeCallbacks(pendingTask);
            pendingTask.type = type;
            view.postDelayed(pendingTask, DELAY_MS);
        }
    }

    private void submitAnswer(String answer) {
        // The answer is stored before the request so that a retry after an error sends the same
        // value.
        submittedAnswer = answer;
        showLoading();
        WorkAnswerRequest workAnswerRequest = new WorkAnswerRequest();
        workAnswerRequest.workType = workType;
        WorkAnswerRequest.AnswerBean answerBean = new WorkAnswerRequest.AnswerBean();
        answerBean.studentAnswer = answer;
        List<WorkAnswerRequest.AnswerBean> answers = new ArrayList<>();
        answers.add(answerBean);
        workAnswerRequest.answers = answers;

        // The body holds workType and a one-element answers list whose studentAnswer is "1" or
        // "0".
        StudentWorkRequest.getInstance().submitWork(seqId, workId, JSONObject.toJSONString(workAnswerRequest), new StatusCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSubmitted((SubmitAnswerModel) result);
            }

            public void handleSubmitted(SubmitAnswerModel result) {
                dismissLoading();
                // Setting ready here lets the buttons accept a tap again after a successful
                // submission.
                ready = true;
                if (getActivity() instanceof InClassActivity) {
                    ((InClassActivity) getActivity()).showSubmitSuccess(2);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissLoading();
                showError(errorCode, errorMessage);
                ready = true;
            }
        });
    }

    private void showError(int code, String message) {
        // Code 8010 gets a dialog whose only button leads the host to its wait screen; every other
        // code gets a dialog that offers to submit again.
        if (code == 8010) {
            DialogHelper.showConfirmDialogWithFlag(getActivity(), message, null, null, null, "确认", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof InClassActivity) {
                        ((InClassActivity) getActivity()).showWaitFragment();
                    }
                }
            }, false);
        } else {
            DialogHelper.showConfirmDialogWithFlag(getActivity(), "提示", message, "取消", null, "提交", new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    // The retry calls submitAnswer directly, so it skips scheduleSubmit and its 50
                    // ms delay.
                    submitAnswer(submittedAnswer);
                }
            }, false);
        }
    }

    /**
     * type holds the value set by scheduleSubmit; run turns it into the answer string, so 1
     * becomes "1".
     */
    private class DelayedSubmitTask implements Runnable {
        int type;
        @Override
        public void run() {
            submitAnswer("" + type);
        }
    }

}
