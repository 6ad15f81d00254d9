/*
 * Holds one count as a mutable, serializable int that reads 0 until set, the same as a real zero.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 动态新消息数
 */
public class MessageCountBean implements Serializable {

    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

}
