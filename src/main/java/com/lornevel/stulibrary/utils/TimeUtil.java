/*
 * Formats a play position in milliseconds as a clock string, dropping the hours field below one
 * hour.
 */
package com.lornevel.stulibrary.utils;

import java.util.Locale;

/**
 * 播放时间格式
 */
public class TimeUtil {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05".
     */
    public static String formatPlayTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        // For 3725000 ms: 3725 s, 1 hour, 3725 / 60 = 62, % 60 gives 2 minutes and 5 seconds
        // remain, so "1:02:05".
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

}
