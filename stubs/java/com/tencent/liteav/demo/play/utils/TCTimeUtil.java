// Stand-in for the Tencent SuperPlayer (com.tencent.liteav.demo.play, not served here): time text.
package com.tencent.liteav.demo.play.utils;

import java.util.Locale;

public class TCTimeUtil {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on. For example 125 gives "02:05".
     */
    public static String formattedTime(long second) {
        long h = second / 3600;
        long m = (second % 3600) / 60;
        long s = second % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
