/*
 * Builds a closed Path shaped like a ring sector, centred on (x, y) and lying between innerRadius
 * and outerRadius. The constructor normalises the start angle, stores the geometry and calls
 * buildPath, so the shape is ready as soon as the object exists.
 */
package com.lornevel.student.module.main.widgets.ringmenu;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Path for drawing a ring sector.
 */
public class RingSectorPath extends Path {
    /**
     * Circle Center X.
     */
    private int x;
    /**
     * Circle center Y.
     */
    private int y;
    /**
     * Outer radius.
     */
    private int outerRadius;
    /**
     * Inner Radius.
     */
    private int innerRadius;
    /**
     * Start point's path angle.
     */
    private float startAngle;
    /**
     * Sector angle.
     */
    private float sweepAngle;

    protected RingSectorPath(int x, int y, int outerRadius, int innerRadius, float startAngle, float sweepAngle) {
        // Only one turn is removed: 370 becomes 10, but 730 becomes 370, and negative angles stay
        // as given.
        if (startAngle >= 360) {
            startAngle -= 360;
        }
        this.x = x;
        this.y = y;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        buildPath();
    }

    /**
     * Build the sector path.
     */
    protected void buildPath() {
        // The inner arc runs forward from startAngle, arcTo draws a straight line to the outer
        // arc's far end, the outer arc runs back by -sweepAngle, and close joins it to the start.
        // With start 0 and sweep 90, the path traces inner 0→90, outer 90→0. reset clears earlier
        // segments so rebuilding does not append.
        RectF oval1 = new RectF();
        RectF oval2 = new RectF();
        oval1.set(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        oval2.set(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius);
        this.reset();
        this.arcTo(oval2, startAngle, sweepAngle);
        this.arcTo(oval1, startAngle + sweepAngle, -sweepAngle);
        this.close();
    }

    public float getStartAngle() {
        return startAngle;
    }

}
