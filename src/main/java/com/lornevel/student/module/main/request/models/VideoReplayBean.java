/*
 * A serializable holder of a list of videos. Each video has a url, a sequence number, a list of
 * integer ratios and the topics shown in it, typed as VideoLogListBean.TopicListBean.
 * VideoBean.DataBean reuses VideoListBean for its own list.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 回放视频列表
 */
public class VideoReplayBean implements Serializable {

    private List<VideoListBean> videoList;

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public static class VideoListBean implements Serializable {

        private String url;
        /**
         * A plain int; nothing here sorts the list by it.
         */
        private int seq;
        /**
         * Boxed Integers, so an entry can be null, and unboxing it without a check throws.
         */
        private List<Integer> ratios;
        private List<VideoLogListBean.TopicListBean> topicList;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public List<Integer> getRatios() {
            return ratios;
        }

        public void setRatios(List<Integer> ratios) {
            this.ratios = ratios;
        }

        public List<VideoLogListBean.TopicListBean> getTopicList() {
            return topicList;
        }

        public void setTopicList(List<VideoLogListBean.TopicListBean> topicList) {
            this.topicList = topicList;
        }

    }
}
