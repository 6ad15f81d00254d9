/*
 * Thin wrappers over android.util.Log at error, info and debug levels, tagged Logger2 unless a tag
 * is given; String.valueOf turns a null message into "null", since Log rejects null.
 */
package com.lornevel.library.util;

import android.util.Log;

/**
 * 日志打印
 */
public class Logger2 {

    private static final String TAG = "Logger2";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Same as errorTagged; this overload only forwards.
     */
    public static void error(String tag, String msg) {
        errorTagged(tag, msg);
    }

    public static void errorTagged(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void infoTagged(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugTagged(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

}
