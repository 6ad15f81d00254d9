/*
 * Models calendar data as a three-level tree. The root holds a list of date entries, each date
 * entry holds its course entries, and each course carries its teachers and at most one
 * running-class record. Every level is a mutable, serializable holder whose setters store the
 * given reference as is, so a list passed in stays shared with the caller and later changes to it
 * show through the getter. Nothing here sorts, groups or checks the data, and an unset list reads
 * as null, not empty.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 日历：按日期分组的课程
 */
public class CourseDayVO implements Serializable {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {

        /**
         * The date is held as a String and never parsed here, so its format is whatever the setter
         * was given.
         */
        private String courseDate;
        private List<CourseListBean> courseList;

        public String getCourseDate() {
            return courseDate;
        }

        public void setCourseDate(String courseDate) {
            this.courseDate = courseDate;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        public static class CourseListBean implements Serializable {

            private String courseId;
            private String title;
            /**
             * seq defaults to 0 when never set, and nothing here keeps it unique or ordered within
             * courseList.
             */
            private int seq;
            private List<TeacherBean> teacherList;
            /**
             * A single object rather than a list, so a course holds one running class or null.
             */
            private RunningClassBean runningClass;

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public List<TeacherBean> getTeacherList() {
                return teacherList;
            }

            public void setTeacherList(List<TeacherBean> teacherList) {
                this.teacherList = teacherList;
            }

            public RunningClassBean getRunningClass() {
                return runningClass;
            }

            public void setRunningClass(RunningClassBean runningClass) {
                this.runningClass = runningClass;
            }

            public static class RunningClassBean implements Serializable {

                private String seqId;
                private String title;
                /**
                 * Start and end times are Strings, so comparing them or working out a duration
                 * needs parsing by the caller.
                 */
                private String startTime;
                private String endTime;
                private int status;

                public String getSeqId() {
                    return seqId;
                }

                public void setSeqId(String seqId) {
                    this.seqId = seqId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

            }
        }
    }
}
