/*
 * Serializable holder for class timing from the server: a long server time and three int durations
 * for the whole course, the in-class part and the before-class part, with plain accessors that
 * enforce no relation between them.
 */
package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

public class ClassTimeBean implements Serializable{
    private long nowTime;//服务器时间
    private int classTotalTime;//课程时间
    private int classTime;//上课时间
    private int unClassTime;//课前时间

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public int getClassTotalTime() {
        return classTotalTime;
    }

    public void setClassTotalTime(int classTotalTime) {
        this.classTotalTime = classTotalTime;
    }

    public int getClassTime() {
        return classTime;
    }

    public void setClassTime(int classTime) {
        this.classTime = classTime;
    }

    public int getUnClassTime() {
        return unClassTime;
    }

    public void setUnClassTime(int unClassTime) {
        this.unClassTime = unClassTime;
    }
}
