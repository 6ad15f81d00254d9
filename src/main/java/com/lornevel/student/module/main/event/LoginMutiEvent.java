package com.lornevel.student.module.main.event;

/**
 * 切换到另一个孩子账号并登录成功
 */
public class LoginMutiEvent {
}
