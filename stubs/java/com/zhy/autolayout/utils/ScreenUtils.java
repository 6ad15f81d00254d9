// Stand-in for zhy AutoLayout (com.zhy:autolayout, not served here): screen helpers.
package com.zhy.autolayout.utils;

import android.content.Context;

public class ScreenUtils {

    /** The system's status_bar_height dimen in pixels, or 0 where there is none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
