package com.lornevel.student.module.main.event;

/**
 * 关闭横屏弹窗页
 */
public class CloseDialogEvent {
}
