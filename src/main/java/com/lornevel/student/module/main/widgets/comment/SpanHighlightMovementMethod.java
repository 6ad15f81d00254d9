/*
 * Highlights a touched ClickableSpan while the finger is down and fires it on release. On
 * ACTION_DOWN it maps the touch to a text offset, stores the spans found there in a field, selects
 * the first span's range and adds a BackgroundColorSpan over it. ACTION_UP then reads that same
 * field to call onClick and remove the highlight. noSpanHit records whether the last down landed
 * outside every span, and each event is finally passed to Touch for scrolling.
 */
package com.lornevel.student.module.main.widgets.comment;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanHighlightMovementMethod extends BaseMovementMethod {
    private BackgroundColorSpan highlightSpan;
    /**
     * A color resource id, passed to setBackgroundResource rather than used as a color value.
     */
    private static final int transparentColor = android.R.color.transparent;
    /**
     * Set on every ACTION_DOWN: true when the touch hit no ClickableSpan, false otherwise, and
     * readable through getNoSpanHit.
     */
    private boolean noSpanHit = false;

    private int highlightColor;

    private ClickableSpan[] clickableSpans;

    public boolean getNoSpanHit() {
        return noSpanHit;
    }

    public SpanHighlightMovementMethod(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    private int extraValue;

    public SpanHighlightMovementMethod(int highlightColor,int extraValue) {
        this.extraValue=extraValue;
        this.highlightColor = highlightColor;
    }

    public void setNoSpanHit(boolean noSpanHit) {
        this.noSpanHit = noSpanHit;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: subtracting padding puts x=0 at the
            // text's left edge, and adding scroll counts text scrolled out of view; e.g. a touch
            // at x=50 with 10 padding and scrollX 0 gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // A zero-width range at the offset returns the ClickableSpans covering it; only the
            // first one is used below.
            clickableSpans = buffer.getSpans(offset, offset, ClickableSpan.class);

            if (clickableSpans.length > 0) {
                setNoSpanHit(false);

                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                // A new span is made per press, so the later removeSpan removes exactly this
                // highlight instance.
                highlightSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                setNoSpanHit(true);
                widget.setBackgroundResource(transparentColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Relies on the clickableSpans stored by the preceding ACTION_DOWN.
            if (clickableSpans.length > 0) {
                clickableSpans[0].onClick(widget);
                if (this.highlightSpan != null) {
                    buffer.removeSpan(highlightSpan);
                }
            }

            Selection.removeSelection(buffer);
            widget.setBackgroundResource(transparentColor);
        } else if (action != MotionEvent.ACTION_MOVE) {
            if (this.highlightSpan != null) {
                buffer.removeSpan(highlightSpan);
            }
            widget.setBackgroundResource(transparentColor);
        }

        return Touch.onTouchEvent(widget, buffer, event);
    }
}
