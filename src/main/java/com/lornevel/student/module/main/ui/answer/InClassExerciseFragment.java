/*
 * Extends ExerciseWebFragment for in-class exercises, using its own layout and a single submit
 * button. newInstance builds the topic-list URL and packs the arguments. initArguments reads the
 * composite flag and replyType back, and initViews wires the button. The button shows only for
 * non-composite work with mStatus 1 and a replyType other than 2, and it is enabled only when
 * hasUnansweredTopic() is false. Its state is recomputed after each answer change and topic
 * selection. When submitting is possible, submitAnswer saves the current topic's answer to the
 * server; otherwise the base class handles it.
 */
package com.lornevel.student.module.main.ui.answer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ListBean;
import com.lornevel.student.module.main.request.models.SaveAnswerResponse;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class InClassExerciseFragment extends ExerciseWebFragment {
    private TextView submitButton;
    private boolean compositeTopic = false;
    private int replyType;

    public static InClassExerciseFragment newInstance(String seqId, String workId, int workType, String topicId, boolean isConsolidateTopic, boolean showKeyPoint) {
        // The shorter overload uses a replyType of 1.
        return newInstance(seqId, workId, workType, topicId, isConsolidateTopic, showKeyPoint, 1);
    }

    public static InClassExerciseFragment newInstance(String seqId, String workId, int workType, String topicId, boolean isConsolidateTopic, boolean showKeyPoint, int replyType) {
        Logger2.error("================InClassExerciseFragment");
        InClassExerciseFragment fragment = new InClassExerciseFragment();
        Bundle bundle = new Bundle();
        // The URL builder always gets true in this position. isConsolidateTopic is stored only in
        // the bundle, under "isCompositeTopic".
        String url = TopicUrlUtils.buildTeacherTopicListUrl(seqId, workId, workType, topicId, true, showKeyPoint, replyType);
        bundle.putString("url", url);
        bundle.putString("seqId", seqId);
        bundle.putString("workId", workId);
        bundle.putInt("workType", workType);
        bundle.putBoolean("isCompositeTopic", isConsolidateTopic);
        bundle.putInt("replyType",replyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The defaults false and 1 match what the shorter newInstance supplies.
        compositeTopic = getArguments().getBoolean("isCompositeTopic", false);
        replyType = getArguments().getInt("replyType",1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exerciseweb_inclass;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        submitButton = v.findViewById(R.id.single_submitBtn);
        // replyType 2 hides the button here, and updateSubmitButton() hides it again on each
        // recompute.
        if (replyType ==2 ){
            submitButton.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks again at click time instead of relying on the enabled state, and shows a
                // toast when something is still unanswered.
                if (!hasUnansweredTopic()) {
                    submitAnswers();
                } else {
                    showToast("请先作答");
                }
            }
        });
        updateSubmitButton();
    }

    /**
     * Walks the base class's topicList and returns true at the first topic that has a null or
     * empty answer list or a failing answer entry. Unlike AnswerSheetPopup.isAnswered, English
     * topics get no special case, and every type needs a non-empty URL. An empty topicList returns
     * false, which enables submit.
     */
    public boolean hasUnansweredTopic() {
        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getStudentAnswer() == null || topicList.get(i).getStudentAnswer().size() == 0) {
                return true;
            }
            for (int j = 0; j < topicList.get(i).getStudentAnswer().size(); j++) {
                // && binds tighter than ||, so this reads as "null URL, or WORD_CHOOSE with a
                // '0'". The null test comes first, which keeps contains() off a null.
                if (topicList.get(i).getStudentAnswer().get(j).getAnswerUrl() == null || topicList.get(i).getItemMouldType().equals("WORD_CHOOSE") && topicList.get(i).getStudentAnswer().get(j).getAnswerUrl().contains("0")) {
                    return true;
                }
                if (topicList.get(i).getStudentAnswer().get(j).getAnswerUrl() == null || TextUtils.isEmpty(topicList.get(i).getStudentAnswer().get(j).getAnswerUrl())) {
                    return true;
                }
                if (topicList.get(i).getItemMouldType().equals("EXPLANATION") && topicList.get(i).sortType.equals("2")) {
                    // For example, "a,,b" splits into ["a","","b"], and the empty middle part
                    // counts as unanswered.
                    String[] strs = topicList.get(i).getStudentAnswer().get(j).getAnswerUrl().split(",", -1);
                    for (String str : strs) {
                        if (TextUtils.isEmpty(str)) {

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void submitAnswers() {
        // Submission itself is left entirely to the base class's doSubmit().
        doSubmit();
    }

    @Override
    public void onAnswerChanged(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        super.onAnswerChanged(topicNumsObjBean);
        updateSubmitButton();
    }


    private boolean canSubmit() {
        // Requires a non-composite topic and status 1. The replyType check is applied separately
        // by callers.
        return !compositeTopic && mStatus == 1;
    }

    private void updateSubmitButton() {
        if (canSubmit()) {
            submitButton.setVisibility(View.VISIBLE);
            if (!hasUnansweredTopic()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // Runs after the enabled state is set, so a hidden button still carries the correct
            // enabled value.
            if (replyType  ==2){
                submitButton.setVisibility(View.GONE);
            }
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void submitAnswer(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        if (canSubmit()) {
            if (!hasUnansweredTopic()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            if ((currentTopic.itemMouldType.equals("EXPLANATION") || currentTopic.itemMouldType.equals("EXPLANATION")
                    || currentTopic.itemMouldType.equals("EXPLANATION") || currentTopic.itemMouldType.equals("EXPLANATION"))
                    && !"2".equals(currentTopic.getSortType())) {
                // Image answers are saved together as a JSON list
                List<ListBean.AnswerBean> answerBeans = new ArrayList<ListBean.AnswerBean>();
                answerBeans.clear();
                for (int i = 0; i < currentTopic.getStudentAnswer().size(); i++) {
                    // Only entries with a non-empty URL are sent. A null image id is sent as an
                    // empty string.
                    if (currentTopic.getStudentAnswer().get(i).getAnswerUrl() != null && !TextUtils.isEmpty(currentTopic.getStudentAnswer().get(i).getAnswerUrl())) {
                        // AnswerBean is an inner class, so it needs an enclosing ListBean
                        // instance.
                        ListBean.AnswerBean answerBean = new ListBean().new AnswerBean();
                        answerBean.answerUrl = currentTopic.getStudentAnswer().get(i).getAnswerUrl();
                        if (currentTopic.getStudentAnswer().get(i).getAnswerImageId() != null) {
                            answerBean.answerImageId = currentTopic.getStudentAnswer().get(i).getAnswerImageId();
                        } else {
                            answerBean.answerImageId = "";
                        }
                        answerBeans.add(answerBean);
                    }
                }
                ListBean list = new ListBean();
                // Left empty because this answer travels in answerImageList.
                list.studentAnswer = "";
                list.topicAnswerId = currentTopic.topicAnswerId;
                list.topicId = currentTopic.topicId;
                list.workId = currentTopic.workId;
                list.workType = "" + currentTopic.workType;
                list.answerImageList = answerBeans;
                StudentWorkRequest.getInstance().saveAnswerJson(seqId, JSON.toJSONString(list), new StatusCallback<SaveAnswerResponse>() {
                    @Override
                    public void onSuccess(SaveAnswerResponse saveAnswerResponse) {
                        // The web page gets the server's image list only when the bridge and the
                        // page are still there, but the id bookkeeping below always runs.
                        if (jsBridge!=null && webView!=null){

                                // Passes the server's image list as a JSON array to the page
                                // function named by jsCallbackName.
                                webView.loadUrl("javascript:" + jsCallbackName + "(" + JSON.toJSONString(saveAnswerResponse.getAnswerImageList()) + ")");

                        }
                        Logger2.error("javascript====" + jsCallbackName + "----" + JSON.toJSONString(saveAnswerResponse.getAnswerImageList()));
                        // The shared answerImageIds is rebuilt in the server's order.
                        answerImageIds.clear();
                        for (int i = 0; i < saveAnswerResponse.getAnswerImageList().size(); i++) {
                            answerImageIds.add(saveAnswerResponse.getAnswerImageList().get(i).getAnswerImageId() + "");
                        }
                        // A separate list is built for the per-topic map keyed by the response's
                        // topicId. Clearing the shared list on a later save therefore leaves this
                        // topic's entry unchanged.
                        List<String> answerImageIds = new ArrayList<>();
                        for (int i = 0; i < saveAnswerResponse.getAnswerImageList().size(); i++) {

                            answerImageIds.add(saveAnswerResponse.getAnswerImageList().get(i).getAnswerImageId() + "");
                        }

                        answerImageIdsByTopic.put(saveAnswerResponse.getTopicId(), answerImageIds);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast("保存失败");
                    }
                });


            } else {

                // Needs at least one student answer on the current topic, or get(0) throws.
                // Success is ignored here, so nothing on screen changes after a successful save. An
                // error shows a toast.
                StudentWorkRequest.getInstance().updateTopicAnswer(seqId, currentTopic.workId, currentTopic.topicAnswerId, currentTopic.workType, currentTopic.topicId,
                        currentTopic.studentAnswer.get(0).getAnswerUrl(), new StatusCallback<SaveAnswerResponse>() {
                            @Override
                            public void onSuccess(SaveAnswerResponse saveAnswerResponse) {
                            }

                            @Override
                            public void onError(int code, String msg) {
                                showToast("保存失败");
                            }
                        });
            }
        } else {
            super.submitAnswer(topicNumsObjBean);
        }
    }


    @Override
    public void onTopicSelected(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        super.onTopicSelected(topicNumsObjBean);
        updateSubmitButton();
    }

    @Override
    public void disableSubmitButton() {

        // runOnUiThread lets this be called from any thread, and it runs at once when already on
        // the UI thread. activity must be non-null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(false);
            }
        });
    }

    @Override
    public void enableSubmitButton() {
        // Same threading rule as disableSubmitButton().
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
            }
        });

    }
}
