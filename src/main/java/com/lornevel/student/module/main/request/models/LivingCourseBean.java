/*
 * Wraps a list of class-session entries, each a flat, mutable, serializable record of ids, titles,
 * timing, attendance and playback settings for one session. Each getter returns exactly what its
 * setter stored. There is no parsing, no cross-field check and no derived value, so for example
 * the text and numeric end times are not kept in step. An unset list reads as null, and a list
 * passed to the setter stays shared with the caller.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 正在直播的课节列表
 */
public class LivingCourseBean implements Serializable {

    private List<ClassListBean> classList;

    public List<ClassListBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassListBean> classList) {
        this.classList = classList;
    }

    public static class ClassListBean implements Serializable {

        private String courseId;
        private String masterCourseId;
        /**
         * seqId is a String while upSeqId is a long, so matching one against the other needs a
         * conversion the caller must do.
         */
        private String seqId;
        private int seq;
        private long upSeqId;
        private String title;
        private String courseTitle;
        private int courseType;
        private int subjectId;
        /**
         * Start and end are kept as text. endTimeNum below is a separate numeric field with no
         * link to this text.
         */
        private String startTime;
        private String endTime;
        /**
         * Defaults to 0 when never set. Setting endTime does not update it, and setting it does
         * not update endTime.
         */
        private long endTimeNum;
        /**
         * attendanceStatus is an int with no named values here, and 0 is both its default and a
         * value that could be stored.
         */
        private int attendanceStatus;
        private long tutorTeacherId;
        /**
         * The room number is an int and reads 0 until set.
         */
        private int trtcRoomNo;
        /**
         * videoSdkType and hiclassLive are plain ints with no constants or checks here, and they
         * read 0 when unset.
         */
        private int videoSdkType;
        private int hiclassLive;
        /**
         * Held as an unvalidated String that is null when unset, so a caller choosing a playback
         * path must handle null.
         */
        private String playFlv;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getMasterCourseId() {
            return masterCourseId;
        }

        public void setMasterCourseId(String masterCourseId) {
            this.masterCourseId = masterCourseId;
        }

        public String getSeqId() {
            return seqId;
        }

        public void setSeqId(String seqId) {
            this.seqId = seqId;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public long getUpSeqId() {
            return upSeqId;
        }

        public void setUpSeqId(long upSeqId) {
            this.upSeqId = upSeqId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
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

        public long getEndTimeNum() {
            return endTimeNum;
        }

        public void setEndTimeNum(long endTimeNum) {
            this.endTimeNum = endTimeNum;
        }

        public int getAttendanceStatus() {
            return attendanceStatus;
        }

        public void setAttendanceStatus(int attendanceStatus) {
            this.attendanceStatus = attendanceStatus;
        }

        public long getTutorTeacherId() {
            return tutorTeacherId;
        }

        public void setTutorTeacherId(long tutorTeacherId) {
            this.tutorTeacherId = tutorTeacherId;
        }

        public int getTrtcRoomNo() {
            return trtcRoomNo;
        }

        public void setTrtcRoomNo(int trtcRoomNo) {
            this.trtcRoomNo = trtcRoomNo;
        }

        public int getVideoSdkType() {
            return videoSdkType;
        }

        public void setVideoSdkType(int videoSdkType) {
            this.videoSdkType = videoSdkType;
        }

        public int getHiclassLive() {
            return hiclassLive;
        }

        public void setHiclassLive(int hiclassLive) {
            this.hiclassLive = hiclassLive;
        }

        public String getPlayFlv() {
            return playFlv;
        }

        public void setPlayFlv(String playFlv) {
            this.playFlv = playFlv;
        }

    }
}
