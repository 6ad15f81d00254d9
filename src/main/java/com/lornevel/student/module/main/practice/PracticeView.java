/*
 * Display callbacks for the practice screen: loading, empty and network-error states, page start
 * and end, topic list and single topic, submit results, messages, page index and answer outcomes.
 */
package com.lornevel.student.module.main.practice;

import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;

import java.util.List;

public interface PracticeView {


    void showLoading();

    void hideLoading();
    void showEmpty();

    void showNetworkError();

    void onPageStart();

    void onPageEnd();

    void showTopicList(int startPos, boolean fun, int currPos, List<TopicNum.TopicNumsObjBean> topicNums, long closeTime, int flag);

    void showTopic(TopicNum.TopicNumsObjBean topicBean);

    void showSubmitResult(SubmitAnswerModel model);

    void showMessage(String errorMessage);

    void showPageIndex(int totalCount);

    /**
     * showAnswerError and showAnswerResult take the same code-and-message arguments.
     */
    public void showAnswerError(int code, String message);

    void showAnswerResult(int code, String message);
}
