package com.lornevel.library.util;

import android.app.Activity;

/**
 * A flag carried by the activity's intent as the boolean extra {@link #EXTRA_FLAG}.
 */
public class ActivityHelper {

    public static final String EXTRA_FLAG = "ActivityHelper.flag";

    public static boolean isFlagSet(Activity activity) {
        return activity.getIntent() != null && activity.getIntent().getBooleanExtra(EXTRA_FLAG, false);
    }

    public static void resetFlag(Activity activity) {
        if (activity.getIntent() != null) {
            activity.getIntent().removeExtra(EXTRA_FLAG);
        }
    }

}
