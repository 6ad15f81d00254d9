/*
 * An image view that the user drags inside its parent by moving its layout bounds directly. Moves
 * are kept within the screen width from DisplayUtils and at least 200 pixels above the bottom of
 * the screen height. On release it animates horizontally to the left or right edge, whichever half
 * of the screen the finger is on. If no move event ever saw more than 5 pixels of offset, the
 * release is also reported as a click through DragClickListener. touchDownX/Y and isClick carry
 * state from one touch event to the next.
 */
package com.lornevel.stulibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;

public class DragView extends AppCompatImageView {

    private Context context;

    /**
     * Touch point from ACTION_DOWN, in view-local coordinates. The view moves under the finger, so
     * each later getX()/getY() is compared against this same point and yields only the step since
     * the last move.
     */
    private float touchDownX;
    private float touchDownY;

    private long touchTime;
    /**
     * Stays true until a move goes past 5 pixels on either axis. It is set back to true at the end
     * of every ACTION_UP, so each gesture starts as a click.
     */
    private boolean isClick = true;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the parent chain not to intercept, so a scrolling container cannot take over the
        // drag. This is repeated on every event, not only on ACTION_DOWN.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Only down, move and up are handled; any other action falls through and the method still
        // returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float deltaX = moveX - touchDownX;
                float deltaY = moveY - touchDownY;
                // The 5-pixel slop is checked per axis. For example, deltaX 3 with deltaY 6
                // already ends the click.
                if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                    isClick = false;
                }
                // 只有两个方向都有位移时才移动
                if (deltaX == 0.0F || deltaY == 0.0F) {
                    break;
                }
                // All four edges shift by the delta and are truncated to int. For example, left
                // 100 plus deltaX 12.7 gives 112.
                int left = (int) (getLeft() + deltaX);
                int right = (int) (getRight() + deltaX);
                int top = (int) (getTop() + deltaY);
                int bottom = (int) (getBottom() + deltaY);

                // 判断是否越界
                if (left < 0) {
                    // Pinning one edge also rebuilds the opposite edge from the view's size, so
                    // the width is kept. For example, left -8 with width 100 becomes 0..100.
                    left = 0;
                    right = getWidth();
                }
                // With a screen width of 1080 and a view width of 100, a right edge past 1080 is
                // pinned to 980..1080.
                if (right > DisplayUtils.getScreenWidth(context)) {
                    right = DisplayUtils.getScreenWidth(context);
                    left = DisplayUtils.getScreenWidth(context) - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = getHeight();
                }
                // The bottom limit keeps 200 pixels clear above the screen bottom. Screen height
                // 1920 with view height 150 pins the view to 1570..1720.
                if (bottom > DisplayUtils.getScreenHeight(context) - 200) {
                    bottom = DisplayUtils.getScreenHeight(context) - 200;
                    top = DisplayUtils.getScreenHeight(context) - getHeight() - 200;
                }

                // The position lives only in the layout bounds, not in LayoutParams, so it holds
                // until the parent next lays out its children.
                layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                // The final vertical position applies the up event's last offset with the same top
                // and 200-pixel bottom clamps as ACTION_MOVE. The horizontal position is left to
                // the snap animation.
                int topBound = (int) (getTop() + event.getY() - touchDownY);
                int bottomBound = (int) (getBottom() + event.getY() - touchDownY);
                if (topBound < 0) {
                    topBound = 0;
                    bottomBound = getHeight();
                }
                if (bottomBound > DisplayUtils.getScreenHeight(context) - 200) {
                    bottomBound = DisplayUtils.getScreenHeight(context) - 200;
                    topBound = DisplayUtils.getScreenHeight(context) - getHeight() - 200;
                }
                // These are copied into finals so the anonymous animator listeners can capture
                // them.
                final int animTop = topBound;
                final int animBottom = bottomBound;
                // The edge is chosen from the finger's raw screen X, not from the view centre. For
                // example, x 500 on a 1080-wide screen snaps left.
                if (event.getRawX() < DisplayUtils.getScreenWidth(context) / 2) {

                    // The animated value is the view's horizontal centre; e.g. centre 300 and width
                    // 100 move the centre from 300 to 50, ending at 0..100 after 300 ms.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt((getLeft() + getRight()) / 2, getWidth() / 2);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layout((Integer) animation.getAnimatedValue() - getWidth() / 2, animTop,
                                    (Integer) animation.getAnimatedValue() + getWidth() / 2, animBottom);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                } else {
                    // The right-edge target centre is the screen width minus half the view width.
                    // Width 1080 and 100 give 1030, so the view ends at 980..1080.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt((getLeft() + getRight()) / 2, DisplayUtils.getScreenWidth(context) - getWidth() / 2);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layout((Integer) animation.getAnimatedValue() - getWidth() / 2, animTop,
                                    (Integer) animation.getAnimatedValue() + getWidth() / 2, animBottom);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }
                Logger2.error("click======" + isClick);
                // The click callback fires right after the snap animation is started, not after it
                // finishes.
                if (isClick && clickListener != null) {
                    clickListener.onDragClick();
                }
                isClick = true;
                break;
        }
        return true;
    }


    /**
     * This is a public field, so callers may also assign it directly. When it is null, clicks are
     * simply not reported.
     */
    public DragClickListener clickListener;

    public void setOnViewClickListener(DragClickListener listener) {
        clickListener = listener;
    }

    public interface DragClickListener {
        void onDragClick();
    }
}
