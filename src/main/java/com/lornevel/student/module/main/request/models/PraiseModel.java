/*
 * A serializable holder of one user's numeric id and display name, read and written only through
 * its plain getters and setters.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 动态的一个点赞人
 */
public class PraiseModel implements Serializable {

    private long userId;
    private String userName;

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

}
