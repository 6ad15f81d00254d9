/*
 * Image view that draws, after its normal content, a red dot in its top right corner while the
 * badge flag is set. showBadge changes the flag and requests a redraw only when the value differs,
 * so repeated calls with the same value do nothing.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView with a red dot at its top right corner, shown by showBadge(true).
 */
public class BadgeImageView extends AppCompatImageView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgeShown;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setColor(Color.parseColor("#ff3b30"));
    }

    public void showBadge(boolean show) {
        if (badgeShown != show) {
            badgeShown = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeShown) {
            // The radius is 4 dp in pixels, and centring at (width minus radius, radius) makes the
            // dot touch the top and right edges: at density 2 in a 48 px view, radius 8 gives
            // centre (40, 8).
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, badgePaint);
        }
    }
}
