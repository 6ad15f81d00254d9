package com.lornevel.stulibrary.utils;

import java.io.File;

/**
 * 目录
 */
public class DirUtils {

    /**
     * Creates the directory and its parents when missing, and returns its path.
     */
    public static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

}
