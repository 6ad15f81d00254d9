/*
 * Empty implementation of every PracticeView method. A caller can override only the display
 * callbacks it needs, for example an anonymous subclass that reacts only to showTopic.
 */
package com.lornevel.student.module.main.practice;

import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;

import java.util.List;

public class PracticeViewAdapter implements PracticeView{
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageEnd() {

    }

    /**
     * The topic list and topic callbacks drop their arguments here, so an override must handle the
     * list, positions, close time and flag itself.
     */
    @Override
    public void showTopicList(int startPos, boolean fun, int currPos, List<TopicNum.TopicNumsObjBean> topicNums, long closeTime, int flag) {

    }

    @Override
    public void showTopic(TopicNum.TopicNumsObjBean topicBean) {

    }

    @Override
    public void showSubmitResult(SubmitAnswerModel model) {

    }

    @Override
    public void showMessage(String errorMessage) {

    }

    @Override
    public void showPageIndex(int totalCount) {

    }

    /**
     * Answer errors and answer results are both ignored by default.
     */
    @Override
    public void showAnswerError(int code, String message) {

    }

    @Override
    public void showAnswerResult(int code, String message) {

    }

}
