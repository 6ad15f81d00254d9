/*
 * Holds one page of message entries and a flag saying whether more pages follow. Each entry is a
 * flat, mutable, serializable record of Strings and one int. Setters store what they are given,
 * including the list reference, and nothing here merges pages or checks the flag against the list
 * size.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 某一类消息的分页明细
 */
public class MessageInfo implements Serializable {

    /**
     * Defaults to false, so a page whose flag was never set reads as the last page.
     */
    private boolean hasMore;
    private List<ItemsBean> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {

        private String messageTitle;
        private String messageContent;
        /**
         * Time and date are two separate Strings with no check that they agree.
         */
        private String messageTime;
        private String messageDate;
        /**
         * iconType is a bare int that reads 0 when unset.
         */
        private int iconType;
        private String linkUrl;

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public String getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(String messageDate) {
            this.messageDate = messageDate;
        }

        public int getIconType() {
            return iconType;
        }

        public void setIconType(int iconType) {
            this.iconType = iconType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

    }
}
