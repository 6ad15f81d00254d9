/*
 * Static entry points that start Glide loads into an ImageView or a BitmapCallback, each calling
 * Glide.with on the activity, fragment or context passed in so the request follows that owner.
 * Each URL method that takes width and height first runs the URL through
 * ImageUrlUtils.buildSizedUrl, which appends resize and webp parameters picked from the screen
 * width. The Uri, resource and context variants load their source unchanged. Every request uses
 * the same image for placeholder and error, and the two shape variants add a MaskTransformation or
 * a CircleTransformation before display.
 */
package com.lornevel.library.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornevel.library.glide.transformation.CircleTransformation;
import com.lornevel.library.glide.transformation.MaskTransformation;

public class GlideHelper {
    /**
     * Loads imageUrl as given, with no resizing and no null or empty check; dontAnimate shows the
     * result without a transition from the placeholder.
     */
    public static void loadResource(FragmentActivity activity, ImageView imageView, int placeholderRes, String imageUrl) {
        Glide.with(activity).load(imageUrl).dontAnimate().placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * No guard here: if width or height is zero or less, or the URL is empty, buildSizedUrl
     * returns the URL unchanged and Glide loads it as is.
     */
    public static void loadUrl(FragmentActivity activity, ImageView imageView, int placeholderRes, String imageUrl, int width, int height) {
        imageUrl = ImageUrlUtils.buildSizedUrl(activity, imageUrl, width, height);
        Glide.with(activity).load(imageUrl)
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadUrlWithPlaceholder(FragmentActivity activity, ImageView imageView, Drawable placeholderDrawable, String imageUrl, int width, int height) {
        // A null activity or empty URL returns before any request is made, so the ImageView keeps
        // what it showed and never gets the placeholder.
        if (activity == null || TextUtils.isEmpty(imageUrl)) return;
        imageUrl = ImageUrlUtils.buildSizedUrl(activity, imageUrl, width, height);
        Glide.with(activity).load(imageUrl)
                .placeholder(placeholderDrawable).error(placeholderDrawable).into(imageView);
    }

    public static void loadUrlForFragment(Fragment fragment, ImageView imageView, int placeholderRes, String imageUrl, int width, int height) {
        if (fragment == null || TextUtils.isEmpty(imageUrl)) return;
        // Screen width for size picking comes from the fragment's activity, while
        // Glide.with(fragment) ties the request to the fragment itself.
        imageUrl = ImageUrlUtils.buildSizedUrl(fragment.getActivity(), imageUrl, width, height);
        Glide.with(fragment).load(imageUrl)
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * The callback runs only from onResourceReady, so a failed load never reaches it; the
     * placeholder is set on the request, but a SimpleTarget has no view to show it in.
     */
    public static void loadBitmap(FragmentActivity activity, int placeholderRes, String imageUrl, int width, int height, final BitmapCallback callback) {
        imageUrl = ImageUrlUtils.buildSizedUrl(activity, imageUrl, width, height);
        Glide.with(activity).asBitmap().load(imageUrl)
                .placeholder(placeholderRes).error(placeholderRes).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A null callback is allowed; the loaded bitmap is then dropped.
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }
        });
    }

    public static void loadBitmapForFragment(Fragment fragment, int placeholderRes, String imageUrl, int width, int height, final BitmapCallback callback) {
        // For a null fragment or empty URL nothing is requested and the callback never runs.
        if (fragment == null || TextUtils.isEmpty(imageUrl)) return;
        imageUrl = ImageUrlUtils.buildSizedUrl(fragment.getActivity(), imageUrl, width, height);
        Glide.with(fragment).asBitmap().load(imageUrl)
                .placeholder(placeholderRes).error(placeholderRes).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }
        });
    }

    /**
     * The Uri goes to Glide unchanged, with no size rewriting.
     */
    public static void loadUri(FragmentActivity activity, ImageView imageView, int placeholderRes, Uri uploadImageUri) {
        Glide.with(activity).load(uploadImageUri)
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadUriBitmap(FragmentActivity activity, int placeholderRes, Uri uploadImageUri, final BitmapCallback callback) {
        Glide.with(activity).asBitmap().load(uploadImageUri)
                .placeholder(placeholderRes).error(placeholderRes).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }
        });
    }

    /**
     * Skips buildSizedUrl, so the image is fetched at whatever size the URL names.
     */
    public static void loadBitmapForContext(Context context, int placeholderRes, String imageUrl, final BitmapCallback callback) {
        Glide.with(context).asBitmap().load(imageUrl)
                .placeholder(placeholderRes).error(placeholderRes).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }
        });
    }

    /**
     * resourceId is passed as an int, so Glide loads it as a drawable resource rather than as a
     * URL.
     */
    public static void loadBitmapFromResource(Context context, int placeholderRes, @DrawableRes int resourceId, final BitmapCallback callback) {
        Glide.with(context).asBitmap().load(resourceId)
                .placeholder(placeholderRes).error(placeholderRes).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onBitmapLoaded(resource);
                }
            }
        });
    }

    /**
     * Same guard and sizing as loadUrlWithPlaceholder, but for a plain Activity with a resource
     * placeholder and no transition.
     */
    public static void loadUrlForActivity(Activity activity, ImageView imageView, int placeholderRes, String imageUrl, int width, int height) {
        if (activity == null || TextUtils.isEmpty(imageUrl)) return;
        imageUrl = ImageUrlUtils.buildSizedUrl(activity, imageUrl, width, height);
        Glide.with(activity).load(imageUrl).dontAnimate()
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * placeholderRes is both the placeholder and the mask: MaskTransformation keeps image pixels
     * only where that drawable has alpha.
     */
    public static void loadCircleUrl(FragmentActivity activity, ImageView imageView, int placeholderRes, String imageUrl, int width, int height) {
        imageUrl = ImageUrlUtils.buildSizedUrl(activity, imageUrl, width, height);
        Glide.with(activity).load(imageUrl)
                .placeholder(placeholderRes).transform(new MaskTransformation(activity, placeholderRes)).error(placeholderRes).into(imageView);
    }

    /**
     * Crops the image to its centered square and draws it as a circle through
     * CircleTransformation; the placeholder and error images stay unshaped.
     */
    public static void loadRoundedUrl(FragmentActivity activity, ImageView imageView, int placeholderRes, String imageUrl, int width, int height) {
        imageUrl = ImageUrlUtils.buildSizedUrl(activity, imageUrl, width, height);
        Glide.with(activity).load(imageUrl)
                .placeholder(placeholderRes).transform(new CircleTransformation(activity)).error(placeholderRes).into(imageView);
    }
}
