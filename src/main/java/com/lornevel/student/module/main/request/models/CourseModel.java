/*
 * Serializable page of course list data: an int hasMore and a list of course items, where each
 * item holds one running class and that class holds one current work entry. The nested toString
 * methods chain, so printing a CourseModel prints every item, its running class and its work. Any
 * null reference prints as the text null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class CourseModel implements Serializable {

    /**
     * hasMore is an int rather than a boolean, so its value is tested as a number.
     */
    public int hasMore;
    public List<ItemsBean> items;

    @Override
    public String toString() {
        return "CourseModel{" +
                "hasMore=" + hasMore +
                ", items=" + items +
                '}';
    }

    public static class ItemsBean extends ScrollState implements Serializable {

        /**
         * finishedCourseCount and totalCourseCount are separate ints; nothing here keeps the
         * finished count at or below the total.
         */
        public int finishedCourseCount;
        public String courseId;
        public RunningClassBean runningClass;
        public String startDate;
        public int courseType;
        public String period;
        public int totalCourseCount;
        public String title;
        public String primaryCourseId;
        public int dataType;
        public String endDate;
        /**
         * subjectId is an int here, while CourseFilterModel keys subjects by a String subjectId,
         * so matching the two needs a conversion.
         */
        public int subjectId;
        public String subjectName;
        public int status;
        public int id;
        public List<TeacherBean> teacherList;


        /**
         * Leaves out courseType, period, dataType, subjectId and subjectName, so log output does
         * not show them.
         */
        @Override
        public String toString() {
            return "ItemsBean{" +
                    "courseId='" + courseId + '\'' +
                    ", primaryCourseId='" + primaryCourseId + '\'' +
                    ", title='" + title + '\'' +
                    ", totalCourseCount=" + totalCourseCount +
                    ", finishedCourseCount=" + finishedCourseCount +
                    ", startDate='" + startDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", status=" + status +
                    ", runningClass=" + runningClass +
                    ", id=" + id +
                    ", teacherList=" + teacherList +
                    '}';
        }

        /**
         * Its start and end times are Strings, unlike the long times in CourseInfoModel; nothing
         * here parses them.
         */
        public static class CurrentWorkBean implements Serializable {

            public String workId;
            public int topicCount;
            public int workType;
            public int status;
            public String workEndTime;
            public String videoUrl;
            public String workStartTime;

            @Override
            public String toString() {
                return "CurrentWorkBean{" +
                        "workId='" + workId + '\'' +
                        ", topicCount=" + topicCount +
                        ", workType=" + workType +
                        ", status=" + status +
                        ", workEndTime='" + workEndTime + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", workStartTime='" + workStartTime + '\'' +
                        '}';
            }
        }

        /**
         * Carries both seqId and upSeqId; toString omits upSeqId and prints currentWork through
         * CurrentWorkBean's own toString.
         */
        public static class RunningClassBean implements Serializable {

            public String seqId;
            public int seq;
            public String date;
            public String week;
            public String startTime;
            public String endTime;
            public int status;
            public int action;
            public String title;
            public String upSeqId;
            public CurrentWorkBean currentWork;

            @Override
            public String toString() {
                return "RunningClassBean{" +
                        "seqId='" + seqId + '\'' +
                        ", action=" + action +
                        ", date='" + date + '\'' +
                        ", endTime='" + endTime + '\'' +
                        ", seq=" + seq +
                        ", startTime='" + startTime + '\'' +
                        ", status=" + status +
                        ", title='" + title + '\'' +
                        ", week='" + week + '\'' +
                        ", currentWork=" + currentWork +
                        '}';
            }
        }
    }
}
