/*
 * Holds one page of notices about moment activity plus a flag for whether more follow. Each entry
 * links a moment id and a comment id with the commenter's name, picture, text and time. All levels
 * are mutable and serializable, and setters store what they are given, including the list
 * reference. Nothing here derives the read state or fetches more pages.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 动态消息列表；isView 1 为未读
 */
public class MomentMessageBean implements Serializable {

    /**
     * Defaults to false, so an unset flag reads as no further pages.
     */
    private boolean hasMore;
    private List<ItemsBean> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {

        private long momentId;
        /**
         * Both ids are longs that default to 0, and nothing here says whether 0 means the entry
         * has no comment.
         */
        private long commentId;
        private int momentContentType;
        private String commentUserName;
        private String headPic;
        private String content;
        private String createTime;
        /**
         * An int rather than a boolean. An unset entry reads 0, which differs from the unread
         * value in the class comment.
         */
        private int isView;

        public long getMomentId() {
            return momentId;
        }

        public void setMomentId(long momentId) {
            this.momentId = momentId;
        }

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public int getMomentContentType() {
            return momentContentType;
        }

        public void setMomentContentType(int momentContentType) {
            this.momentContentType = momentContentType;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public void setCommentUserName(String commentUserName) {
            this.commentUserName = commentUserName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIsView() {
            return isView;
        }

        public void setIsView(int isView) {
            this.isView = isView;
        }

    }
}
