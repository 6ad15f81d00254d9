package com.lornevel.library.util;

/**
 * 日志打印 (short names; same output as {@link Logger2})
 */
public class LogUtil {

    public static void e(String msg) {
        Logger2.error(msg);
    }

    public static void i(String msg) {
        Logger2.info(msg);
    }

}
