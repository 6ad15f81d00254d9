// Stand-in for Gavin's StickyDecoration (com.gavin.com.library, not served here): draws a group header view above each group.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

/**
 * Leaves groupHeight pixels above the first item of every group and draws the listener's header
 * view there. When sticky, the header of the group at the top stays pinned until the next group
 * pushes it up.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener listener;
    private int groupHeight;
    private boolean cacheEnable = true;
    private boolean sticky = true;
    private final SparseArray<View> headerCache = new SparseArray<>();

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        this.listener = listener;
    }

    private String groupName(int position) {
        return position < 0 ? null : listener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        if (name == null) {
            return false;
        }
        return position == 0 || !name.equals(groupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (name == null) {
                continue;
            }
            boolean first = isFirstInGroup(position);
            if (!first && !(sticky && i == 0)) {
                continue;
            }
            int bottom;
            if (sticky) {
                bottom = Math.max(parent.getPaddingTop() + groupHeight, child.getTop());
                // The last item of a group pushes its pinned header up as it scrolls away.
                if (position + 1 < itemCount && !name.equals(groupName(position + 1)) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
            } else {
                bottom = child.getTop();
            }
            drawHeader(c, position, left, bottom - groupHeight, width);
        }
    }

    private void drawHeader(Canvas c, int position, int left, int top, int width) {
        View header = cacheEnable ? headerCache.get(position) : null;
        if (header == null) {
            header = listener.getGroupView(position);
            if (header == null) {
                return;
            }
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, width, groupHeight);
            if (cacheEnable) {
                headerCache.put(position, header);
            }
        }
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        /** Keeps each header view once built; off when the data behind the headers changes. */
        public Builder setCacheEnable(boolean cacheEnable) {
            decoration.cacheEnable = cacheEnable;
            return this;
        }

        /** Pins the header of the group at the top of the list. */
        public Builder setSticky(boolean sticky) {
            decoration.sticky = sticky;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }
}
