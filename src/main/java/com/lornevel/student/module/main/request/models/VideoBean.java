/*
 * A serializable holder of a type code and a data block with a title and a video list. The list
 * reuses VideoReplayBean.VideoListBean, so each entry carries the same url, sequence, ratio and
 * topic fields as a replay video.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 扫码看视频的结果
 */
public class VideoBean implements Serializable {

    /**
     * A plain int, not checked here against any set of values.
     */
    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private List<VideoReplayBean.VideoListBean> videoList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<VideoReplayBean.VideoListBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoReplayBean.VideoListBean> videoList) {
            this.videoList = videoList;
        }

    }
}
