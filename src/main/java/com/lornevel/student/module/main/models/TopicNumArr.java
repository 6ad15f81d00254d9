/*
 * Serializable model of one topic in a multi-topic set, with its result, score, ids, answer flag,
 * image answers reusing TopicNum's StudentAnswerBean, and an EnglishTestAnswer.
 */
package com.lornevel.student.module.main.models;

import com.lornevel.student.module.main.request.models.EnglishTestAnswer;

import java.io.Serializable;
import java.util.List;

/**课后多题题型
 */

public class TopicNumArr implements Serializable  {

    public int answerResult;
    public String studentScore;
    public String itemMouldType;
    public String topicId;
    public String topicNo;
    public String sortType;
    public String topicAnswerId;
    public int hasStudentAnswer;
    public List<TopicNum.TopicNumsObjBean.StudentAnswerBean> studentAnswer;
    public EnglishTestAnswer englishTestAnswer;


}
