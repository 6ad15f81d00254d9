// Stand-in for jlog (com.jiongbull:jlog, not served here): a logger that writes to logcat and to daily files.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import com.jiongbull.jlog.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private final Context context;
    private final String name;
    private final String logDir;
    private final String logPrefix;
    private final IStorage storage;
    private final int logLevel;

    private Logger(Builder builder) {
        this.context = builder.context;
        this.name = builder.name;
        this.logDir = builder.logDir;
        this.logPrefix = builder.logPrefix;
        this.storage = builder.storage;
        this.logLevel = builder.logLevel;
    }

    public Context getContext() {
        return context;
    }

    public String getLogDir() {
        return logDir;
    }

    public IStorage getStorage() {
        return storage;
    }

    /**
     * This stub offers only the e and wtf levels; jlog's Logger also has v, d, i, w and json.
     */
    public void e(String msg) {
        log(Log.ERROR, msg);
    }

    public void wtf(String msg) {
        log(Log.ASSERT, msg);
    }

    private void log(int level, String msg) {
        Log.println(level, name, String.valueOf(msg));
        if (level < logLevel || logDir == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(LogUtils.genDirPath(logDir));
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        File file = new File(dir, (logPrefix == null ? "" : logPrefix) + day + ".log");
        synchronized (Logger.class) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(time + " " + name + " " + msg + "\n");
            } catch (IOException e) {
                Log.w(name, "log file not written: " + e.getMessage());
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final String name;
        private String logDir;
        private String logPrefix = "";
        private IStorage storage;
        private int logLevel = Log.VERBOSE;

        private Builder(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public static Builder newBuilder(Context context, String name) {
            return new Builder(context, name);
        }

        /** The folder under external storage, e.g. "histudy/app". */
        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setLogPrefix(String logPrefix) {
            this.logPrefix = logPrefix;
            return this;
        }

        public Builder setStorage(IStorage storage) {
            this.storage = storage;
            return this;
        }

        /** The lowest android.util.Log priority written to the file. */
        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /** Builds the logger and keeps it in LoggerGlobal under its name, replacing an older one. */
        public Logger build() {
            Logger logger = new Logger(this);
            LoggerGlobal.getLoggers().put(name, logger);
            return logger;
        }
    }
}
