/*
 * A class session's schedule data. It holds a list of templates, and each template holds a list of
 * work items with scores, time window and validity. Fields are public and read directly. toString
 * builds a nested dump: printing templateList calls each TemplateListBean.toString, which in turn
 * prints each WorkListBean.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ClassTemplateModel implements Serializable {

    public int action;
    public int attendanceStatus;
    public String courseTitle;
    public String date;
    public String endTime;
    public int seq;
    public String seqId;
    public String startTime;
    public int status;
    public String title;
    public String week;
    public String videoNo;
    public String time;

    public String courseDate;
    public String classRoomId;
    public String courseId;
    public int hiclassLive;
    public String subjectIconUrl;
    public List<TemplateListBean> templateList;


    /**
     * time also has a getter and setter while staying public, so direct field access and the
     * accessors reach the same value.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // This dump leaves out time, courseDate, hiclassLive and subjectIconUrl, so log output
        // will not show them.
        return "ClassTemplateModel{" +
                "classRoomId='" + classRoomId + '\'' +
                ", status=" + status +
                ", videoNo='" + videoNo + '\'' +
                ", courseId='" + courseId + '\'' +
                ", endTime='" + endTime + '\'' +
                ", date='" + date + '\'' +
                ", seqId='" + seqId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", title='" + title + '\'' +
                ", attendanceStatus=" + attendanceStatus +
                ", courseTitle='" + courseTitle + '\'' +
                ", action=" + action +
                ", seq=" + seq +
                ", week='" + week + '\'' +
                ", templateList=" + templateList +
                '}';
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    /**
     * Each template carries its own start and end time strings, a status and type as ints, and the
     * work items bound to it.
     */
    public static class TemplateListBean implements Serializable{

        public String endTime;
        public String startTime;
        public String templateName;
        public int templateStatus;
        public int templateType;
        public List<WorkListBean> workList;

        @Override
        public String toString() {
            // workList is printed through List.toString, which calls WorkListBean.toString on each
            // element, or prints null when the list is unset.
            return "TemplateListBean{" +
                    "startTime='" + startTime + '\'' +
                    ", templateType=" + templateType +
                    ", endTime='" + endTime + '\'' +
                    ", templateStatus=" + templateStatus +
                    ", templateName='" + templateName + '\'' +
                    ", workList=" + workList +
                    '}';
        }

        /**
         * totalScore is a double while studentScore is an int. validTime here is a boolean, unlike
         * CourseDetailModel's String validTime.
         */
        public static class WorkListBean implements Serializable{

            public String name;
            public int status;
            public int studentScore;
            public int templateBindType;
            public int topicCount;
            public double totalScore;
            public boolean validTime;
            public String workEndTime;
            public String workId;
            public String workStartTime;
            public int workType;

            @Override
            public String toString() {
                return "WorkListBean{" +
                        "totalScore=" + totalScore +
                        ", status=" + status +
                        ", topicCount=" + topicCount +
                        ", workType=" + workType +
                        ", studentScore=" + studentScore +
                        ", workStartTime='" + workStartTime + '\'' +
                        ", templateBindType=" + templateBindType +
                        ", validTime=" + validTime +
                        ", name='" + name + '\'' +
                        ", workId='" + workId + '\'' +
                        ", workEndTime='" + workEndTime + '\'' +
                        '}';
            }
        }
    }
}
