/*
 * Holds the heading for one date group of points records. Both the data field and the day's points
 * are Strings, stored and returned unparsed.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 积分记录按日期分组的组头：日期和当日积分
 */
public class IntegralGroup implements Serializable {

    private String data;
    private String score;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
