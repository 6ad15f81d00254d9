/*
 * A serializable holder of what saving one topic's answer returns: the topic id and the ids given
 * to each answer image. ExerciseWebFragment.resubmitAnswer reads both. It turns each image id into
 * a string and falls back to its own topic id when topicId is null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 保存答案的结果：题目与答案图片
 */
public class SaveAnswerResponse implements Serializable {

    private String topicId;
    private List<AnswerImageListBean> answerImageList;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public List<AnswerImageListBean> getAnswerImageList() {
        return answerImageList;
    }

    public void setAnswerImageList(List<AnswerImageListBean> answerImageList) {
        this.answerImageList = answerImageList;
    }

    public static class AnswerImageListBean implements Serializable {

        private long answerImageId;

        public long getAnswerImageId() {
            return answerImageId;
        }

        public void setAnswerImageId(long answerImageId) {
            this.answerImageId = answerImageId;
        }

    }
}
