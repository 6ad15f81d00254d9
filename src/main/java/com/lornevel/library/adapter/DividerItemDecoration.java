/*
 * getItemOffsets and onDraw work as a pair. getItemOffsets reserves a gap after each item, as tall
 * as the drawable's intrinsic height (vertical) or as wide as its intrinsic width (horizontal).
 * onDraw paints the drawable into that gap for each attached child, stretched between the list's
 * padding. isLast, used by both, keeps them in step at the final adapter position.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable between the items of a linear list: below each item for
 * LinearLayoutManager.VERTICAL, to the right of each item for HORIZONTAL. The last item has none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts past the bottom margin, where RecyclerView places the decoration inset,
                // so the line fills the reserved gap instead of covering the margin.
                int top = child.getBottom() + params.bottomMargin;
                // Example: a 400px-wide list with 16px side padding and a 2px-high drawable, child
                // bottom 100 and no margin, gives bounds (16, 100, 384, 102).
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    private boolean isLast(RecyclerView parent, View child) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter nothing is last; a child with no adapter position (-1) counts as last
        // only when the item count is 0.
        return adapter != null && parent.getChildAdapterPosition(child) == adapter.getItemCount() - 1;
    }

}
