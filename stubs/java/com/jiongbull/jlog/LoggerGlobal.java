// Stand-in for jlog (com.jiongbull:jlog, not served here): the loggers built in this process, by name.
package com.jiongbull.jlog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoggerGlobal {

    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    public static Map<String, Logger> getLoggers() {
        return LOGGERS;
    }
}
