/*
 * Wraps a subclass's layout inside a shared title-bar layout. setContentView inflates the bar
 * layout, puts the caller's layout into its container, and then runs preBindViews, bindViews,
 * initLoadingLayout and onViewsReady in that order, so the bar fields are bound by the time
 * onViewsReady runs. The bar's back button checks shouldInterceptBack, which lets a subclass
 * replace the normal back behaviour with onInterceptedBack. Right-side icons are built at runtime
 * as image buttons whose taps report their position to two overridable hooks. The show*State
 * methods switch the optional loading layout between its states and do nothing when that layout
 * was not found.
 */
package com.lornevel.stulibrary.base;

import android.view.View;

import ezy.ui.layout.LoadingLayout;

public class BarActivity extends BaseActivity {
    public android.widget.RelativeLayout barLayout;
    public android.widget.ImageView backButton;
    protected android.widget.LinearLayout rightIconLayout;
    protected android.widget.TextView rightTextView;
    protected ezy.ui.layout.LoadingLayout loadingLayout;
    protected android.widget.TextView titleView;
    private android.widget.FrameLayout container;
    /**
     * Reacts only to the back view's id. When shouldInterceptBack returns true, onInterceptedBack
     * runs instead of onBackPressed.
     */
    private android.view.View.OnClickListener backClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            if (v.getId() == com.lornevel.stulibrary.R.id.back) {
                if (!shouldInterceptBack()) {
                    onBackPressed();
                } else {
                    onInterceptedBack();
                }
            }
        }
    };

    @Override
    public void setContentView(@android.support.annotation.LayoutRes int layoutResID) {
        try {
            // The bar layout becomes the real content view. The requested layout is inflated
            // against the container with attachToRoot false and then added, so its root layout
            // params are resolved for the FrameLayout.
            super.setContentView(com.lornevel.stulibrary.R.layout.activity_bar);
            android.widget.FrameLayout container = (android.widget.FrameLayout) findViewById(com.lornevel.stulibrary.R.id.container);
            container.addView(getLayoutInflater().inflate(layoutResID, container, false));
            // preBindViews runs before bindViews assigns the bar fields, so an override here still
            // sees backButton, titleView and barLayout as null.
            preBindViews();
            bindViews();
            initLoadingLayout();
            onViewsReady();
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        backButton = (android.widget.ImageView) findViewById(com.lornevel.stulibrary.R.id.back);
        backButton.setOnClickListener(backClickListener);
        titleView = (android.widget.TextView) findViewById(com.lornevel.stulibrary.R.id.title);
        // A fill-and-stroke paint with a 1.5 stroke width thickens the title glyphs while the
        // typeface stays NORMAL.
        setTitleStyle(titleView, 1.5f);
        container = (android.widget.FrameLayout) findViewById(com.lornevel.stulibrary.R.id.container);
        barLayout = (android.widget.RelativeLayout) findViewById(com.lornevel.stulibrary.R.id.bar_layout);
        rightTextView = (android.widget.TextView) findViewById(com.lornevel.stulibrary.R.id.tv_right);
        rightIconLayout = (android.widget.LinearLayout) findViewById(com.lornevel.stulibrary.R.id.rightIconLayout);
    }

    /**
     * 设置文字加粗描边样式
     */
    public void setTitleStyle(android.widget.TextView titleView, float strokeWidth) {
        titleView.setTypeface(android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL));
        titleView.getPaint().setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        titleView.getPaint().setStrokeWidth(strokeWidth);
    }

    /**
     * 获取loadingLayout
     */
    protected void initLoadingLayout() {
        // If the hierarchy has no view with this id, no retry listener is set, initLoadingAfter is
        // skipped, and every show*State method becomes a no-op.
        loadingLayout = (ezy.ui.layout.LoadingLayout) findViewById(com.lornevel.stulibrary.R.id.loading);
        if (loadingLayout != null) {
            loadingLayout.setRetryListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onLoadingRetry();
                }
            });
            initLoadingAfter();
        }

    }

    /**
     * 隐藏标题栏
     */
    public void hideBar() {
        barLayout.setVisibility(android.view.View.GONE);
    }

    /**
     * 显示标题栏
     */
    public void showBar() {
        barLayout.setVisibility(android.view.View.VISIBLE);
    }

    public void setRightIcons(@android.support.annotation.DrawableRes int... resId) {
        // Clears previously added icons, so each call replaces the whole set rather than
        // appending.
        rightIconLayout.removeAllViews();
        rightIconLayout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < resId.length; i++) {
            int id = resId[i];
            // Zero ids are skipped, so they create no button and leave no gap in the layout.
            if (id != 0) {
                int padding = com.lornevel.library.util.DisplayUtils.dpToPx(BarActivity.this, 10);
                android.widget.ImageButton imageButton = new android.widget.ImageButton(BarActivity.this);
                imageButton.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(BarActivity.this, com.lornevel.stulibrary.R.color.transparent));
                // Pads 10dp on the top, right and bottom but not on the left.
                imageButton.setPadding(0, padding, padding, padding);
                imageButton.setImageResource(id);
                android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                imageButton.setLayoutParams(param);
                rightIconLayout.addView(imageButton);
                // index is the position in the varargs array, not in the layout. For ids (a, 0,
                // b), the button for b is child 1 but reports index 2.
                int index = i;
                imageButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // For each tap, onRightIconClick runs before onRightIconItemClick.
                        onRightIconClick(v, index);
                        onRightIconItemClick(rightIconLayout, v, index);
                    }
                });
            }
        }
    }

    public View getRightIconAt(int index) {
        // Returns null instead of throwing when index is past the last child. The index counts
        // layout children, which skip zero ids.
        return rightIconLayout.getChildCount() > index && rightIconLayout.getChildAt(index) != null ? rightIconLayout.getChildAt(index) : null;
    }

    protected void onViewsReady() {

    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    protected void onLoadingRetry() {
    }

    protected void initLoadingAfter() {
    }

    public void showEmptyState() {
        if (loadingLayout != null) {
            loadingLayout.showEmpty();
        }
    }

    public void showNoPoints() {
        if (loadingLayout != null) {
            loadingLayout.setEmptyText("暂无积分");
            loadingLayout.showEmpty();
        }
    }

    public void showErrorState() {
        if (loadingLayout != null) {
            loadingLayout.showError();
        }
    }

    public void showErrorMessage(String message) {
        if (loadingLayout != null) {
            loadingLayout.setErrorText(message);
            loadingLayout.showError();
        }
    }

    public void showLoadingState() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void showContentState() {
        if (loadingLayout != null) {
            loadingLayout.showContent();
        }
    }

    protected void preBindViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onInterceptedBack() {
    }

    /**
     * Default false keeps the onBackPressed path for the bar's back button; only backClickListener
     * consults this.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * @param rightIconLayout rightIcon的view
     */
    protected void onRightIconItemClick(android.widget.LinearLayout rightIconLayout, android.view.View v, int index) {
    }

    protected void onRightIconClick(android.view.View view, int index) {

    }

}
