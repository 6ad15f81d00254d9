/*
 * A vertical container that shows a body text view cut to a set number of lines, with a second
 * text view that toggles between the cut text and the full text. The real work happens in
 * measurement. When a remeasure is flagged, onMeasure lifts the line cap and measures once to
 * count lines. Only if the text has more lines than the cap does it record the full height, put
 * the cap back while collapsed, and reveal the toggle. A toggle click flips the shared collapsed
 * flag, relabels the toggle, tells the listener and requests a new layout.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

/**
 * 可以展开或者收起的textview
 */

public class ExpandableTextView extends LinearLayout {

    /**
     * Line cap used while collapsed. It is read from the styled attributes and defaults to 6.
     */
    int                     maxExpandLines = 0;
    TextView                contentView;
    TextView                expandView;
    /**
     * Animation length in milliseconds, passed to ExpandAnimation through setDuration. It defaults
     * to 200.
     */
    int                     duration       = 0;
    /**
     * Set by setText and by the toggle click. onMeasure runs the line-count pass only while this
     * is true and clears it, so other layout passes skip that pass.
     */
    boolean                 needsRemeasure = false;
    /**
     * Height of every text line plus the body's top and bottom compound padding. The expanded
     * target height adds paddingOffset to it.
     */
    int                     fullTextHeight = 0;
    boolean                 isCollapsed    = true;
    /**
     * Both values are filled in by the Runnable posted from a collapsed measure. collapsedHeight
     * is this view's measured height, and paddingOffset is how much taller this container is than
     * the body text view.
     */
    int                     collapsedHeight         = 0;
    int                     paddingOffset  = 0;
    /**
     * onInterceptTouchEvent returns this value, and nothing in this class sets it to true, so
     * touches go to the children.
     */
    boolean                 interceptTouch = false;
    ExpandListener          listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // The typed array is read for both values and then recycled right away.
        TypedArray typedValue = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewAttr);
        maxExpandLines = typedValue.getInteger(R.styleable.ExpandableTextViewAttr_maxExpandLines, 6);
        duration = typedValue.getInteger(R.styleable.ExpandableTextViewAttr_duration, 200);
        typedValue.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up by id after inflation, so the inflated content must hold both
        // ids, or the listener setup below throws a NullPointerException.
        contentView = (TextView)this.findViewById(R.id.id_source_textview);
        expandView = (TextView)this.findViewById(R.id.id_expand_textview);

        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the label changes, so the label names the next action. The
                // listener gets the new collapsed state: true after collapsing, false after
                // expanding.
                isCollapsed = !isCollapsed;
                if (isCollapsed){
                    expandView.setText("展开");
                    if (listener != null){
                        listener.onExpandChanged(true);
                    }
                    new ExpandAnimation(getHeight(), collapsedHeight);
                }else {
                    expandView.setText("收起");
                    if (listener != null){
                        listener.onExpandChanged(false);
                    }
                    new ExpandAnimation(getHeight(), fullTextHeight + paddingOffset);
                }

                // Flagging a remeasure makes the next onMeasure put the line cap back or remove
                // it, to match the new state.
                needsRemeasure = true;
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Views that are gone, and passes with no pending change, measure normally and keep their
        // current max lines.
        if (this.getVisibility() == GONE || !needsRemeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsRemeasure = false;
        // Hide the toggle and remove the line cap, so this measure counts every wrapped line of
        // the text.
        expandView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that fits under the cap, for example 4 lines with a cap of 6, leaves the toggle
        // hidden and shows the whole text.
        if (contentView.getLineCount() <= maxExpandLines) {
            return;
        }
        // This is computed while the cap is off, so the layout holds every line. For example, 10
        // lines ending at 200px plus 8px of padding on each side give 216.
        fullTextHeight = calculateTextHeight(contentView);
        if (isCollapsed) {
            contentView.setMaxLines(maxExpandLines);
        }
        expandView.setVisibility(VISIBLE);
        // Measure again so the reported size includes the cap and the now visible toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isCollapsed) {
            // These reads are posted because final heights are only known after layout. The values
            // become the collapse target and the offset subtracted while the height changes.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    paddingOffset = getHeight() - contentView.getHeight();
                    collapsedHeight = getMeasuredHeight();
                }
            });
        }
    }

    private int calculateTextHeight(TextView body) {
        // The text layout exists here because the method runs after super.onMeasure.
        // getLineTop(lineCount) is the bottom edge of the last line.
        Layout layout = body.getLayout();
        int measuredHeight = layout.getLineTop(body.getLineCount()) + body.getCompoundPaddingBottom() + body.getCompoundPaddingTop();
        return measuredHeight;
    }

    /**
     * 设置文字内容
     * @param content
     */
    public void setText(String content){
        // The flag is set before the text so that the layout pass triggered by setText counts the
        // lines again.
        needsRemeasure = true;
        contentView.setText(content);
    }

    /**
     * 设置文字内容
     * @param content
     * @param expandStatus 文字是否收起
     */
    public void setText(String content,boolean expandStatus){
        isCollapsed = expandStatus;
        if (isCollapsed){
            expandView.setText("展开");
        }else {
            expandView.setText("收起");
        }
        // Clearing any animation and setting the height back to wrap_content removes a fixed
        // height left by an earlier expand or collapse. The layout params must already exist, so
        // the view has to be in a parent.
        clearAnimation();
        setText(content);
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public interface ExpandListener {
        /**
         * Receives true when the new state is collapsed and false when it is expanded.
         */
        void onExpandChanged(boolean isCollapsed);
    }

    /**
     * On each frame, the height moves linearly from startHeight to endHeight. That height goes
     * into this container's layout params, and the body is capped at that height minus
     * paddingOffset.
     */
    private class ExpandAnimation extends Animation {
        int startHeight = 0;
        int endHeight   = 0;

        public ExpandAnimation(int startHeight, int endHeight) {
            setDuration(duration);
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For example, start 300, end 120 and time 0.5 give (120-300)*0.5+300 = 210.
            int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            contentView.setMaxHeight(newHeight - paddingOffset);
            getLayoutParams().height = newHeight;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
