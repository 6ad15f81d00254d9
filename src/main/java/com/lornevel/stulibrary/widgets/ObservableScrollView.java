/*
 * A ScrollView that forwards every scroll position change to one optional listener, passing itself
 * along with the new and previous offsets.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see #setScrollViewListener(OnScrollChangedListener)
     */
    private OnScrollChangedListener scrollListener = null;

    /**
     * 设置滚动接口
     */
    public void setScrollViewListener(OnScrollChangedListener onScrollListener) {
        // Only one listener is held. A new one replaces the old, and null stops notifications.
        this.scrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the view's own scroll handling finishes before the listener sees
        // the position. l and t are the new horizontal and vertical offsets; oldl and oldt are the
        // previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollChangedListener {
        /**
         * 滚动位置变化时回调
         */
        void onScrolled(ObservableScrollView scrollView, int sx, int sy, int oldsx, int oldsy);
    }
}
