/*
 * Serializable request body for submitting answers: a workType and a list of AnswerBean, each
 * holding one topic's ids, several int scores, a result, tips, and either a text answer or an
 * image list.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;
import java.util.List;

/**智能批改提交
 */

public class WorkAnswerRequest implements Serializable{

    public int workType;
    public List<AnswerBean> answers;

    public static class AnswerBean implements Serializable {

        public String itemMouldType;
        public int accuracy;
        public int fluencyOverall;
        public int fluencyPause;
        public int fluencySpeed;
        public int integrity;
        public int overall;
        public String submitType;
        public int result;
        public String topicAnswerId;
        public String tips;
        public String pronunciationMasters;
        public String topicId;
        public String studentAnswer;
        public String sortType;
        /**
         * Reuses TopicNum's StudentAnswerBean, so each image keeps its id and url.
         */
        public List<TopicNum.TopicNumsObjBean.StudentAnswerBean> answerImageList;
    }

}
