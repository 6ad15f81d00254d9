/*
 * A serializable holder of one waiting page's state. It keeps the course title, a picture url and
 * a beat percentage held as a string. It also keeps int counts and flags for topics, pushes,
 * corrections, an end-of-push flag, an evaluation flag and a tutor score. All accessors are plain,
 * and no relation between the counts is enforced.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 随心练等待页：推题与批改进度
 */
public class WaitInteractionBean implements Serializable {

    private String courseTitle;
    private String picUrl;
    /**
     * Held as a string, so any formatting, such as a percent sign, stays exactly as received.
     */
    private String beatPercent;
    private int isEvaluation;
    /**
     * Unset ints read as zero, so a real count of zero and a missing count look alike.
     */
    private int topicCount;
    private int pushCount;
    private int correctionCount;
    private int pushTopicEnd;
    private int tutorScore;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBeatPercent() {
        return beatPercent;
    }

    public void setBeatPercent(String beatPercent) {
        this.beatPercent = beatPercent;
    }

    public int getIsEvaluation() {
        return isEvaluation;
    }

    public void setIsEvaluation(int isEvaluation) {
        this.isEvaluation = isEvaluation;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getPushCount() {
        return pushCount;
    }

    public void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }

    public int getCorrectionCount() {
        return correctionCount;
    }

    public void setCorrectionCount(int correctionCount) {
        this.correctionCount = correctionCount;
    }

    public int getPushTopicEnd() {
        return pushTopicEnd;
    }

    public void setPushTopicEnd(int pushTopicEnd) {
        this.pushTopicEnd = pushTopicEnd;
    }

    public int getTutorScore() {
        return tutorScore;
    }

    public void setTutorScore(int tutorScore) {
        this.tutorScore = tutorScore;
    }

}
