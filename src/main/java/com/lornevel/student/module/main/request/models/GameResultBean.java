/*
 * Carries two int counts and an accuracy value kept as a String, stored without parsing. Getters
 * and setters read and write the fields directly.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class GameResultBean implements Serializable {

    private int topRightCount;
    private int rightCount;
    private String accuracy;

    public int getTopRightCount() {
        return topRightCount;
    }

    public void setTopRightCount(int topRightCount) {
        this.topRightCount = topRightCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
}
