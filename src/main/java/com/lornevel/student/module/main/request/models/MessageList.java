/*
 * Holds a list of message-category entries, each a mutable, serializable record with an id, a
 * name, a title, a time and a count. Getters return what setters stored. The list is kept by
 * reference and is null until set.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 消息分类列表，messageCount 为该类未读数
 */
public class MessageList implements Serializable {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {

        /**
         * messageId is an int here, so it is not interchangeable with the long ids used elsewhere
         * in this package.
         */
        private int messageId;
        private String messageName;
        private String messageTitle;
        private String messageTime;
        /**
         * Defaults to 0 when unset, the same value as a category with nothing unread.
         */
        private int messageCount;

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getMessageName() {
            return messageName;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

    }
}
