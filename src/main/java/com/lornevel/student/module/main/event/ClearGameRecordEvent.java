package com.lornevel.student.module.main.event;

/**
 * 清除游戏答题记录后，课中页重新加载题目
 */
public class ClearGameRecordEvent {
}
