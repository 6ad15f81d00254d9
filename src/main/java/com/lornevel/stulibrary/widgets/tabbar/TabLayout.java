package com.lornevel.stulibrary.widgets.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: equal-width tabs of icon and title, one selected at a time, each with a red dot
 * for unread content.
 */
public class TabLayout extends LinearLayout {

    private final List<TabItem> items = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private OnItemChangedListener listener;
    private int selectedIndex = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemChangedCallback(OnItemChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the tabs. None is selected until selectTabQuietly or a tap selects one.
     */
    public void setItems(TabItem... tabItems) {
        removeAllViews();
        items.clear();
        tabViews.clear();
        selectedIndex = -1;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabItems.length; i++) {
            final int position = i;
            View tabView = inflater.inflate(R.layout.layout_tab_item, this, false);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.add(tabItems[i]);
            tabViews.add(tabView);
            render(i, false);
        }
    }

    /**
     * Selects a tab from code: the listener is told with userSelected false.
     */
    public void selectTabQuietly(int position) {
        selectTab(position, false);
    }

    /**
     * Shows or hides the red dot of the tab at the position.
     */
    public void setUnreadState(boolean hasUnread, int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        tabViews.get(position).findViewById(R.id.tab_dot).setVisibility(hasUnread ? VISIBLE : GONE);
    }

    private void selectTab(int position, boolean userSelected) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex != position) {
            render(selectedIndex, false);
        }
        selectedIndex = position;
        render(position, true);
        if (listener != null) {
            listener.onTabSelected(position, userSelected);
        }
    }

    private void render(int position, boolean selected) {
        TabItem item = items.get(position);
        View tabView = tabViews.get(position);
        ImageView iconView = (ImageView) tabView.findViewById(R.id.tab_icon);
        TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
        iconView.setImageResource(selected ? item.selectedIconRes : item.iconRes);
        titleView.setText(item.title);
        titleView.setTextColor(selected ? item.selectedColor : item.normalColor);
        tabView.setSelected(selected);
    }

    public interface OnItemChangedListener {
        /**
         * @param userSelected true for a tap, false for selectTabQuietly
         */
        void onTabSelected(int position, boolean userSelected);
    }
}
