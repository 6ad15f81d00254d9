package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lornevel.library.util.FileUtils;

import java.io.File;

/**
 * 文件读写、目录和 Uri 路径
 */
public class FileUtil {

    /**
     * The app's external files dir (or the internal one when external storage is missing), with
     * the given sub folder when it is not null; the folder is created. Null when it cannot be.
     */
    public static File getStorageDir(Context context, String subDir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = subDir == null ? root : new File(root, subDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static boolean isExist(String path) {
        return FileUtils.isExist(path);
    }

    public static void writeString(String dir, String fileName, String content, boolean append) {
        FileUtils.writeFile(dir, fileName, content, append);
    }

    public static String readString(File file) {
        return FileUtils.readFile(file);
    }

    public static void writeText(File file, String content, boolean append) {
        FileUtils.writeFile(file.getParent(), file.getName(), content, append);
    }

    /**
     * The file name part of a URL, e.g. "http://host/a/b.pdf?x=1" gives "b.pdf".
     */
    public static String getFile(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            path = url;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Creates the directory and its parents when missing.
     */
    public static File ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file path behind a "file" or "content" Uri; null for a null Uri or when a content Uri
     * has no data column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

}
