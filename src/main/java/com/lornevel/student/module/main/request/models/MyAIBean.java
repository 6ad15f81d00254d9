/*
 * Holds practice data for one session: two display strings, an int flag, a list of practice works
 * and a list of accuracy entries by work type. The two lists are independent. The nested types
 * share a workType field, but nothing here joins them, so pairing a work with its accuracy entry
 * is left to the caller. Every level is mutable and serializable, setters keep list references as
 * given, and unset lists read as null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课节的AI练习：练习作品与各类作品的正确率
 */
public class MyAIBean implements Serializable {

    private String studentName;
    private String seqTitle;
    /**
     * haveAiTopic is an int rather than a boolean and reads 0 when never set.
     */
    private int haveAiTopic;
    private List<AisBean> ais;
    private List<ListBean> list;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSeqTitle() {
        return seqTitle;
    }

    public void setSeqTitle(String seqTitle) {
        this.seqTitle = seqTitle;
    }

    public int getHaveAiTopic() {
        return haveAiTopic;
    }

    public void setHaveAiTopic(int haveAiTopic) {
        this.haveAiTopic = haveAiTopic;
    }

    public List<AisBean> getAis() {
        return ais;
    }

    public void setAis(List<AisBean> ais) {
        this.ais = ais;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class AisBean implements Serializable {

        private String workId;
        private int workType;
        private int status;
        /**
         * topicCount and days are ints with no range checks, so zero or negative values are stored
         * as given.
         */
        private int topicCount;
        private int days;

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public int getWorkType() {
            return workType;
        }

        public void setWorkType(int workType) {
            this.workType = workType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

    }

    public static class ListBean implements Serializable {

        private int workType;
        /**
         * The rate is kept twice, as text and as a double, and the setters do not keep the two in
         * step. For example, setAccuracy(0.5) leaves accuracyRate unchanged.
         */
        private String accuracyRate;
        private double accuracy;

        public int getWorkType() {
            return workType;
        }

        public void setWorkType(int workType) {
            this.workType = workType;
        }

        public String getAccuracyRate() {
            return accuracyRate;
        }

        public void setAccuracyRate(String accuracyRate) {
            this.accuracyRate = accuracyRate;
        }

        public double getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(double accuracy) {
            this.accuracy = accuracy;
        }

    }
}
