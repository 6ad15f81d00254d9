/*
 * Sets the same left and right margins, given in dp, on every tab view of a TabLayout by reaching
 * its internal tab strip through reflection. If the field is not found, the layout is left
 * unchanged.
 */
package com.lornevel.stulibrary.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabIndicatorHelper {

    /**
     * Reaches the private "mTabStrip" field by reflection. The field is looked up on TabLayout
     * itself, so it is also found on a TabLayout subclass.
     */
    public static void setTabIndent(TabLayout tabLayout, int leftDp, int rightDp) {
        Class<?> tabLayoutClass = TabLayout.class;
        Field tabStrip=null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab=null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp to px with the system display metrics and truncates the result; for example,
        // 5 dp at density 1.5 is 7.5, giving 7 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // New wrap-content params replace each tab's existing ones, so any weight or other
            // layout values the tab had are dropped; each tab is centered with the given margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = left;
            params.rightMargin = right;
            params.gravity= Gravity.CENTER;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
