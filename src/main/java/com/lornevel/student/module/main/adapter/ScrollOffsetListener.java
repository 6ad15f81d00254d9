/*
 * Records where a horizontal list was left when scrolling stops, writing the position and pixel
 * offset into a shared ScrollState so another part of the app can restore them. The item width and
 * right margin are measured once from a laid-out item view and then reused for every later offset
 * calculation. The layout manager passed in must be the one attached to the observed RecyclerView,
 * since positions come from it and the offset from the view.
 */
package com.lornevel.student.module.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornevel.student.module.main.request.models.ScrollState;

public class ScrollOffsetListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private ScrollState scrollInfo;

    private int itemWidth;
    private int rightMargin;

    public ScrollOffsetListener(ScrollState scrollInfo, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.scrollInfo = scrollInfo;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 停止滚动时记录位置和偏移
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int offset = recyclerView.computeHorizontalScrollOffset();

            // Stores the first visible position plus one; a negative result means nothing is laid
            // out, so the previous value is kept.
            scrollInfo.scrollPosition = layoutManager.findFirstVisibleItemPosition() < 0 ? scrollInfo.scrollPosition : layoutManager.findFirstVisibleItemPosition() + 1;
            // Measurement repeats on each idle event until a view at that position is found with a
            // positive width.
            if (itemWidth <= 0) {
                View itemView = layoutManager.findViewByPosition(scrollInfo.scrollPosition);

                if (itemView != null) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    itemWidth  = itemView.getWidth();
                    rightMargin = layoutParams.rightMargin;
                }
            }

            if (offset > 0 && itemWidth > 0) {
                // With itemWidth 200, offset 450, scrollPosition 3 and rightMargin 10, the result
                // is 200 - 50 + 30 = 180; an offset of 0 leaves the previous scrollOffset
                // untouched.
                scrollInfo.scrollOffset = itemWidth - offset % itemWidth + scrollInfo.scrollPosition * rightMargin;
            }

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
