/*
 * Holds a class-video payload: int timing values, a long nowTime and a list of video segments.
 * Each segment carries its own duration, play time, sequence number and URL. Plain getters and
 * setters expose every field. No field is checked or derived from another, so callers must keep
 * any relation between them.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class FakerVideoBean implements Serializable {
    private int classTime;
    private int classTotalTime;
    /**
     * This is the only long field here, so it can hold values beyond the int range that the other
     * timing fields are limited to.
     */
    private long nowTime;
    private int unClassTime;
    private int videoSdkType;
    /**
     * Stays null until setVideoUrlList runs, and the getter returns the stored list reference
     * itself, so changes made through it are seen by this bean.
     */
    private List<VideoUrlListBean> videoUrlList;

    public int getClassTime() {
        return classTime;
    }

    public void setClassTime(int classTime) {
        this.classTime = classTime;
    }

    public int getClassTotalTime() {
        return classTotalTime;
    }

    public void setClassTotalTime(int classTotalTime) {
        this.classTotalTime = classTotalTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public int getUnClassTime() {
        return unClassTime;
    }

    public void setUnClassTime(int unClassTime) {
        this.unClassTime = unClassTime;
    }

    public int getVideoSdkType() {
        return videoSdkType;
    }

    public void setVideoSdkType(int videoSdkType) {
        this.videoSdkType = videoSdkType;
    }

    public List<VideoUrlListBean> getVideoUrlList() {
        return videoUrlList;
    }

    public void setVideoUrlList(List<VideoUrlListBean> videoUrlList) {
        this.videoUrlList = videoUrlList;
    }

    /**
     * Static and Serializable so each segment is serialized along with the outer bean; a
     * non-serializable element would make serializing the outer bean fail.
     */
    public static class VideoUrlListBean implements Serializable{
        private int duration;
        private int  playTime;
        private int seq;
        private String url;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getPlayTime() {
            return playTime;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
