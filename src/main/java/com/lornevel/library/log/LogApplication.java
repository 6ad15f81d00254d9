/*
 * Keeps one process-wide jlog Logger, built by initLoggerWithLevel from the log directory, file
 * prefix and storage the subclass returns. getLogger gives null until a subclass calls
 * initLoggerWithLevel, and a second call replaces the logger.
 */
package com.lornevel.library.log;

import android.app.Application;

import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;

/**
 * 带文件日志的Application：子类给出日志目录、文件名前缀和上传方式
 */
public abstract class LogApplication extends Application {

    private static Logger logger;

    public static Logger getLogger() {
        return logger;
    }

    /**
     * 按级别(android.util.Log的级别)创建日志
     */
    protected void initLoggerWithLevel(int level) {
        logger = Logger.Builder.newBuilder(this, "app")
                .setLogDir(getLogDir())
                .setLogPrefix(getLogPrefix())
                .setStorage(getStorage())
                .setLogLevel(level)
                .build();
    }

    public abstract String getLogDir();

    public abstract String getLogPrefix();

    public abstract IStorage getStorage();

}
