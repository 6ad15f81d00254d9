/*
 * Static helpers used across the app: dp-to-pixel conversion, a shared click debounce, resolving a
 * file or content Uri to a File through the media content provider, and a search request through
 * LogApi. The click check keeps its last accepted time in one static field, so every caller shares
 * the same 500 ms window.
 */
package com.lornevel.stulibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.request.LogApi;

import java.io.File;

/**
 * @brief 项目工具类: 像素转换、防重复点击、获取媒体文件地址等常用方法
 */
public class AppUtils {
    /**
     * Time in ms of the last click that isFastClick accepted; it starts at 0, so the first call
     * passes.
     */
    private static long lastClickTime;

    /**
     * @param context 上下文
     * @param dip     UI图中对应的尺寸,单位dp
     * @return 转换为px单位
     */
    public static int dpToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5, where plain truncation would give 4.
        return (int) (dip * scale + 0.5f);
    }

    public static File getFileFromUri(Uri uri, Context context) {
        // For a file Uri the decoded path is looked up in the images table; a matching row's DATA
        // path replaces it, otherwise the decoded path is used as is.
        if ("file".equals(uri.getScheme())) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA}, buff.toString(),
                        new String[]{path}, null);
                int index = 0;
                // Only the last row's id and path are kept; with no match, index stays 0 and path
                // keeps the decoded value.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                // The content Uri built from the id is only printed; the result is still a File
                // built from path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] fileS = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, fileS, null, null, null);
            String filePath = null;
            // Only the first row's DATA column is read; an empty cursor gives null.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(fileS[0]);
                filePath = cursor.getString(index);
            }
            cursor.close();
            return filePath != null ? new File(filePath) : null;
        }
        return null;
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A call under 500 ms after the last accepted one counts as fast and does not move
        // lastClickTime: after a click accepted at 0, a tap at 300 is fast and a tap at 600 is
        // accepted.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void fetchData(String s) {
        LogApi.getInstance().search(s, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The success payload is expected to be a String; the cast throws for any other
                // type.
                String s = (String) o;
                handleResult(s);
            }

            @Override
            public void onFailure(String s) {

            }

            public void handleResult(String s) {

            }
        });
    }
}
