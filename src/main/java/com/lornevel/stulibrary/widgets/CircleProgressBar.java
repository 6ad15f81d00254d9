/*
 * Draws a grey 6 dp ring, an orange round-capped arc over it covering the progress share of the
 * circle clockwise from the top, and the whole-number percentage centred in the view. setProgress
 * clamps and invalidates; onDraw derives the oval from the current size on each draw.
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
 * Ring that fills clockwise from the top with the progress (0 to 100) and shows it as a
 * percentage in its centre.
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.parseColor("#e8e8e8"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#ffb300"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(float progress) {
        // For example 150 is kept as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the ring stroke; the progress stroke has the same width, so both arcs lie
        // on one path inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Converts percent to degrees: 25 gives 90, a quarter ring ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average centres the text
        // vertically: ascent -15 and descent 4 in a 100 px tall view give baseline 50 + 5.5 =
        // 55.5.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        // The cast truncates, so 99.9 shows "99%".
        canvas.drawText((int) progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
