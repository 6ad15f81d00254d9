/*
 * A serializable holder of an overall finish flag and a list of per-video states, each with its
 * own finish flag and a seek time. The nested type reuses the flag name at both levels.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 讲义视频的学习状态：是否学完，以及每个视频的进度
 */
public class PrepareVideoBean implements Serializable {

    private int isFinish;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<VideoStatusBean> videoStatus;

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public List<VideoStatusBean> getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(List<VideoStatusBean> videoStatus) {
        this.videoStatus = videoStatus;
    }

    public static class VideoStatusBean implements Serializable {

        private int isFinish;
        /**
         * A plain int with no range check; an unset value reads as zero, the same as a real zero.
         */
        private int seekTime;

        public int getIsFinish() {
            return isFinish;
        }

        public void setIsFinish(int isFinish) {
            this.isFinish = isFinish;
        }

        public int getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(int seekTime) {
            this.seekTime = seekTime;
        }

    }
}
