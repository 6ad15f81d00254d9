package com.lornevel.stulibrary.utils;

/**
 * Player defaults.
 */
public class Constants {

    /**
     * Normal playback speed (1x).
     */
    public static final int DEFAULT_PLAY_RATE = 1;

    /**
     * Starting definition of the replay player; changes are reported through setRatio.
     */
    public static final int DEFAULT_RATIO = 1;

}
