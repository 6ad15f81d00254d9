/*
 * onInterceptTouchEvent watches each gesture from its down event. It claims the gesture once it
 * has moved past the touch slop in its main direction; vertical moves are claimed only while
 * supportChangeWeek is true. onTouchEvent then feeds a shared VelocityTracker. On the up event,
 * finish weighs distance and speed against thresholds and calls the calendar's paging or fold
 * methods. rowHeight, read in onDraw, sets the vertical distance needed.
 */
package com.lornevel.stulibrary.widgets.calendar.manager;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;

/**
 * Swipe handling of the calendar: a horizontal swipe shows the previous or next month (or week), a
 * vertical swipe, where allowed, folds the month into its week (up) or opens it again (down).
 */
public class CalendarTouchHandler {

    private final MyCalendarView calendarView;
    /**
     * Both values are scaled for density: the slop is the smallest move that counts as a drag, and
     * the fling velocity is in pixels per second.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * When false, vertical gestures are neither intercepted nor acted on, so the calendar stays in
     * its current month or week state.
     */
    private boolean supportChangeWeek = true;
    private float downX;
    private float downY;
    /** Height of one week row, read while drawing; a vertical swipe must pass half of it. */
    private int rowHeight;

    public CalendarTouchHandler(MyCalendarView calendarView) {
        this.calendarView = calendarView;
        ViewConfiguration configuration = ViewConfiguration.get(calendarView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setIsSupportChangeWeek(boolean isSupportChangeWeek) {
        this.supportChangeWeek = isSupportChangeWeek;
    }

    /**
     * Called before the calendar draws its children.
     */
    public void onDraw() {
        ViewGroup weeks = calendarView.getWeeksView();
        // The last height is kept while there are no rows; before the first row has a height it
        // stays 0, and the vertical threshold falls back to touchSlop.
        if (weeks != null && weeks.getChildCount() > 0) {
            rowHeight = weeks.getChildAt(0).getHeight();
        }
    }

    /**
     * Takes the gesture over from the day cells once it moves past the touch slop.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false lets the day cells receive the tap. The start point and tracker
                // are still recorded here, because onTouchEvent will not see this down if a later
                // move is intercepted.
                start(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // For example, with a slop of 16 px, a move of dx 20, dy 5 is claimed as
                // horizontal, while dx 10, dy 30 is claimed only when week folding is on.
                if (dx > touchSlop && dx > dy) {
                    return true;
                }
                return supportChangeWeek && dy > touchSlop && dy > dx;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel that arrives here was never intercepted, so the tracker is freed
                // without any paging.
                recycle();
                return false;
            default:
                return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down arrives here only when no child took it; returning true keeps the rest of
                // the gesture coming to this handler.
                start(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(event);
                return true;
            case MotionEvent.ACTION_UP:
                // The up event is added first so that its final position counts in the velocity.
                track(event);
                finish(event);
                recycle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                return true;
            default:
                return true;
        }
    }

    private void start(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        // This frees any tracker left over from a gesture whose up or cancel never reached this
        // handler.
        recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void track(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
    }

    private void finish(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        float vx = 0;
        float vy = 0;
        if (velocityTracker != null) {
            // Passing 1000 gives velocities in pixels per second, the same unit as
            // minFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000);
            vx = velocityTracker.getXVelocity();
            vy = velocityTracker.getYVelocity();
        }
        // Ties go to the vertical branch; for example, dx 40 and dy 40 is handled as vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            // A quarter of the width, or a fling, turns the page.
            if (Math.abs(dx) > calendarView.getWidth() / 4f || (Math.abs(dx) > touchSlop && Math.abs(vx) > minFlingVelocity)) {
                // A left swipe (negative dx) shows the next page. For example, on a 1080 px wide
                // view, a 300 px drag passes the 270 px quarter without any fling.
                if (dx < 0) {
                    calendarView.next();
                } else {
                    calendarView.previous();
                }
            }
        } else if (supportChangeWeek && calendarView.getManager() != null) {
            // For example, rows 120 px high give a 60 px threshold; before any row height is
            // known, the slop alone applies.
            float threshold = Math.max(rowHeight / 2f, touchSlop);
            if (Math.abs(dy) > threshold || (Math.abs(dy) > touchSlop && Math.abs(vy) > minFlingVelocity)) {
                // An upward swipe (negative dy) folds the month into its week, and a downward one
                // opens the month; refresh then redraws for the new state.
                if (dy < 0) {
                    calendarView.switchToWeek();
                } else {
                    calendarView.switchToMonth();
                }
                calendarView.refresh();
            }
        }
    }

    /**
     * Releases the velocity tracker.
     */
    public void recycle() {
        // Setting the field to null makes repeated calls do nothing and lets track skip events
        // after release.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
