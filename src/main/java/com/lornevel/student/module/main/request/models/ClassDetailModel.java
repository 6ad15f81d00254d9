/*
 * One class session's details with a list of work items. Each item has status, topic count,
 * accuracy text, video URL, end time, id and type, and all fields are public.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ClassDetailModel implements Serializable {

    public int action;
    public int attendanceStatus;
    public String courseTitle;
    public String seqId;
    public int seq;
    public int status;
    public String title;
    public String videoNo;
    public String week;

    public String date;
    public String startTime;
    public String endTime;

    public List<WorkListBean> workList;


    /**
     * accuracy is kept as a String here, so it is shown as given rather than computed from counts.
     */
    public static class WorkListBean implements Serializable{

        public String accuracy;
        public int status;
        public int topicCount;
        public String videoUrl;
        public String workEndTime;
        public String workId;
        public int workType;

    }
}
