/*
 * Glide bitmap transformation that crops the source to its centered square and paints it as an
 * anti-aliased circle on an ARGB_8888 bitmap. The output bitmap comes from the pool given to the
 * constructor, or from Glide's shared pool. It is wrapped so that Glide can return it to that pool
 * once the resource is released.
 */
package com.lornevel.library.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * <br> ClassName:   CircleTransformation
 * <br> Description: 圆形图片转换器
 */
public class CircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CircleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(
            @NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The square's side is the shorter edge, and width and height hold the offsets that center
        // it; e.g. a 300x200 source gives size 200 and offsets 50 and 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // Falls back to a new bitmap when the pool returns null.
        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (width != 0 || height != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Shifting the shader by the negative offsets maps source pixel (50,0) to the output
            // origin in the 300x200 example, so the circle covers the middle square.
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // A circle of radius size/2 at the center touches all four edges; the corners outside it
        // are left unpainted.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            // Every instance writes the same key bytes; the output depends only on the source, not
            // on outWidth or outHeight.
            messageDigest.update("CircleTranformation()".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
