// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served here): a row of tabs with badges.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    private static final int TEXT_SELECT_COLOR = Color.parseColor("#333333");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<MsgView> msgViews = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike FlycoTabLayout, which reads its tl_ attributes for colors, sizes and indicator and
     * draws a sliding indicator under the tabs, this stub passes attrs only to LinearLayout, uses
     * fixed colors and draws no indicator.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * FlycoTabLayout throws IllegalStateException for a null or empty list; this stub builds no
     * tabs for an empty list and fails on null only when addAll dereferences it.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        removeAllViews();
        titleViews.clear();
        msgViews.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            addTab(i);
        }
        updateTabStyles();
    }

    private void addTab(final int position) {
        Context context = getContext();
        RelativeLayout tabView = new RelativeLayout(context);
        TextView title = new TextView(context);
        title.setId(View.generateViewId());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(tabEntities.get(position).getTabTitle());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(title, titleParams);

        MsgView msgView = new MsgView(context);
        msgView.setVisibility(GONE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.RIGHT_OF, title.getId());
        msgParams.addRule(RelativeLayout.ALIGN_TOP, title.getId());
        tabView.addView(msgView, msgParams);

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        titleViews.add(title);
        msgViews.add(msgView);
    }

    private void updateTabStyles() {
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == currentTab;
            TextView title = titleViews.get(i);
            title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            CustomTabEntity entity = tabEntities.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
        }
    }

    /** Selects a tab without calling the listener, as a tap would. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows a count on the tab; a count of 0 or less shows a plain dot. */
    public void showMsg(int position, int num) {
        // FlycoTabLayout clamps a position past the last tab to the last tab; this stub lets
        // msgViews.get throw IndexOutOfBoundsException instead.
        MsgView msgView = msgViews.get(position);
        msgView.setVisibility(VISIBLE);
        int dot = dp(8);
        if (num <= 0) {
            msgView.setText("");
            setMsgSize(msgView, dot, dot);
        } else {
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            msgView.setPadding(dp(4), 0, dp(4), 0);
            setMsgSize(msgView, LayoutParams.WRAP_CONTENT, dp(16));
            msgView.setMinWidth(dp(16));
        }
    }

    public void showDot(int position) {
        showMsg(position, 0);
    }

    public void hideMsg(int position) {
        msgViews.get(position).setVisibility(GONE);
    }

    /** Moves a tab's badge from its place beside the title, in dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = msgViews.get(position);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        params.leftMargin = dp(leftPadding);
        params.topMargin = -dp(bottomPadding);
        msgView.setLayoutParams(params);
    }

    public MsgView getMsgView(int position) {
        return msgViews.get(position);
    }

    private void setMsgSize(MsgView msgView, int width, int height) {
        android.view.ViewGroup.LayoutParams params = msgView.getLayoutParams();
        params.width = width;
        params.height = height;
        msgView.setLayoutParams(params);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
