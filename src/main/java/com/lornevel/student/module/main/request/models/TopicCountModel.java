/*
 * Holds a topic count, an isInitial flag kept as an int (1 yes, 0 no, per its comment), a game
 * result, a long gameStartTime and a head picture URL. All are read and written through plain
 * getters and setters with no checks.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class TopicCountModel implements Serializable{

    private int topicCount;
    //1：是  0:否
    private int isInitial;
    private int gameResult;
    private long gameStartTime;
    private String headPic;

    public int getGameResult() {
        return gameResult;
    }

    public void setGameResult(int gameResult) {
        this.gameResult = gameResult;
    }

    /**
     * Returns the raw int, so any value other than 1 or 0 passes through unchanged.
     */
    public int getIsInitial() {
        return isInitial;
    }

    public void setIsInitial(int isInitial) {
        this.isInitial = isInitial;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

}
