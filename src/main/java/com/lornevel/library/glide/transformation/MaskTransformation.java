/*
 * Glide bitmap transformation that clips the source image to the shape of a drawable resource.
 * transform draws the mask, stretched to the source size, on a pooled ARGB_8888 bitmap. It then
 * draws the source over the mask with a shared SRC_IN paint, so source pixels survive only where
 * the mask has alpha. The mask drawable is reloaded from the application context on every
 * transform, and the disk cache key carries the mask's resource entry name.
 */
package com.lornevel.library.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * <br> ClassName:   MaskTransformation
 * <br> Description: 遮罩形状Transformation
 */
public class MaskTransformation implements Transformation<Bitmap> {

    private Context mContext;
    /**
     * Shared by all instances; the static block sets its transfer mode to SRC_IN before any use,
     * and nothing else changes it.
     */
    private static Paint maskPaint = new Paint();
    private int maskId;
    private BitmapPool bitmapPool;

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public MaskTransformation(Context context, int maskResId) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.maskId = maskResId;
        // Keeps the application context rather than the one passed in, so holding this object does
        // not hold the caller's activity.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(
            @NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Drawable maskDrawable = loadMaskDrawable(mContext, maskId);

        Canvas canvas = new Canvas(result);
        // The mask is stretched to the full source size, so its shape scales with the image
        // instead of keeping its own aspect.
        maskDrawable.setBounds(0, 0, width, height);
        maskDrawable.draw(canvas);
        // With SRC_IN the source color takes the mask's alpha, so wherever the mask is transparent
        // the result stays transparent.
        canvas.drawBitmap(source, 0, 0, maskPaint);
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The mask's entry name goes into the key, so outputs made with different masks are cached
        // separately.
        String id = "MaskTransformation(maskId=" + mContext.getResources().getResourceEntryName(maskId)
                + ")";
        try {
            messageDigest.update(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用给予的id加载一个遮罩形状的Drawable
     *
     * @param context       上下文实例
     * @param imageResource 遮罩id
     */
    private Drawable loadMaskDrawable(Context context, int imageResource) {
        Drawable maskDrawable;
        // Context.getDrawable exists only from API 21, so older versions use the Resources
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maskDrawable = context.getDrawable(imageResource);
        } else {
            maskDrawable = context.getResources().getDrawable(imageResource);
        }
        // A null drawable becomes an IllegalArgumentException that propagates out of transform.
        if (maskDrawable == null) throw new IllegalArgumentException("maskId is invalid");
        return maskDrawable;
    }
}
