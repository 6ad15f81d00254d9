/*
 * Reports screenshots by watching the media store's image collections. On each change signal,
 * under either the internal or the external images Uri, it queries the newest image there and
 * passes its path to the listener if the path passes the screenshot test. startListen must run
 * before anything can be reported: it records the start time the test compares against and
 * registers both observers, and stopListen unregisters them. The observers deliver on the main
 * looper through the shared handler, so the query and the listener run on the main thread.
 * lastPath keeps one image from being reported twice in a row.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lornevel.library.util.Logger2;

import java.util.Locale;

/**
 * Watches the media store for new images while listening, and reports one whose path names a
 * screenshot (e.g. ".../Screenshots/Screenshot_....png") and that was added in the last 10 s.
 */
public class ScreenshotHelper {

    /**
     * Matched against the lower-cased full path, so a keyword in a folder name counts as much as
     * one in the file name.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "截图"
    };
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED
    };
    /**
     * Images whose added time is more than 10000 ms before now are not reported, even when a
     * change signal reaches them.
     */
    private static final long MAX_AGE_MILLIS = 10 * 1000;

    public interface OnScreenshotListener {
        void onScreenshot(String path);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScreenshotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private long startTime;
    /**
     * The last reported path; the media store may signal the same image more than once.
     */
    private String lastPath;

    private ScreenshotHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenshotHelper newInstance(Context context) {
        return new ScreenshotHelper(context);
    }

    public void setListener(OnScreenshotListener listener) {
        this.listener = listener;
    }

    /**
     * Only images added after this call are reported.
     */
    public void startListen() {
        startTime = System.currentTimeMillis();
        // Each observer keeps its own Uri, so the query goes back to the collection that
        // signalled.
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With notifyForDescendants true, changes to single-item Uris below the collection also
        // reach the observer.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    private void handleChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the newest image in the first row, the only
            // row read.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // DATE_ADDED holds whole seconds; multiplying by 1000 puts it on the millisecond scale
            // of startTime and currentTimeMillis.
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            if (isScreenshot(path, dateAdded)) {
                lastPath = path;
                if (listener != null) {
                    listener.onScreenshot(path);
                }
            }
        } catch (Exception e) {
            // Any failure in the query or in reading the row is logged and ends this change
            // without a report.
            Logger2.error("ScreenshotHelper query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenshot(String path, long dateAdded) {
        // Only the previous report is remembered, so a repeat is caught only when it follows
        // directly.
        if (path == null || path.equals(lastPath)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The one second of slack covers the seconds truncation: a start at 12700 ms and an image
        // added at 12900 ms is stored as 12 s, i.e. 12000 ms, which still passes because 12000 is
        // not below 11700.
        if (dateAdded < startTime - 1000 || now - dateAdded > MAX_AGE_MILLIS) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            // Handing the main-looper handler to the superclass makes onChange arrive on the main
            // thread.
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleChange(contentUri);
        }
    }

}
