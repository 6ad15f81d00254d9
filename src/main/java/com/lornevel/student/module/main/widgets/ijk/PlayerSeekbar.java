/*
 * Draws a horizontal seek bar from plain child views stacked in a RelativeLayout: a full-width
 * track, a secondary bar, a progress bar, a hidden head marker and a thumb image, in that drawing
 * order. Callers pass values in progress units (0 to maxProgress), which are turned into pixels
 * with progressScale, recomputed from the measured width in onMeasure. Both setProgress and touch
 * input go through updateProgress, which clamps to the width, moves the bar and thumb, and reports
 * the value back in progress units to the listener, always with a null SeekBar.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;

/**
 * 自定义Seekbar
 */
public class PlayerSeekbar extends RelativeLayout {

    private int trackHeight;

    private int mThumbWidth;

    /**
     * Number of progress units spanning the full width; setMaxProgress only ever replaces it with
     * a positive value.
     */
    private int maxProgress = 1000;

    private float totalWidth;

    /**
     * Pixels per progress unit; it stays 1 until the first measure pass. For a 500 px wide bar and
     * maxProgress 1000 it is 0.5.
     */
    private float progressScale = 1;

    private ImageView thumb;

    private View secondaryProgressView;

    private View progressView;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    private View headView;

    public PlayerSeekbar(Context context) {
        super(context);
        init(context);
    }

