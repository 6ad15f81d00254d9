// Stand-in for zhy AutoLayout (com.zhy:autolayout, not served here): scales design pixels to this screen.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoUtils {

    /** The design draft the sizes in the code are measured on. */
    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    /** A size on the 1080-wide design as pixels on this screen, rounded up so 1 stays visible. */
    public static int getPercentWidthSize(int val) {
        return scale(val, metrics().widthPixels, DESIGN_WIDTH);
    }

    /** A size on the 1920-high design as pixels on this screen, rounded up. */
    public static int getPercentHeightSize(int val) {
        return scale(val, metrics().heightPixels, DESIGN_HEIGHT);
    }

    private static int scale(int val, int screen, int design) {
        return (int) Math.ceil((double) val * screen / design);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
