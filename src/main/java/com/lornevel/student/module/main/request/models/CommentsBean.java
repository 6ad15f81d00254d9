/*
 * Holds one comment as a mutable, serializable record. Each getter returns the field its setter
 * last stored, with no checks or conversion. An unset int or long reads as 0 and an unset String
 * reads as null, so a caller cannot tell a value that was never set from a real zero.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 动态下的一条评论；commentType 1 评论，2 回复
 */
public class CommentsBean implements Serializable {

    private int commentId;
    /**
     * Kept as a plain int. The setter accepts any value, so values other than the two documented
     * ones pass through unchanged.
     */
    private int commentType;
    private long userId;
    private String userName;
    private String content;
    private String answerCommentator;
    private long answerCommentatorId;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswerCommentator() {
        return answerCommentator;
    }

    public void setAnswerCommentator(String answerCommentator) {
        this.answerCommentator = answerCommentator;
    }

    public long getAnswerCommentatorId() {
        return answerCommentatorId;
    }

    public void setAnswerCommentatorId(long answerCommentatorId) {
        this.answerCommentatorId = answerCommentatorId;
    }

}
