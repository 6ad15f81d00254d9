package com.lornevel.student.module.main.event;

/**
 * 课中停止答题
 */
public class StopAnswerEvent {
}
