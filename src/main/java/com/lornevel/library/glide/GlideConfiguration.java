/*
 * Glide module that keeps Glide's disk cache in the app's internal cache directory and adds no
 * extra components.
 */
package com.lornevel.library.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }

    /**
     * Left empty, so Glide's default loaders and decoders stay in place.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
