/*
 * Wraps the Universal Image Loader singleton in static calls and provides one shared set of
 * display options. Both display methods forward to ImageLoader.getInstance(), so that loader has
 * to be initialised before they are used.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornevel.student.module.main.R;

public class ImageLoaderHelper {
    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions createDisplayOptions() {
        // Caches in memory and on disk, shows the same banner drawable while loading, for an empty
        // URL and on failure, and decodes as RGB_565 (2 bytes per pixel, no alpha).
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.banner_default).showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default).extraForDownloader(1).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static void displayImage(Context context, ImageView imageView, String url, DisplayImageOptions options) {
        getImageLoader(context).displayImage(url, imageView, options);
    }
    
    public static void displayImageWithListener(Context context, ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener imageLoaderListener) {
        getImageLoader(context).displayImage(url, imageView, options, imageLoaderListener);
    }
}
