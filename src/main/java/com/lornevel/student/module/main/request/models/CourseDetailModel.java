/*
 * A course's detail: id, title, date range, finished and total session counts, status, location,
 * teachers, and one ClassListBean per scheduled session. Fields are public. Each toString gives a
 * readable dump for logging and covers only a subset of the fields.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class CourseDetailModel implements Serializable {

    public String courseId;

    /**
     * Not included in toString below, so it is missing from logged dumps.
     */
    public String primaryCourseId;
    public String title;
    public int totalCourseCount;
    public int finishedCourseCount;
    public String startDate;
    public String endDate;
    public int status;
    public int courseStatus;
    /**
     * location may be null, and string concatenation in toString then prints "null" instead of
     * throwing.
     */
    public LocationBean location;
    public List<TeacherBean> teacherList;
    public List<ClassListBean> classList;

    @Override
    public String toString() {
        return "CourseDetailModel{" +
                "courseId='" + courseId + '\'' +
                ", title='" + title + '\'' +
                ", totalCourseCount=" + totalCourseCount +
                ", finishedCourseCount=" + finishedCourseCount +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", status=" + status +
                ", courseStatus=" + courseStatus +
                ", location=" + location +
                ", teacherList=" + teacherList +
                ", classList=" + classList +
                '}';
    }

    public static class LocationBean  implements Serializable {

        public String address;
        public String school;

        @Override
        public String toString() {
            return "LocationBean{" +
                    "school='" + school + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }

    /**
     * One scheduled session. It holds time strings and a numeric endTimeNum, button state and tip,
     * attendance and live-related ints, room and stream identifiers, and its own teacher list.
     */
    public static class ClassListBean  implements Serializable {

        public int action;
        public String date;
        public String endTime;
        /**
         * The end time is held both as the String endTime and as this long. The two are set
         * independently.
         */
        public long endTimeNum;
        public int status;
        public String title;
        public String week;

        public int attendanceStatus;
        public String seqId;
        public int seq;
        public String startTime;
        public List<TeacherBean> teacherList;

        public int buttonStatus;
        public String buttonTip;
        public int classTime;
        public int classTotalTime;
        public int unClassTime;
        public int videoSdkType;
        public int liveStatus;
        public int liveAttendanceStatus;
        public int hiclassLive;
        public String playFlv;
        public int trtcRoomNo;
        public String videoNo;

        public String validTime;

        /**
         * This is a long, while seqId is a String, so compare them only after converting one to
         * the other's type.
         */
        public long upSeqId;

        public long tutorTeacherId;//辅导老师

        @Override
        public String toString() {
            // Covers only seqId, action, date, endTime, seq, startTime, status, title, week and
            // teacherList. teacherList is printed wrapped in quotes.
            return "ClassListBean{" +
                    "seqId='" + seqId + '\'' +
                    ", action=" + action +
                    ", date='" + date + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", seq=" + seq +
                    ", startTime='" + startTime + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", week='" + week + '\'' +
                    ", teacherList='" + teacherList + '\'' +
                    '}';
        }
    }
}
