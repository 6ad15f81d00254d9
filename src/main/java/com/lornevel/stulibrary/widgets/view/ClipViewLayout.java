/*
 * Shows a picture behind a fixed square frame, lets the user drag and pinch it while keeping it
 * covering the frame, and cuts out what lies inside the frame as a new bitmap. setImageSrc decodes
 * a downsampled bitmap and fits it, and onSizeChanged recomputes the centred square and fits
 * again, so the two can come in either order. One Matrix is shared by the ImageView's display, the
 * gesture handling and clip(), so the cut-out matches what is on screen. The FrameView overlay
 * reads the same frame rectangle to draw the mask and the border.
 */
package com.lornevel.stulibrary.widgets.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornevel.library.util.Logger2;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪控件：图片可拖动、双指缩放，中间的方框外盖一层半透明遮罩，clip() 取出方框内的图像。
 * 图片总是盖满方框。
 */
public class ClipViewLayout extends FrameLayout {

    /** Bitmaps are decoded no larger than this on either side. */
    private static final int MAX_DECODE_SIZE = 2048;

    private final ImageView imageView;
    /**
     * Maps bitmap pixels to view coordinates: fitImage resets it, gestures post changes onto it,
     * and clip() draws with it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * In view coordinates; it stays empty until the first onSizeChanged, and fitImage and clip()
     * do nothing while it is empty.
     */
    private final RectF frame = new RectF();
    /**
     * 30dp in pixels, e.g. 90px at density 3.
     */
    private final float frameMargin;
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Centre of the fingers at the previous touch event; each drag step is measured from it.
     */
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameMargin = 30 * getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // MATRIX scale type makes the ImageView draw the bitmap through setImageMatrix instead of
        // fitting it itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so the mask draws over the image.
        addView(new FrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot under the fingers in place;
                // applyMatrix may then enlarge or shift the image back to cover the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Loads the image and fits it to cover the frame. An image that cannot be read leaves the view
     * empty, and clip() then returns null.
     */
    public void setImageSrc(Uri uri) {
        // decode can return null; the view is then cleared and fitImage returns early, leaving the
        // matrix as it was.
        bitmap = decode(uri);
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    /**
     * The part of the image inside the frame, at the size the frame has on screen; null without
     * an image.
     */
    public Bitmap clip() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // The output is the frame's on-screen size, not bitmap pixels: a 1080px-wide view at
        // density 3 gives a side of 1080 - 180 = 900, so 900x900 however far the image is zoomed.
        Bitmap result = Bitmap.createBitmap(Math.round(frame.width()), Math.round(frame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White is left wherever the bitmap does not reach inside the frame.
        canvas.drawColor(Color.WHITE);
        // Moves the frame's top-left corner to the output origin, so drawing with the screen
        // matrix reproduces just the framed area.
        canvas.translate(-frame.left, -frame.top);
        // Bitmap filtering smooths the scaled drawing.
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles until both sides fit: a 5000x3000 image gives 2500 at sample 2, still over
            // 2048, then 1250x750 at sample 4.
            while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (IOException | SecurityException e) {
            Logger2.error("ClipViewLayout decode failed:" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A centred square, frameMargin from the nearer pair of edges.
        float side = Math.min(w, h) - 2 * frameMargin;
        // For w=1080, h=1920 and a 90px margin: side 900, frame (90, 510, 990, 1410).
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitImage();
    }

    /**
     * Scales the image to just cover the frame and centres it on the frame.
     */
    private void fitImage() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger ratio makes the shorter side fill the frame: a 900 frame and an 1800x1200
        // bitmap give ratios 0.5 and 0.75, so 0.75 and a 1350x900 image.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Puts the scaled image's centre on the frame's centre.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Keeps the image covering the frame, then shows the matrix.
     */
    private void applyMatrix() {
        // Needs a bitmap; onTouchEvent returns before the scale detector when there is none, so
        // gestures only get here with one.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        float minScale = Math.max(frame.width() / bounds.width(), frame.height() / bounds.height());
        // Above 1 means the image is narrower or shorter than the frame; scaling about the frame
        // centre by that factor makes it just cover again.
        if (minScale > 1) {
            matrix.postScale(minScale, minScale, frame.centerX(), frame.centerY());
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
        }
        float dx = 0;
        float dy = 0;
        // Once the image is at least as wide as the frame, at most one edge can lie inside it;
        // that edge is pulled back to the frame's edge. The same holds vertically.
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector sees every event, so a two-finger move both scales and drags.
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of the fingers that stay down.
        int action = event.getActionMasked();
        // On POINTER_UP the lifting finger is still in the event; leaving it out moves the centre
        // to the remaining fingers now, so the next MOVE does not jump.
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // Keeps the averages below from dividing by zero.
        if (count == 0) {
            return true;
        }
        float x = sumX / count;
        float y = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Only MOVE drags; other actions just reset the last centre below, so a finger
                // going down or up causes no jump.
                matrix.postTranslate(x - lastX, y - lastY);
                applyMatrix();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The translucent mask around the frame and the frame's white border.
     */
    private class FrameView extends View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path maskPath = new Path();

        FrameView(Context context) {
            super(context);
            maskPaint.setColor(Color.parseColor("#99000000"));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            // A 1dp border.
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            maskPath.reset();
            // With EVEN_ODD the frame is covered twice by the two rectangles, so it stays unfilled
            // and the mask has a hole there.
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            maskPath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
