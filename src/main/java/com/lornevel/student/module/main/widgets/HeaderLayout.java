/*
 * A tab strip tied to a ViewPager. setViewPager makes one TabHolder and text tab per adapter page,
 * lays them out in a horizontal container, adds a small indicator below, and selects the pager's
 * current page. Tab clicks and page changes both go through selectTab, which recolors the old and
 * new tabs, moves the pager and requests a layout. onLayout then centers the indicator under the
 * selected tab. The view must be inflated with no children, and setViewPager creates the indicator
 * that later layouts read.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderLayout extends LinearLayout {

    private List<TabHolder> tabHolders = new ArrayList<>();

    /**
     * Text size is in sp, the default unit of TextView.setTextSize. Indicator height is in pixels.
     */
    private int tabTextSize, indicatorHeight;
    /**
     * Right margin in pixels between neighboring tabs; the last tab gets none.
     */
    private int tabSpacing;
    private int normalTextColor, selectedTextColor;
    private ViewPager viewPager;
    private TabHolder currentTab;
    private TabSelectListener listener;

    private View indicatorView;
    private LinearLayout  tabContainer;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tabSpacing = (int) dpToPx(50);
        tabTextSize = 16;
        normalTextColor = Color.parseColor("#999999");
        selectedTextColor = Color.BLACK;
        indicatorHeight = (int) dpToPx(3);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the tab container made here may be a child, so any child declared in XML makes
        // inflation throw.
        if (getChildCount() == 0) {
            tabContainer = new LinearLayout(getContext());
            addView(tabContainer);
        } else {
            throw new IllegalStateException("不允许添加view");
        }
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    /**
     * 动态添加标签
     */
    private void layoutTabs() {
        // Clearing first lets a repeated call rebuild the row without adding the same tab views
        // twice.
        if (tabContainer.getChildCount() != 0) {
            tabContainer.removeAllViews();
        }
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder itemInfo = tabHolders.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 加入右margin
            if (i < tabHolders.size() - 1) {
                layoutParams.rightMargin = tabSpacing;
            }
            tabContainer.addView(itemInfo.titleView, layoutParams);
        }
    }

    private void addIndicator() {
        indicatorView = new View(getContext());
        indicatorView.setBackgroundResource(R.drawable.bg_coll_indicate);
        // Fixed 15dp width. Its vertical position comes from the normal stacking below the tab
        // container; only its horizontal position is changed in onLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)dpToPx(15), indicatorHeight);
        addView(indicatorView, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (currentTab != null) {
            TextView current = currentTab.titleView;
            int left = current.getLeft();
            int right = current.getRight();

            // Centers the indicator on the tab's midpoint. For example, a tab from 100 to 180 with
            // a 40px indicator gives start (100+180-40)/2 = 120 and right 160.
            int start = (left + right - indicatorView.getMeasuredWidth()) / 2;

            int rightBound = start + indicatorView.getMeasuredWidth();

            // Top and bottom are kept from the placement that super.onLayout just made.
            int top = indicatorView.getTop();
            int bottom = indicatorView.getBottom();

            indicatorView.layout(start, top, rightBound, bottom);
        }
    }

    private void selectTab(int tabIndex) {

        if (currentTab != null) {
            // Selecting the current tab again does nothing. This also stops onPageSelected, fired
            // by setCurrentItem after a click, from handling the same tab again.
            if (tabIndex == currentTab.index) return;

            currentTab.isSelected = false;
            //修改颜色
            currentTab.titleView.setTextColor(normalTextColor);
        }

        // tabIndex must match an existing tab. With no adapter, or one with no pages, tabHolders
        // is empty and get throws IndexOutOfBoundsException.
        currentTab = tabHolders.get(tabIndex);
        currentTab.isSelected = true;
        viewPager.setCurrentItem(currentTab.index);
        currentTab.titleView.setTextColor(selectedTextColor);
        // Requesting a layout reruns onLayout, which moves the indicator under the new tab.
        indicatorView.requestLayout();
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the TabHolder stored by setTitleView, which links a tab view back to its
            // page index.
            TabHolder tab = (TabHolder) v.getTag();
            selectTab(tab.index);
            if (listener != null) {
                listener.onTabClick(HeaderLayout.this, v, tab.index);
            }
        }
    };

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }


    /**
     * 构建
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) throw new NullPointerException("viewpager = null");
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);

                TabHolder item = new TabHolder();
                item.index = i;

                TextView titleView = createTabView(title);
                item.setTitleView(titleView);

                tabHolders.add(item);

            }
        }

        // Swipes reach selectTab through this listener, so the tab colors and the indicator follow
        // the pager.
        viewPager.addOnPageChangeListener(new TabPageChangeListener());

        // Order matters: the tabs are laid out first, and the indicator exists before selectTab
        // requests its layout.
        layoutTabs();
        addIndicator();

        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTabView(CharSequence tabTitle) {
        TextView titleView = new TextView(getContext());
        titleView.setText(tabTitle);
        titleView.setTextSize(tabTextSize);
        titleView.setTextColor(normalTextColor);
        titleView.setOnClickListener(tabClickListener);
        titleView.setGravity(Gravity.CENTER);
        return titleView;
    }

    public interface TabSelectListener {
        void onTabClick(HeaderLayout header, View view, int position);
    }

    /**
     * Only page selection is handled; scroll offsets do not move the indicator.
     */
    class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            //滑动 暂 不支持动画
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            selectTab(position);
        }
    }

    /**
     * Pairs a page index with its tab view. isSelected is true only for the holder that is
     * currentTab.
     */
    class TabHolder {

        int index;
        private TextView titleView;
        boolean isSelected;

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
            titleView.setTag(this);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    private float dpToPx(int dp) {
        // 需要注意Context空的case
        Context context = getContext();
        // Falls back to the system's display metrics when there is no context.
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        // For example, 50dp at density 2.0 gives 100px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
