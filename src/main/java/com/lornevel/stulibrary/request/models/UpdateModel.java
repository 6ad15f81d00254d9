/*
 * Serializable description of an available app version held in public fields, including the update
 * kind and mode codes, download URL and size, which is kept as a String.
 */
package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

public class UpdateModel implements Serializable{

    public long   currentTime;
    /**
     * 0=不强制更新；1-平台更新；2-系统更新
     */
    public int    update;
    /**
     * 0-静默升级；1-强制升级；2-废弃升级
     */
    public int    mode;
    /**
     * 版本名称
     */
    public String versionName;

    /**
     * 升级日志
     */
    public String updateLog;

    /**
     * 本次版本更新下载地址
     */
    public String updateUrl;

    /**
     * apk大小
     */
    public String size;

    /**
     * Prints all seven fields; string fields sit in single quotes, so a null value shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UpdateModel{" +
                "currentTime=" + currentTime +
                ", update=" + update +
                ", mode=" + mode +
                ", versionName='" + versionName + '\'' +
                ", updateLog='" + updateLog + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
