// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): the pull-to-refresh layout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Hosts one content view (the list it wraps in XML), a header above it and a footer below it.
 * Pulling the content down past the header height (or autoRefresh) starts a refresh, pulling it up
 * past the footer height (or autoLoadMore, or scrolling to the end) starts a load-more; the
 * finish calls spring it back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mEnableAutoLoadMore = true;
    /** Kept for the callers; this stand-in has no fling, so there is no bounce to switch. */
    private boolean mEnableOverScrollBounce = true;
    private int mHeaderHeight;
    private int mFooterHeight;
    private float mHeaderMaxDragRate = 2.5f;
    private float mSpinner;
    private float mTouchY;
    private final int mTouchSlop;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundForHeader(int backgroundColor) {
            if (mRefreshHeader != null) {
                mRefreshHeader.getView().setBackgroundColor(backgroundColor);
            }
            return this;
        }
    };

    private final Runnable mReset = new Runnable() {
        @Override
        public void run() {
            moveSpinner(0);
            setState(RefreshState.None);
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContentView();
            if (mEnableAutoLoadMore && content != null
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = dp(100);
        mFooterHeight = dp(60);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) {
            setRefreshHeader(sHeaderCreator != null
                    ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            setRefreshFooter(sFooterCreator != null
                    ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()));
        }
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        removeCallbacks(mReset);
        super.onDetachedFromWindow();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        header.onInitialized(mKernel, mHeaderHeight, maxDragHeight());
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        // The footer gets the header-based drag limit here, while the real layout scales the
        // footer height by its own footer max drag rate.
        footer.onInitialized(mKernel, mFooterHeight, maxDragHeight());
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = dp(dp);
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().getLayoutParams().height = mHeaderHeight;
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDragHeight());
            requestLayout();
        }
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a listener turns load-more on, unless setEnableLoadMore has said otherwise. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        finish(RefreshState.Refreshing, RefreshState.RefreshFinish, mRefreshHeader, success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        finish(RefreshState.Loading, RefreshState.LoadFinish, mRefreshFooter, success);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        start(true);
        return true;
    }

    @Override
    public boolean autoRefresh(int delayed) {
        return postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, delayed);
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore) {
            return false;
        }
        start(false);
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().layout(0, -mHeaderHeight, width, 0);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().layout(0, height, width, height + mFooterHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mState == RefreshState.None) {
            float dy = event.getY() - mTouchY;
            View content = getContentView();
            if (dy > mTouchSlop && mEnableRefresh && (content == null || !content.canScrollVertically(-1))
                    || dy < -mTouchSlop && mEnableLoadMore && (content == null || !content.canScrollVertically(1))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - mTouchY, event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float dy, float x) {
        if (mState.ordinal() > RefreshState.ReleaseToLoad.ordinal()) {
            return;
        }
        int max = maxDragHeight();
        // The pull is half the finger travel with a hard clamp, where the real layout damps it
        // along a curve toward its limit; at density 1 a 300px pull gives 150, past the 100px
        // header, so the state becomes ReleaseToRefresh.
        float spinner = Math.max(-max, Math.min(max, dy / 2));
        if (spinner > 0 && !mEnableRefresh || spinner < 0 && !mEnableLoadMore) {
            spinner = 0;
        }
        moveSpinner(spinner);
        if (spinner > 0) {
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            pulled(mRefreshHeader, spinner, mHeaderHeight, x);
        } else if (spinner < 0) {
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            pulled(mRefreshFooter, -spinner, mFooterHeight, x);
        } else {
            setState(RefreshState.None);
        }
    }

    private void pulled(RefreshInternal part, float offset, int height, float x) {
        if (part != null) {
            part.onPulling(offset / height, (int) offset, height, maxDragHeight());
            if (part.isSupportHorizontalDrag() && getWidth() > 0) {
                part.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
            }
        }
    }

    /**
     * Unlike the real layout, no released or canceled state is passed on the way, and a short pull
     * snaps back without animating.
     */
    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            start(true);
        } else if (mState == RefreshState.ReleaseToLoad) {
            start(false);
        } else if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.PullUpToLoad) {
            boolean down = mState == RefreshState.PullDownToRefresh;
            RefreshInternal part = down ? mRefreshHeader : mRefreshFooter;
            int height = down ? mHeaderHeight : mFooterHeight;
            float offset = Math.abs(mSpinner);
            if (part != null) {
                part.onReleasing(offset / height, (int) offset, height, maxDragHeight());
            }
            mReset.run();
        }
    }

    /** Moves to the released position, tells the header (or footer), then calls the listener. */
    private void start(boolean refresh) {
        RefreshInternal part = refresh ? mRefreshHeader : mRefreshFooter;
        int height = refresh ? mHeaderHeight : mFooterHeight;
        setState(refresh ? RefreshState.ReleaseToRefresh : RefreshState.ReleaseToLoad);
        // The spinner jumps to the open position and the listener runs synchronously inside this
        // call, while the real layout animates there first.
        moveSpinner(refresh ? height : -height);
        if (part != null) {
            part.onReleased(this, height, maxDragHeight());
        }
        setState(refresh ? RefreshState.Refreshing : RefreshState.Loading);
        if (part != null) {
            part.onStartAnimator(this, height, maxDragHeight());
        }
        if (refresh && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else if (!refresh && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /** Only acts while that job runs; the finished state shows for as long as the part asks. */
    private void finish(RefreshState running, RefreshState finished, RefreshInternal part, boolean success) {
        if (mState != running) {
            return;
        }
        setState(finished);
        int delay = part != null ? part.onFinish(this, success) : 0;
        if (delay > 0) {
            // After the part's delay the content jumps back to 0 rather than animating as the real
            // layout does.
            postDelayed(mReset, delay);
        } else {
            mReset.run();
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    /**
     * All children, header and footer included, shift by the same amount, so a part's spinner
     * style such as fixed behind or scale is not applied as in the real layout.
     */
    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    /** The wrapped view: the first child that is neither the header nor the footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mRefreshHeader == null || child != mRefreshHeader.getView())
                    && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    private int maxDragHeight() {
        return (int) (mHeaderHeight * mHeaderMaxDragRate);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
