package com.lornevel.student.module.main.event;

/**
 * 课中页重新拉取推送内容
 */
public class RefreshEvent {
}
