/*
 * A serializable holder of one student's profile fields, all with plain getters and setters and no
 * checks. The total score is kept as a string, so it is shown as given rather than computed on.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 学生个人信息；gender 0、1 为男，2 为女
 */
public class UserInfoBean implements Serializable {

    private String loginNo;
    private String name;
    private String avatar;
    /**
     * A plain int; the mapping in the class comment is not enforced, so any other value passes
     * through unchanged.
     */
    private int gender;
    /**
     * Reads as zero when never set.
     */
    private int messageCount;
    private String totalScore;

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

}
