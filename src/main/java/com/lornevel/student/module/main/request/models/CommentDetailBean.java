/*
 * Holds one moment's detail with its comments, praises, recommended moments and resources, exposed
 * only through plain getters and setters with no checks. Every class here is Serializable and
 * declares no serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * renaming a member therefore makes copies serialized before the change unreadable.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 老师动态详情：正文、点赞(praise 1 已赞 0 未赞)、评论与推荐
 */
public class CommentDetailBean implements Serializable {

    /**
     * A long, like RecommendBean.momentId, so a recommended moment's id can be used here without
     * narrowing.
     */
    private long momentId;
    private String name;
    private String headPic;
    private String contentText;
    private String momentTime;
    /**
     * Left at 0 when never set, the same as not praised.
     */
    private int praise;
    /**
     * Kept apart from the lists: nothing here ties praiseCount to praiseList.size() or
     * commentCount to commentList.size().
     */
    private int praiseCount;
    private int commentCount;
    /**
     * pdfUrl and pdfName are separate values; either can be null while the other is set.
     */
    private String pdfUrl;
    private String pdfName;
    private String qrCodeUrl;
    private String qrGuideWriting;
    private String mpUrl;
    /**
     * The lists stay null, not empty, when never set, so callers check before iterating.
     */
    private List<CommentListBean> commentList;
    /**
     * Praises reuse the comment element type, so each praising user carries the same id, name,
     * title and avatar fields as a commenter.
     */
    private List<CommentListBean> praiseList;
    private List<RecommendBean> recommendList;
    /**
     * TeacherBean.ResourceBean must be Serializable too, or serializing a detail that holds
     * resources throws NotSerializableException.
     */
    private List<TeacherBean.ResourceBean> resourceList;

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getMomentTime() {
        return momentTime;
    }

    public void setMomentTime(String momentTime) {
        this.momentTime = momentTime;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrGuideWriting() {
        return qrGuideWriting;
    }

    public void setQrGuideWriting(String qrGuideWriting) {
        this.qrGuideWriting = qrGuideWriting;
    }

    public String getMpUrl() {
        return mpUrl;
    }

    public void setMpUrl(String mpUrl) {
        this.mpUrl = mpUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    public List<CommentListBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<CommentListBean> praiseList) {
        this.praiseList = praiseList;
    }

    public List<RecommendBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<TeacherBean.ResourceBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<TeacherBean.ResourceBean> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * Static, so it is built without an outer instance; it is Serializable, which the outer lists
     * need for the whole detail to serialize.
     */
    public static class CommentListBean implements Serializable {

        /**
         * Both ids are long and default to 0 when absent.
         */
        private long commentId;
        private long userId;
        private String userName;
        private String userTitle;
        private String headPic;
        private String content;
        private String commentTime;
        /**
         * Stored as given; no value is interpreted in this class, and an absent one reads as 0.
         */
        private int commentType;
        private String answerCommentator;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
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

        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public int getCommentType() {
            return commentType;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }

        public String getAnswerCommentator() {
            return answerCommentator;
        }

        public void setAnswerCommentator(String answerCommentator) {
            this.answerCommentator = answerCommentator;
        }

    }

    /**
     * One recommended moment, holding its id, title and reOrder value; it is Serializable for the
     * same reason as CommentListBean.
     */
    public static class RecommendBean implements Serializable {

        private long momentId;
        private String momentTitle;
        /**
         * Only stored: nothing here sorts recommendList by it, so the list keeps the order it was
         * set in.
         */
        private int reOrder;

        public long getMomentId() {
            return momentId;
        }

        public void setMomentId(long momentId) {
            this.momentId = momentId;
        }

        public String getMomentTitle() {
            return momentTitle;
        }

        public void setMomentTitle(String momentTitle) {
            this.momentTitle = momentTitle;
        }

        public int getReOrder() {
            return reOrder;
        }

        public void setReOrder(int reOrder) {
            this.reOrder = reOrder;
        }

    }
}
