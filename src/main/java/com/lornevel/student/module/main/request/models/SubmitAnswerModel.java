/*
 * Holds the answer state for one topic. viewStatus and viewResult have named values in the
 * VIEW_STATUS_ and VIEW_RESULT_ constants declared here. Both are plain ints and accept any value.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 答案状态
 */
public class SubmitAnswerModel implements Serializable {
    public static final int VIEW_STATUS_NONE=0;
    public static final int VIEW_STATUS_HAS_SUBJECTIVE=1;
    public static final int VIEW_STATUS_NO_SUBJECTIVE=2;
    public int viewStatus;
    public String topicId;
    public String accuracy;
    /**
     * 0 : 题目可看状态
     */
    public static final int VIEW_RESULT_FINISH=0;
    /**
     * 1:题目等待状态
     */
    public static final int VIEW_RESULT_WAITING=1;
    /**
     * 2:题目结果状态
     */
    public static final int VIEW_RESULT_RESULT=2;
    public int answerStatus;
    public int viewResult;

}
