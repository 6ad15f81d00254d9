/*
 * Holds an int gameRemainTime and a long gameStartTime through plain getters and setters. The two
 * values are stored independently, and nothing keeps them consistent.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class StartTimeBean implements Serializable {

    private int gameRemainTime;
    private long gameStartTime;

    public int getGameRemainTime() {
        return gameRemainTime;
    }

    public void setGameRemainTime(int gameRemainTime) {
        this.gameRemainTime = gameRemainTime;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }
}
