/*
 * Measures and empties the app's cache locations: the internal cache directory, an img folder
 * under internal files storage, and, only while external storage is mounted, the external cache
 * directory and an img folder under external files storage. getTotalCacheSize walks those
 * locations with the recursive getFolderSize and turns the byte total into a label through
 * formatSize. clearAllCache visits the same four locations with deleteDir, which removes files but
 * leaves every directory in place. The helpers keep no state beyond the log tag.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.os.Environment;

import com.lornevel.library.util.Logger2;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {
    private static final String TAG = "DataCleanManager";

    /**
     * Builds a path inside an img folder of the external files directory, named after the current
     * time in milliseconds. java.io.File resolves the leading slash of the child beneath the
     * parent, and nothing here creates the folder or the file.
     */
    public static java.io.File createImageFile(Context context) {
        return new File(context.getExternalFilesDir(null), "/img/" + System.currentTimeMillis() + ".jpg");
    }
    /**
     * 获取缓存大小
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache is always counted, while each img folder is added only when it
        // exists, so a missing folder adds zero rather than being walked.
        long cacheSize = getFolderSize(context.getCacheDir());
        File file = new File(context.getFilesDir().getPath() + File.separator + "img");
        if(file.exists()) {
            cacheSize += getFolderSize(file);
        }
        // External locations are read only while the storage state equals MEDIA_MOUNTED, the same
        // guard clearAllCache uses, so the size shown covers the same places that clearing
        // empties.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
            Logger2.errorTagged(TAG," getTotalCacheSize context.getExternalCacheDir()=" + context.getExternalCacheDir());
            file = new File(context.getExternalFilesDir(null).getPath() + File.separator + "img");
            if(file.exists()) {
                cacheSize += getFolderSize(file);
            }
        }
        return formatSize(cacheSize);
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context) {
        Logger2.infoTagged(TAG,"getFilesDir().getPath():"+ context.getFilesDir().getPath() + File.separator + "img");
        File file = new File(context.getFilesDir().getPath() + File.separator + "img");
        if(file.exists()) {
            deleteDir(file);
        }
        // deleteDir keeps the cache directory itself, so only the files inside it and inside its
        // subfolders are removed.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Logger2.infoTagged(TAG,"getFilesDir().getExternalFilesDir():"+ context.getExternalFilesDir(null).getPath() + File.separator + "img");
            file = new File(context.getExternalFilesDir(null).getPath() + File.separator + "img");
            if(file.exists()) {
                deleteDir(file);
            }
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long 单位为字节
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        Logger2.errorTagged(TAG," getFolderSize file=" + file);
        try {
            if(null == file) {
                return size;
            }
            // A plain file gets null from listFiles and falls to the exists branch, which adds its
            // own length. An empty directory takes that same branch and adds whatever length the
            // platform reports for the directory entry.
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        // The recursion sums nested folders depth first. Each call catches its own
                        // exceptions, so a subtree that fails part way contributes only what it
                        // had counted before the failure.
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }else if(file.exists()){
                size += file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatSize(double size) {
        // Divides by 1024 one unit at a time and stops at the first unit whose value is below
        // 1024. For example, 1536 bytes gives 1.5 kilobytes and returns 1.50KB, 3145728 bytes
        // returns 3.00MB, and anything under 1024 bytes returns 0K.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString is handed to BigDecimal so that the printed decimal form is what
            // gets rounded half up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 删除目录下的文件，目录本身保留
     *
     * @param dir 需要删除的目录
     * @return 删除的是文件且成功时为true，目录总是false
     */
    private static boolean deleteDir(File dir) {
        Logger2.errorTagged(TAG," deleteDir dir=" + dir);
        if(null == dir) {
            return false;
        }
        // Directories are emptied by recursing into each child name and always report false. Only
        // the final delete on a plain file returns a real result, and neither caller in this class
        // looks at it.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 递归删除目录中的子目录下
            if(children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    deleteDir(new File(dir, children[i]));
                }
            }
            return false;
        }
        return dir.delete();
    }
}
