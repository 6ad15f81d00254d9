/*
 * Process-wide singleton that forwards error messages to the logger held by BaseApplication,
 * dropping each message while that logger is null.
 */
package com.lornevel.stulibrary.base;

import com.jiongbull.jlog.Logger;

/**
 * 写入应用文件日志的入口，日志未初始化前的调用被丢弃
 */
public class AppLogger {

    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public void e(String msg) {
        Logger logger = BaseApplication.getLogger();
        if (logger != null) {
            logger.e(msg);
        }
    }
}
