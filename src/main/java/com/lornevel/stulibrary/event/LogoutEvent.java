package com.lornevel.stulibrary.event;

/**
 * 退出登录：每个BaseActivity收到后关闭自己
 */
public class LogoutEvent {
}
