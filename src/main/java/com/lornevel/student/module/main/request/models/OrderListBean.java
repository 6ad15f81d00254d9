/*
 * Holds one page of orders and a flag for whether more pages follow. Each order has an id, a time,
 * an amount, an int status and its own list of course titles. Its nested course type is separate
 * from the one in OrderDetailBean, so an entry from one cannot be passed where the other is
 * expected. All levels are mutable and serializable, lists stay shared with the caller, and unset
 * lists read as null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单分页列表；orderTime 格式 yyyy-MM-dd HH:mm:ss
 */
public class OrderListBean implements Serializable {

    /**
     * False until set, so an unset flag means no further page.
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

        private String orderId;
        private String orderTime;
        /**
         * Held as text, as in the detail model, so totals need parsing first.
         */
        private String origAmount;
        /**
         * status is a bare int with no named values here, and 0 is also its default.
         */
        private int status;
        private List<CoursesBean> courses;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrigAmount() {
            return origAmount;
        }

        public void setOrigAmount(String origAmount) {
            this.origAmount = origAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        public static class CoursesBean implements Serializable {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

        }
    }
}
