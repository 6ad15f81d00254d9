/*
 * Result of submitting a piece of work. It holds a summary with counts, scores, rates, ranking and
 * time, plus one AnswerListBean per answered item. It is a plain holder whose public fields are
 * set directly.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class AnswerResultModel implements Serializable {

    /**
     * Scores appear as Strings here and in totalScore and scoreRate, while studentScore and
     * addScore are ints, so callers must parse the String forms before doing arithmetic.
     */
    public String score;

    public int aIChallengeStatus;
    public String aIChallengeWorkId;

    public int isNeedCorrect;
    public int totalCount;
    public int correctCount;
    public String scoreRate;
    public String accuracy;
    public int studentScore;
    public String totalScore;
    public int totalRanking;
    public int addScore;

    public String ranking;
    public int workType;

    public String timeCost;
    public List<AnswerListBean> answerList;

    /**
     * These accessors for the aIChallenge fields duplicate public fields, so both paths reach the
     * same value.
     */
    public int getaIChallengeStatus() {
        return aIChallengeStatus;
    }

    public void setaIChallengeStatus(int aIChallengeStatus) {
        this.aIChallengeStatus = aIChallengeStatus;
    }

    public String getaIChallengeWorkId() {
        return aIChallengeWorkId;
    }

    public void setaIChallengeWorkId(String aIChallengeWorkId) {
        this.aIChallengeWorkId = aIChallengeWorkId;
    }



    /**
     * Identifies each item both by the String topicNo and the int topicNum, with topicSecondNum as
     * a String.
     */
    public static class AnswerListBean implements Serializable {
        public String score;

        public String correctAnswer;
        public String studentAnswer;
        public String studentScore;
        public String topicNo;
        public String topicSecondNum;
        public String topicId;
        public int topicNum;
        public String itemMouldType;
        public int subitemStatus;
        public int result;
        public int correctNums;
        public int sortType;

    }
}