    public PlayerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public PlayerSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        trackHeight = DisplayUtils.dpToPx(getContext(), 2);
        buildViews(context);
    }

    private void buildViews(Context context) {
        //底色
        View trackView = new View(context);

        RelativeLayout.LayoutParams trackParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, trackHeight);
        // -1 is RelativeLayout.TRUE, so each child is centered vertically in this layout.
        trackParams.addRule(CENTER_VERTICAL, -1);
        trackView.setLayoutParams(trackParams);
        trackView.setBackgroundColor(getResources().getColor(R.color.player_color_alpha40_w));

        addView(trackView);

        secondaryProgressView = new View(context);

        RelativeLayout.LayoutParams secondaryProgressLayoutParams = new RelativeLayout.LayoutParams(0,
                trackHeight);
        secondaryProgressLayoutParams.addRule(CENTER_VERTICAL, -1);
        secondaryProgressView.setLayoutParams(secondaryProgressLayoutParams);
        secondaryProgressView.setBackgroundColor(getResources().getColor(R.color.player_color_alpha70_w));

        addView(secondaryProgressView);

        //进度条
        progressView = new View(context);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(0,
                trackHeight);
        progressLayoutParams.addRule(CENTER_VERTICAL, -1);
        progressView.setLayoutParams(progressLayoutParams);
        progressView.setBackgroundColor(getResources().getColor(R.color.player_color_ffd400));

        addView(progressView);

        headView = new View(context);
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 2),
                DisplayUtils.dpToPx(context, 4));
        headLayoutParams.addRule(CENTER_VERTICAL, -1);
        headView.setLayoutParams(headLayoutParams);
        headView.setBackgroundColor(getResources().getColor(R.color.player_color_white));
        // Stays hidden until setHeadViewPosition gets a positive value.
        headView.setVisibility(View.INVISIBLE);

        addView(headView);

        //添加thumb
        thumb = new ImageView(context);
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        thumbParams.addRule(CENTER_VERTICAL, -1);
        thumb.setLayoutParams(thumbParams);
        thumb.setImageResource(R.drawable.player_tuodong);

        // The thumb's width is only known after it is measured, so it is read in a posted
        // runnable; until then mThumbWidth is 0 and the thumb can travel the full width.
        thumb.post(new Runnable() {
            @Override
            public void run() {
                mThumbWidth = thumb.getMeasuredWidth();
                Logger2.error("mThumbWidth=====================:" + mThumbWidth);
            }
        });
        // Added last so the thumb draws above all the bars.
        addView(thumb);
    }

    /**
     * Takes a value in progress units and places the marker's left edge at its pixel position;
     * zero or negative values are ignored, leaving the marker where it was.
     */
    public void setHeadViewPosition(long duration) {
        if (duration > 0) {
            RelativeLayout.LayoutParams headLayoutParams = (LayoutParams) headView.getLayoutParams();
            headLayoutParams.leftMargin = (int) (duration * progressScale + 0.5);
            headView.setLayoutParams(headLayoutParams);
            headView.setVisibility(View.VISIBLE);
        }
    }

    public synchronized void setProgress(long progress) {
        updateProgress(progress * progressScale, false);
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        RelativeLayout.LayoutParams secondaryProgressLayoutParams = (LayoutParams) secondaryProgressView.getLayoutParams();
        // Progress units become pixels, rounded to nearest; the width is not clamped to the bar.
        secondaryProgressLayoutParams.width = (int) (secondaryProgress * progressScale + 0.5);
        secondaryProgressView.setLayoutParams(secondaryProgressLayoutParams);
    }

    /**
     * position is in pixels; the bar's width is set so it ends where the thumb's left edge is
     * drawn.
     */
    public void setCurrentProgress(float position) {

        LayoutParams progressLayoutParams = (LayoutParams) progressView.getLayoutParams();
        progressLayoutParams.width = (int) (position + 0.5);
        progressView.setLayoutParams(progressLayoutParams);

        thumb.setTranslationX(position);  // 用来修改position位置的坐标，意思是position方向平移的意思，
        // 而实际view上对应的位置并没有改变，比如本来View在(100，100)的位置，
        // 当translationY - 50的时候，View运动在(100, 50)的位置，
        // 但我们调用view.getTop()的时候得到的是100而不是50，也就是说View的位置其实并没有改变。

    }

    public void setMaxProgress(int max) {
        if (max > 0) {
            maxProgress = max;
            // Triggers a new measure so onMeasure recomputes progressScale with the new maximum.
            requestLayout();
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure, so a width change rescales later calls, but bars already
        // sized are not moved.
        totalWidth = this.getMeasuredWidth();
        progressScale = totalWidth / maxProgress;
    }

    /**
     * progress is in pixels here. Example with width 500, thumb 40 and scale 0.5: setProgress(400)
     * gives 200 px, the thumb moves to (500 - 40) * 200 / 500 = 184 px, and the listener gets
     * (int)(200 / 0.5 + 0.5) = 400.
     */
    private void updateProgress(float progress, boolean fromUser) {
        if (progress >= totalWidth) {
            progress = totalWidth;
        }
        if (progress <= 0) {
            progress = 0;
        }
        // Scaling by (totalWidth - thumb width) keeps the whole thumb inside the bar at full
        // progress.
        setCurrentProgress(((totalWidth - mThumbWidth) * progress) / totalWidth);
        Logger2.error("setCurrentProgress================" + " mTotalWidth:" + totalWidth + " ，mThumbwidth: " + mThumbWidth);
        if (null != seekBarChangeListener) {
            seekBarChangeListener.onProgressChanged(null, (int) (progress / progressScale + 0.5), fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN://按下，需要屏蔽父控件的拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                if (null != seekBarChangeListener) {
                    seekBarChangeListener.onStartTrackingTouch(null);
                }
                // Touch x is already in pixels, so it goes to updateProgress without scaling; in
                // the example above a touch at x = 250 reports 500.
                updateProgress(event.getX(), true);

                break;
            case MotionEvent.ACTION_MOVE://手指的移动

                updateProgress(event.getX(), true);

                break;
            // CANCEL ends tracking like UP, so the listener is told and parent interception is
            // restored even when the gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://抬手，恢复屏蔽事件

                if (null != seekBarChangeListener) {
                    seekBarChangeListener.onStopTrackingTouch(null);
                }
                getParent().requestDisallowInterceptTouchEvent(false);//交给父控件处理滚动事件
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps receiving the whole gesture after
        // ACTION_DOWN.
        return true;
    }
}
