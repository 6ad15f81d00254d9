/*
 * start() fills parallel arrays with random values for each piece. A linear ValueAnimator then
 * moves a shared fraction from 0 to 1, asking for a redraw on every update. dispatchDraw turns
 * that fraction into each piece's height, sideways swing and rotation, and the running flag
 * decides whether anything is drawn. stop() cancels the animator, and the end listener's cancelled
 * flag keeps the callback from firing in that case.
 */
package com.lornevel.stulibrary.widgets.congratulateanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Confetti that falls over the layout's children for three seconds after start(). The callback
 * hears when the fall has ended by itself, not when stop() cuts it short.
 */
public class CongratulationLayout extends FrameLayout {

    /**
     * This count sets the size of every per-piece array below.
     */
    private static final int PIECE_COUNT = 60;
    private static final long DURATION = 3000;
    private static final int[] COLORS = {
            Color.parseColor("#ffb300"), Color.parseColor("#ff5252"), Color.parseColor("#40c4ff"),
            Color.parseColor("#69f0ae"), Color.parseColor("#e040fb"), Color.parseColor("#ffd740")
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * The arrays are indexed by piece: startX is a fraction of the width, delay a fraction of the
     * run, swing a sideways amplitude in pixels, and spin a total rotation in degrees.
     */
    private final float[] startX = new float[PIECE_COUNT];
    private final float[] delay = new float[PIECE_COUNT];
    private final float[] swing = new float[PIECE_COUNT];
    private final float[] spin = new float[PIECE_COUNT];
    private final int[] color = new int[PIECE_COUNT];
    /**
     * 8 dp converted to pixels; each piece is drawn this wide and half as tall.
     */
    private final float pieceSize;
    private ValueAnimator animator;
    /**
     * Animator progress from 0 to 1, read by dispatchDraw.
     */
    private float fraction;
    private boolean running;
    private CompletionCallback callback;

    public CongratulationLayout(Context context) {
        this(context, null);
    }

    public CongratulationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pieceSize = 8 * getResources().getDisplayMetrics().density;
    }

    public void setCallback(CompletionCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the fall; a running one starts over.
     */
    public void start() {
        // Cancelling the old animator first runs its cancel and end listeners, so running turns
        // false before it is set true again, and the cut-short run does not fire the callback.
        stop();
        for (int i = 0; i < PIECE_COUNT; i++) {
            startX[i] = random.nextFloat();
            // Delays of up to 0.4 leave every piece at least 60% of the three seconds to fall.
            delay[i] = random.nextFloat() * 0.4f;
            // For example, a pieceSize of 16 px gives swings from -32 to 32 px.
            swing[i] = (random.nextFloat() - 0.5f) * 4 * pieceSize;
            spin[i] = random.nextFloat() * 720;
            color[i] = COLORS[random.nextInt(COLORS.length)];
        }
        running = true;
        fraction = 0;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat delivers its values boxed, so they are cast back to Float.
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to one animator, so cancelling an old run cannot mark a new one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after a cancel, since cancelling ends the animator; the
                // invalidate removes the last frame from the screen.
                running = false;
                invalidate();
                if (!cancelled && callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops the fall and clears the confetti without calling the callback.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Setting the field to null means a second stop has nothing to cancel.
            animator = null;
        }
        running = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the confetti falls in front of them.
        super.dispatchDraw(canvas);
        // While stopped, only the children are drawn.
        if (!running) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < PIECE_COUNT; i++) {
            // Each piece falls from above the top to below the bottom within the time left after
            // its delay.
            float t = (fraction - delay[i]) / (1 - delay[i]);
            // For example, delay 0.2 at fraction 0.6 gives t = 0.4 / 0.8 = 0.5, halfway down.
            // Before its delay, t is not positive and the piece is skipped.
            if (t <= 0) {
                continue;
            }
            // y runs from -pieceSize at t 0 to height + pieceSize at t 1, so pieces enter and
            // leave outside the visible area.
            float y = -pieceSize + t * (height + 2 * pieceSize);
            // sin(4πt) makes two full sideways sways over the fall.
            float x = startX[i] * width + swing[i] * (float) Math.sin(t * Math.PI * 4);
            paint.setColor(color[i]);
            // save and restore keep each piece's rotation from carrying over to the next piece.
            canvas.save();
            // The piece rotates about its own centre, reaching the full spin angle at the bottom.
            canvas.rotate(spin[i] * t, x, y);
            canvas.drawRect(x - pieceSize / 2, y - pieceSize / 4, x + pieceSize / 2, y + pieceSize / 4, paint);
            canvas.restore();
        }
    }

    public interface CompletionCallback {
        void onComplete();
    }
}
