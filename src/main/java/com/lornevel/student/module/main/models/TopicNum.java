/*
 * Serializable model of one after-class topic: a validTime flag and workType at the top, and a
 * nested TopicNumsObjBean carrying the topic's ids, result, score, answer flags and the student's
 * image answers. Every field of TopicNum and TopicNumsObjBean is public, so code may use the
 * fields directly or go through accessors that just read and write them. StudentAnswerBean, nested
 * inside the bean, is reused for image answers by TopicNumArr and WorkAnswerRequest.
 */
package com.lornevel.student.module.main.models;

import com.lornevel.student.module.main.request.models.EnglishTestAnswer;

import java.io.Serializable;
import java.util.List;

/**课后题型
 */

public class TopicNum implements Serializable {

    /**
     * Defaults to false when never set; isValidTime returns the field unchanged.
     */
    public boolean validTime;
    /**
     * Top-level work type; TopicNumsObjBean has its own workType and nothing here copies one into
     * the other.
     */
    public int workType;
    /**
     * Null until set, so code reading it must allow for a missing bean.
     */
    public TopicNumsObjBean topicNumsObj;

    public boolean isValidTime() {
        return validTime;
    }

    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Returns the bean typed as Object, so a caller casts it back to TopicNumsObjBean before
     * reading its fields; an unset field comes back as null.
     */
    public Object getTopicNumsObj() {
        return topicNumsObj;
    }

    /**
     * Stores the given bean by reference; passing null clears it.
     */
    public void setTopicNumsObj(TopicNumsObjBean topicNumsObj) {
        this.topicNumsObj = topicNumsObj;
    }

    /**
     * Concatenation uses the bean's own toString, or prints null when topicNumsObj is unset.
     */
    @Override
    public String toString() {
        return "TopicNum{" +
                "validTime=" + validTime +
                ", workType=" + workType +
                ", topicNumsObj=" + topicNumsObj +
                '}';
    }


    /**
     * Holds one topic's data as public fields; ints default to 0 and references to null when never
     * set.
     */
    public static class TopicNumsObjBean implements Serializable {

        public int answerResult;
        /**
         * Score kept as a String, so any arithmetic needs the caller to parse it first.
         */
        public String studentScore;
        public String topicWrongId;
        public String courseId;
        public String workId;
        public String seqId;
        public String topicId;
        public String topicNo;
        public int workType;
        public String topTopicId;
        public String upWrongNotebookId;
        public String upTopicId;
        public String downWrongNotebookId;
        public String downTopicId;
        public String topicAnswerId;
        public int collectStatus;
        public int hasStudentAnswer;
        public String itemMouldType;
        /**
         * Image answers; null when not set, and the setter keeps the caller's list itself, so
         * later changes to that list show here.
         */
        public List<StudentAnswerBean> studentAnswer;
        public String url;
        public String data;
        public String topicWrongNotebookId;
        public String sortType;
        /**
         * uploadStatus has no getter or setter, so it is read and written only through the public
         * field.
         */
        public int uploadStatus;
        /**
         * Like uploadStatus, it has no accessors, and it is also left out of toString.
         */
        public EnglishTestAnswer englishTestAnswer;

        /**
         * Prints most fields, but the up and down notebook and topic ids, topicWrongNotebookId,
         * sortType and englishTestAnswer are not included; itemMouldType is the only string
         * printed without quotes.
         */
        @Override
        public String toString() {
            return "TopicNumsObjBean{" +
                    "answerResult=" + answerResult +
                    ", studentScore='" + studentScore + '\'' +
                    ", topicWrongId='" + topicWrongId + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", workId='" + workId + '\'' +
                    ", seqId='" + seqId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", topicNo='" + topicNo + '\'' +
                    ", itemMouldType=" + itemMouldType +
                    ", studentAnswer=" + studentAnswer +
                    ", workType=" + workType +
                    ", collectStatus=" + collectStatus +
                    ", topTopicId='" + topTopicId + '\'' +
                    ", url='" + url + '\'' +
                    ", data='" + data + '\'' +
                    ", topicAnswerId='" + topicAnswerId + '\'' +
                    ", uploadStatus=" + uploadStatus +
                    ", hasStudentAnswer=" + hasStudentAnswer +
                    '}';
        }

