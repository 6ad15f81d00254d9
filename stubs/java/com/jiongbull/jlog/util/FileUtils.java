// Stand-in for jlog (com.jiongbull:jlog, not served here): file helpers for the log folder.
package com.jiongbull.jlog.util;

import java.io.File;
import java.io.FileFilter;

public class FileUtils {

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    /** The .zip files directly in dir, or null when dir can't be listed. */
    public static File[] getZipFiles(File dir) {
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(LogUtils.ZIP_SUFFIX);
            }
        });
    }

    /** Deletes the file, or the folder with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
