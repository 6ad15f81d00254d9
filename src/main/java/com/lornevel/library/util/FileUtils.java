/*
 * Static file helpers that swallow I/O errors: text is written and read as UTF-8, and failures are
 * printed and become null or false. Each opened stream goes through close, which skips null and
 * ignores close errors. deleteDir walks depth-first, so every directory is emptied before its own
 * delete.
 */
package com.lornevel.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写和删除
 */
public class FileUtils {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void writeFile(String dir, String fileName, String content, boolean append) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName), append);
            // content must not be null; the file is replaced unless append is true.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from file.length(); if the file shrinks meanwhile, the loop stops at end of
            // stream and only the bytes read are decoded, e.g. 10 expected and 6 read give a
            // 6-byte string.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False for a directory or a missing path; only plain files are deleted.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录及其中的文件
     */
    public static boolean deleteDir(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // Null for a plain file, which then goes straight to its own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