        /**
         * This and the accessors below only read or write their field, with no null checks or
         * validation, so a setter and a direct field write have the same effect.
         */
        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public String getTopicWrongNotebookId() {
            return topicWrongNotebookId;
        }

        public void setTopicWrongNotebookId(String topicWrongNotebookId) {
            this.topicWrongNotebookId = topicWrongNotebookId;
        }

        public String getUpWrongNotebookId() {
            return upWrongNotebookId;
        }

        public void setUpWrongNotebookId(String upWrongNotebookId) {
            this.upWrongNotebookId = upWrongNotebookId;
        }

        public String getUpTopicId() {
            return upTopicId;
        }

        public void setUpTopicId(String upTopicId) {
            this.upTopicId = upTopicId;
        }

        public String getDownWrongNotebookId() {
            return downWrongNotebookId;
        }

        public void setDownWrongNotebookId(String downWrongNotebookId) {
            this.downWrongNotebookId = downWrongNotebookId;
        }

        public String getDownTopicId() {
            return downTopicId;
        }

        public void setDownTopicId(String downTopicId) {
            this.downTopicId = downTopicId;
        }

        public String getTopicAnswerId() {
            return topicAnswerId;
        }

        public void setTopicAnswerId(String topicAnswerId) {
            this.topicAnswerId = topicAnswerId;
        }

        public int getAnswerResult() {
            return answerResult;
        }

        public void setAnswerResult(int answerResult) {
            this.answerResult = answerResult;
        }

        public String getStudentScore() {
            return studentScore;
        }

        public void setStudentScore(String studentScore) {
            this.studentScore = studentScore;
        }

        public String getTopicWrongId() {
            return topicWrongId;
        }

        public void setTopicWrongId(String topicWrongId) {
            this.topicWrongId = topicWrongId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getSeqId() {
            return seqId;
        }

        public void setSeqId(String seqId) {
            this.seqId = seqId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getItemMouldType() {
            return itemMouldType;
        }

        public void setItemMouldType(String itemMouldType) {
            this.itemMouldType = itemMouldType;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this bean's answers.
         */
        public List<StudentAnswerBean> getStudentAnswer() {
            return studentAnswer;
        }

        public void setStudentAnswer(List<StudentAnswerBean> studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public int getWorkType() {
            return workType;
        }

        public void setWorkType(int workType) {
            this.workType = workType;
        }

        public int getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(int collectStatus) {
            this.collectStatus = collectStatus;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTopTopicId() {
            return topTopicId;
        }

        public void setTopTopicId(String topTopicId) {
            this.topTopicId = topTopicId;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public void setTopicNo(String topicNo) {
            this.topicNo = topicNo;
        }

        /**
         * Returns the raw int hasStudentAnswer rather than a boolean, so callers compare the
         * number instead of testing it.
         */
        public int isHasStudentAnswer() {
            return hasStudentAnswer;
        }

        public void setHasStudentAnswer(int hasStudentAnswer) {
            this.hasStudentAnswer = hasStudentAnswer;
        }


        /**
         * One answer image as an id and url pair; unlike the enclosing classes its fields are
         * private and reached only through the accessors.
         */
        public static class StudentAnswerBean implements Serializable{

            private String answerImageId;
            private String answerUrl;

            /**
             * Quotes both values and prints null for unset ones; the enclosing bean's toString
             * shows its studentAnswer list through this.
             */
            @Override
            public String toString() {
                return "StudentAnswerBean{" +
                        "answerImageId='" + answerImageId + '\'' +
                        ", answerUrl='" + answerUrl + '\'' +
                        '}';
            }

            public String getAnswerImageId() {
                return answerImageId;
            }

            public void setAnswerImageId(String answerImageId) {
                this.answerImageId = answerImageId;
            }

            public String getAnswerUrl() {
                return answerUrl;
            }

            public void setAnswerUrl(String answerUrl) {
                this.answerUrl = answerUrl;
            }



            /**
             * Declares no fields or methods.
             */
            public static class PlaceholderAnswerBean{}

        }
    }
}
