/*
 * Holds one order's time, paid amount and a list of course entries that carry only a title. All
 * levels are mutable and serializable, and the course list is stored by reference.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情；orderTime 格式 yyyy-MM-dd HH:mm:ss
 */
public class OrderDetailBean implements Serializable {

    private String orderTime;
    /**
     * The amount is a String, so arithmetic on it needs parsing first, and its format is whatever
     * was stored.
     */
    private String actualAmount;
    private List<CoursesBean> courses;

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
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
