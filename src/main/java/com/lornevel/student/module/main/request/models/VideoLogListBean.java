/*
 * The outer class has no members of its own; it only namespaces TopicListBean, which
 * VideoReplayBean.VideoListBean lists per video. Each topic holds both a numeric id and a string
 * topicId, plus its work id and type codes. It also holds option and selection counts, the answer
 * text and a time window. Nothing here checks that the window is ordered or that the counts agree
 * with each other.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 视频中的题目；startSeconds、endSeconds 为出现的时间段(秒)
 */
public class VideoLogListBean implements Serializable {


    /**
     * VideoReplayBean refers to this as VideoLogListBean.TopicListBean, so renaming or moving it
     * touches that class too.
     */
    public static class TopicListBean implements Serializable {

        /**
         * A numeric id kept apart from the string topicId below; nothing here ties the two
         * together.
         */
        private long id;
        private String topicId;
        private String workId;
        private String title;
        private int topicType;
        private int businessType;
        private int optionNum;
        private int selectNum;
        private String topicAnswer;
        /**
         * Both ints default to zero, so an unset window reads as zero to zero.
         */
        private int startSeconds;
        private int endSeconds;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public int getOptionNum() {
            return optionNum;
        }

        public void setOptionNum(int optionNum) {
            this.optionNum = optionNum;
        }

        public int getSelectNum() {
            return selectNum;
        }

        public void setSelectNum(int selectNum) {
            this.selectNum = selectNum;
        }

        public String getTopicAnswer() {
            return topicAnswer;
        }

        public void setTopicAnswer(String topicAnswer) {
            this.topicAnswer = topicAnswer;
        }

        public int getStartSeconds() {
            return startSeconds;
        }

        public void setStartSeconds(int startSeconds) {
            this.startSeconds = startSeconds;
        }

        public int getEndSeconds() {
            return endSeconds;
        }

        public void setEndSeconds(int endSeconds) {
            this.endSeconds = endSeconds;
        }

    }
}
