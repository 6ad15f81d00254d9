// Stand-in for jlog (com.jiongbull:jlog, not served here): the log folder path, its log files, and zipping them.
package com.jiongbull.jlog.util;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtils {

    static final String ZIP_SUFFIX = ".zip";

    /** The absolute folder for a log dir named relative to external storage, ending with a separator. */
    public static String genDirPath(String logDir) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + logDir
                + File.separator;
    }

    /** The log files (every plain file that is not a .zip) directly in dir, or null when dir can't be listed. */
    public static File[] getLogFiles(File dir) {
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && !file.getName().endsWith(ZIP_SUFFIX);
            }
        });
    }

    /** Zips the log file into name.zip beside it, then deletes the log file. */
    public static void zipLogs(File logFile) throws IOException {
        File zipFile = new File(logFile.getParentFile(), logFile.getName() + ZIP_SUFFIX);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             InputStream in = new FileInputStream(logFile)) {
            out.putNextEntry(new ZipEntry(logFile.getName()));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
        if (!logFile.delete()) {
            throw new IOException("cannot delete " + logFile);
        }
    }
}
