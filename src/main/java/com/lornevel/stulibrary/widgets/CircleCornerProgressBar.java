/*
 * Draws a faint full ring as a track and over it an orange arc of progress degrees from the top,
 * both 4 dp strokes, the arc with round caps. setProgress clamps and invalidates; onDraw
 * recomputes the square oval from the current size on each draw.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring whose arc, with rounded ends, sweeps clockwise from the top by the progress in degrees
 * (0 to 360).
 */
public class CircleCornerProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleCornerProgressBar(Context context) {
        this(context, null);
    }

    public CircleCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.parseColor("#33ffffff"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#ffb300"));
    }

    /**
     * Values outside 0..360 are clamped.
     */
    public void setProgress(float progress) {
        // For example 180 gives half a ring, 400 is drawn as 360 and -10 as 0.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // outer half inside the view: a 100 x 60 view at density 2 has stroke 8, half 4, size 60
        // and oval from (24, 4) to (76, 56).
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 is 12 o'clock in canvas angles, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, progress, false, arcPaint);
    }
}
