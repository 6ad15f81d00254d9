/*
 * Serializable holder for server-supplied settings: three long values (frame upload interval, play
 * delay, collection duration) plus a customer-service phone and service hours. Each value has a
 * plain getter and setter that stores it unchanged.
 */
package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

public class BaseData implements Serializable {

    private long postInterval;//帧上传时间间隔

    private long playDelay;

    private long collectionDuration;//采集时间

    /**
     * Public as well as behind accessors, so callers can assign it directly; this and serviceTime
     * are the only public fields.
     */
    public String servicePhone;

    public String serviceTime;

    public long getPostInterval() {
        return postInterval;
    }

    public void setPostInterval(long postInterval) {
        this.postInterval = postInterval;
    }

    public long getPlayDelay() {
        return playDelay;
    }

    public void setPlayDelay(long playDelay) {
        this.playDelay = playDelay;
    }

    public long getCollectionDuration() {
        return collectionDuration;
    }

    public void setCollectionDuration(long collectionDuration) {
        this.collectionDuration = collectionDuration;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    /**
     * Prints only servicePhone and serviceTime; the three long settings never appear in this
     * output.
     */
    @Override
    public String toString() {
        return "BaseData{" +
                "servicePhone='" + servicePhone + '\'' +
                ", serviceTime='" + serviceTime + '\'' +
                '}';
    }
}
