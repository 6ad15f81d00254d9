/*
 * Serializable record for one course work entry: string ids and scores, several int status codes,
 * and start, end and push times as long values, with no behaviour.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class CourseInfoModel implements Serializable {


    public int answerStatus;
    public int status;
    public int checkStatus;
    public String courseId;
    public String seqId;
    public int studentReviewStatus;
    public String score;
    public String studentScore;
    public int viewResult;
    public String workId;
    public int workType;
    public long startTime;
    public long endTime;
    public long pushTime;
}
