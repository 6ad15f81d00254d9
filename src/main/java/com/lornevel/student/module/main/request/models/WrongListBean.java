/*
 * A serializable holder of one downloaded file's title, its date and time strings, its file path
 * and a checked flag.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 已下载的错题文件
 */
public class WrongListBean implements Serializable {

    private String title;
    /**
     * Date and time are separate strings; nothing here parses, combines or orders them.
     */
    private String date;
    private String time;
    private String filePath;
    /**
     * A mutable boolean that defaults to false; its getter follows the JavaBeans boolean naming,
     * isCheckStatus.
     */
    private boolean checkStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

}
