/*
 * Holds one response: a status code, a message, a DataBean payload and an untyped event message
 * list. DataBean carries a title, a student name, two integer counts, a work id, a list of
 * per-template accuracy entries and a list of topic id strings. Every field is private and has a
 * matching getter and setter, so a mapper or caller fills the object through those accessors.
 * Nothing here checks or derives values; each accessor only stores or returns its field.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * The class implements Serializable, so Java serialization reaches the whole graph. DataBean and
 * TemplateAccuracyBean are Serializable too, but each element placed in eventMessageList must also
 * be Serializable at runtime for writing to succeed.
 */
public class AIContentBean implements Serializable {

    private int status;
    private String message;
    private DataBean data;
    /**
     * The element type is a wildcard, so readers receive elements as whatever object the
     * deserializer built and must check or cast each one before use.
     */
    private List<?> eventMessageList;


    @Override
    public String toString() {
        // The printed label is NewAIPracticeBean rather than the class name, so search logs for
        // that label when tracing this object.
        return "NewAIPracticeBean{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", eventMessageList=" + eventMessageList +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<?> getEventMessageList() {
        return eventMessageList;
    }

    public void setEventMessageList(List<?> eventMessageList) {
        this.eventMessageList = eventMessageList;
    }

    /**
     * Nested payload type; data is null until setData is called, so callers should null-check
     * getData() before reading these fields.
     */
    public static class DataBean implements Serializable {

        private String seqTitle;
        private String studentName;
        private int haveAiTopic;
        private int topicCount;
        private String workId;
        /**
         * Each entry pairs a template name and work type with its accuracy in two forms, a double
         * and a String.
         */
        private List<TemplateAccuracyBean> list;
        private List<String> topicIds;

        @Override
        public String toString() {
            return "DataBean{" +
                    "seqTitle='" + seqTitle + '\'' +
                    ", studentName='" + studentName + '\'' +
                    ", haveAiTopic=" + haveAiTopic +
                    ", topicCount=" + topicCount +
                    ", workId='" + workId + '\'' +
                    ", list=" + list +
                    ", topicIds=" + topicIds +
                    '}';
        }

        public String getSeqTitle() {
            return seqTitle;
        }

        public void setSeqTitle(String seqTitle) {
            this.seqTitle = seqTitle;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public int getHaveAiTopic() {
            return haveAiTopic;
        }

        public void setHaveAiTopic(int haveAiTopic) {
            this.haveAiTopic = haveAiTopic;
        }

        public int getTopicCount() {
            return topicCount;
        }

        public void setTopicCount(int topicCount) {
            this.topicCount = topicCount;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public List<TemplateAccuracyBean> getList() {
            return list;
        }

        public void setList(List<TemplateAccuracyBean> list) {
            this.list = list;
        }

        public List<String> getTopicIds() {
            return topicIds;
        }

        public void setTopicIds(List<String> topicIds) {
            this.topicIds = topicIds;
        }

        /**
         * The accuracy double and the accuracyRate String are set independently, and nothing here
         * keeps the two in step.
         */
        public static class TemplateAccuracyBean implements Serializable {

            private int workType;
            private String templateName;
            private double accuracy;
            private String accuracyRate;

            @Override
            public String toString() {
                // The printed label is ListBean, which is what appears when this entry is printed
                // inside DataBean.toString through list.
                return "ListBean{" +
                        "workType=" + workType +
                        ", templateName='" + templateName + '\'' +
                        ", accuracy=" + accuracy +
                        ", accuracyRate='" + accuracyRate + '\'' +
                        '}';
            }

            public int getWorkType() {
                return workType;
            }

            public void setWorkType(int workType) {
                this.workType = workType;
            }

            public String getTemplateName() {
                return templateName;
            }

            public void setTemplateName(String templateName) {
                this.templateName = templateName;
            }

            public double getAccuracy() {
                return accuracy;
            }

            public void setAccuracy(double accuracy) {
                this.accuracy = accuracy;
            }

            public String getAccuracyRate() {
                return accuracyRate;
            }

            public void setAccuracyRate(String accuracyRate) {
                this.accuracyRate = accuracyRate;
            }
        }
    }
}
