package com.lornevel.library.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class ScreenUtil {

    /**
     * Returns ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) when the activity is shown in
     * landscape, and SCREEN_ORIENTATION_PORTRAIT (1) otherwise.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

}
