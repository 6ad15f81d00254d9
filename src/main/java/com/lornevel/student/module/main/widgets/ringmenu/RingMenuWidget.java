/*
 * Keeps the visible items in a list, builds one RingSectorPath per item, and redraws whenever a
 * size, colour or item setter changes. buildSectors must run again whenever the centre, the radii
 * or the item count change; the radius, offset and item setters and onSizeChanged all call it.
 * onDraw fills and outlines each sector, draws dividers, places each item at the ring's middle
 * radius, and draws the centre circle last. Touches are hit-tested by distance and angle, and a
 * click fires only when the finger goes down and comes up on the same item.
 */
package com.lornevel.student.module.main.widgets.ringmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornevel.library.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring cut into one sector per visible menu item, with an optional item in the centre circle.
 * Each sector shows its item's icon above its label; a tap on an enabled item runs its handleClick.
 * Sizes are set in dp. Colours are set as colour plus alpha (0..255).
 */
public class RingMenuWidget extends View {

    /**
     * Visible items only, in sector order; index i matches sectors.get(i).
     */
    private final List<RingMenuItem> items = new ArrayList<>();
    private final List<RingSectorPath> sectors = new ArrayList<>();
    private RingMenuItem centerItem;

    private int itemWidth;
    private int itemHeight;
    private int innerRadius;
    private int outerRadius;
    private int centerRadius;
    /**
     * -1 means unset, so centerX and centerY fall back to the view's middle. A negative offset
     * also falls back.
     */
    private int offsetX = -1;
    private int offsetY = -1;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RingMenuWidget(Context context) {
        this(context, null);
    }

    public RingMenuWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingMenuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private int dp(int value) {
        return DisplayUtils.dpToPx(getContext(), value);
    }

    /**
     * The colour is set before the alpha because Paint.setColor also replaces the alpha with the
     * colour's own.
     */
    private static void setColor(Paint paint, int color, int alpha) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /**
     * The box holding an item's icon (a square of the width) and its label.
     */
    public void setItemSize(int width, int height) {
        itemWidth = dp(width);
        itemHeight = dp(height);
        // The item size affects only drawing, so the sectors are not rebuilt.
        invalidate();
    }

    public void setRingRadius(int inner, int outer) {
        innerRadius = dp(inner);
        outerRadius = dp(outer);
        buildSectors();
    }

    public void setCenterCircleRadius(int radius) {
        // The centre radius is used only for drawing and hit tests, not for the sectors.
        centerRadius = dp(radius);
        invalidate();
    }

    public void setBorderWidth(int width) {
        // The border and the dividers share one width.
        borderPaint.setStrokeWidth(dp(width));
        dividerPaint.setStrokeWidth(dp(width));
        invalidate();
    }

