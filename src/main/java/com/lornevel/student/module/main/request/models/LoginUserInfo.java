/*
 * Holds a login result as public mutable fields with no accessors, so any code can read or replace
 * the token and user directly. Both fields start as null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 登录结果：token 和当前学生
 */
public class LoginUserInfo implements Serializable {

    public String token;
    public UserBean user;

    public static class UserBean implements Serializable {
        public long userId;
        public String loginNo;
        public String name;
        public String nickname;
        public String avatar;
        public String phone;
        public String imIdentity;
        public String imToken;
    }
}
