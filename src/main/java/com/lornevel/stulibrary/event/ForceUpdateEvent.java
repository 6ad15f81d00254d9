package com.lornevel.stulibrary.event;

/**
 * 强制更新：版本更新界面在用户放弃强制更新时发出
 */
public class ForceUpdateEvent {
}