    public void setTextSize(int sp) {
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), sp));
        invalidate();
    }

    public void setRingColor(int color, int alpha) {
        setColor(ringPaint, color, alpha);
        invalidate();
    }

    public void setBorderColor(int color, int alpha) {
        setColor(borderPaint, color, alpha);
        invalidate();
    }

    public void setDividerColor(int color, int alpha) {
        setColor(dividerPaint, color, alpha);
        invalidate();
    }

    public void setCenterCircleColor(int color, int alpha) {
        setColor(centerPaint, color, alpha);
        invalidate();
    }

    public void setTextColor(int color, int alpha) {
        setColor(textPaint, color, alpha);
        invalidate();
    }

    /**
     * Centre of the ring from the view's top left corner. Until set, the ring sits in the middle.
     */
    public void setRingOffset(int x, int y) {
        offsetX = dp(x);
        offsetY = dp(y);
        buildSectors();
    }

    public void clearMenu() {
        items.clear();
        centerItem = null;
        buildSectors();
    }

    /**
     * Null and invisible items take no sector; the rest go round clockwise from the top.
     */
    public void setMenuItems(List<RingMenuItem> menuItems) {
        items.clear();
        for (RingMenuItem item : menuItems) {
            if (item != null && item.isVisible()) {
                items.add(item);
            }
        }
        buildSectors();
    }

    public void setCenterCircle(RingMenuItem item) {
        // Kept even when hidden (status 5): RingMenuItem opens the empty AI page for it.
        centerItem = item;
        invalidate();
    }

    private int centerX() {
        return offsetX >= 0 ? offsetX : getWidth() / 2;
    }

    private int centerY() {
        return offsetY >= 0 ? offsetY : getHeight() / 2;
    }

    private float sweepAngle() {
        // Zero items gives 0, which avoids dividing by zero. With 4 items each sector spans 90
        // degrees.
        return items.isEmpty() ? 0 : 360f / items.size();
    }

    private float startAngle(int index) {
        // Angles are in degrees, clockwise from the x axis because screen y points down, so -90 is
        // the top. Sector 0 is centred on the top: with 4 items it runs from -135 to -45, sector 1
        // runs from -45 to 45 on the right, and so on clockwise.
        return -90 - sweepAngle() / 2 + index * sweepAngle();
    }

    private void buildSectors() {
        sectors.clear();
        for (int i = 0; i < items.size(); i++) {
            // The centre is captured at build time, so sectors built before layout use width 0
            // until onSizeChanged rebuilds them.
            sectors.add(new RingSectorPath(centerX(), centerY(), outerRadius, innerRadius, startAngle(i), sweepAngle()));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildSectors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = centerX();
        int cy = centerY();
        for (int i = 0; i < sectors.size(); i++) {
            canvas.drawPath(sectors.get(i), ringPaint);
            canvas.drawPath(sectors.get(i), borderPaint);
            // A single item covers the full circle and gets no divider.
            if (items.size() > 1) {
                // Each divider lies on its own sector's start edge, so every boundary gets exactly
                // one line.
                double a = Math.toRadians(startAngle(i));
                canvas.drawLine(cx + (float) (innerRadius * Math.cos(a)), cy + (float) (innerRadius * Math.sin(a)),
                        cx + (float) (outerRadius * Math.cos(a)), cy + (float) (outerRadius * Math.sin(a)), dividerPaint);
            }
            double mid = Math.toRadians(startAngle(i) + sweepAngle() / 2);
            // Items sit on the circle halfway between the inner and outer radius, at their
            // sector's middle angle.
            float r = (innerRadius + outerRadius) / 2f;
            drawItem(canvas, items.get(i), cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)));
        }
        // Drawn after the ring so it covers anything beneath it.
        if (centerItem != null) {
            canvas.drawCircle(cx, cy, centerRadius, centerPaint);
            drawItem(canvas, centerItem, cx, cy);
        }
    }

    /**
     * Icon above label, the pair centred on (x, y) and kept inside the item box.
     */
    private void drawItem(Canvas canvas, RingMenuItem item, float x, float y) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        int iconSize = 0;
        // An icon id of 0 means no icon; the label is then centred alone on (x, y).
        Drawable icon = item.getIcon() != 0 ? ContextCompat.getDrawable(getContext(), item.getIcon()) : null;
        if (icon != null) {
            // The square's side is the smaller of the box width and the height left after the
            // label. Width 48, height 64 and text height 20 give 44.
            iconSize = (int) Math.min(itemWidth, itemHeight - textHeight);
        }
        // top is where the icon starts, placed so that the icon plus one text line are centred on
        // y.
        float top = y - (iconSize + textHeight) / 2;
        if (icon != null) {
            icon.setBounds((int) (x - iconSize / 2f), (int) top, (int) (x + iconSize / 2f), (int) top + iconSize);
            icon.draw(canvas);
        }
        if (item.getLabel() != null) {
            // The baseline is the icon's bottom minus the ascent, which is negative, so the top of
            // the text touches the icon.
            canvas.drawText(item.getLabel(), x, top + iconSize - fm.ascent, textPaint);
        }
    }

    /**
     * The item under (x, y): the centre item inside the centre circle, a ring item inside the ring.
     */
    private RingMenuItem itemAt(float x, float y) {
        double dx = x - centerX();
        double dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        // The centre item is checked first, so it takes priority over the ring.
        if (centerItem != null && distance <= centerRadius) {
            return centerItem;
        }
        if (items.isEmpty() || distance < innerRadius || distance > outerRadius) {
            return null;
        }
        // The angle is measured from sector 0's start edge and wrapped into 0..360. With 4 items,
        // a touch straight to the right has atan2 0, which gives 0 - (-135) = 135, and 135 / 90 =
        // 1 selects item 1.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - startAngle(0);
        angle = (angle % 360 + 360) % 360;
        // min keeps a rounding result at the very end of the range from indexing past the last
        // item.
        return items.get(Math.min((int) (angle / sweepAngle()), items.size() - 1));
    }

    private RingMenuItem touchedItem;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = itemAt(event.getX(), event.getY());
                // Returning true only when an item was hit lets touches elsewhere pass to the
                // views beneath.
                return touchedItem != null;
            case MotionEvent.ACTION_UP:
                RingMenuItem item = itemAt(event.getX(), event.getY());
                // A click needs the finger to come up over the item it went down on. Moving off
                // and back still counts, because move events leave touchedItem unchanged.
                if (item != null && item == touchedItem) {
                    touchedItem = null;
                    return performClickOn(item);
                }
                touchedItem = null;
                return false;
            case MotionEvent.ACTION_CANCEL:
                touchedItem = null;
                return false;
        }
        return touchedItem != null;
    }

    private boolean performClickOn(RingMenuItem item) {
        // performClick runs for every hit item, enabled or not, which fires any click listener and
        // the accessibility event. Only enabled items get handleClick, and the touch is consumed
        // either way.
        performClick();
        if (item.isEnabled()) {
            item.handleClick();
        }
        return true;
    }
}
