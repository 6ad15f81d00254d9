package com.lornevel.stulibrary.event;

/**
 * 收到新的推送消息，消息列表收到后重新加载
 */
public class PushMessageEvent {
}
