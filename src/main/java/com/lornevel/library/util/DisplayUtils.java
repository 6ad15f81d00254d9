/*
 * Converts between dp, sp and pixel units, reads screen sizes and the status bar height, works out
 * the current screen orientation, and blends two ARGB colours. Conversions scale by the display
 * density, or by scaledDensity for sp. They add 0.5 before truncating, which rounds positive
 * values to the nearest whole pixel. Each method reads what it needs from the Context or Activity
 * it is given and keeps no state.
 */
package com.lornevel.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 提供一些和显示相关的方法
 */
public class DisplayUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context  Context
     * @param dpValues dip值
     * @return 像素px值
     */
    public static int dpToPx(Context context, int dpValues) {
        try {
            // Example: density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, cast to 28; if reading the
            // density throws, the dp value is returned unscaled.
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValues * scale + 0.5f);
        } catch (Exception e) {

            return dpValues;
        }
    }

    public static int dpToPxDouble(Context context, double dpValues) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding as dpToPx but in double arithmetic, so 0.5 dp at density 3 gives 1.5 +
            // 0.5 = 2.
            return (int) (dpValues * scale + 0.5);
        } catch (Exception e) {

            return (int) dpValues;
        }
    }

    /**
     * dip转pix
     */
    public static int dip2px(Context context, float dipValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Float form of dpToPx; on failure the dip value is truncated, so 1.9 gives 1.
            return (int) (dipValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) dipValue;
        }
    }

    /**
     * 根据手机的分辨率从像素px的单位 转成为 dp
     *
     * @param context 上下文
     * @return dp值
     */
    public static int pxToDp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10; there is no
        // fallback, so a failing Context throws.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机把px转换为 sp
     *
     * @param context 上下文
     * @param pxValue px值
     * @return 返回sp值
     */
    public static int pxToSp(Context context, int pxValue) {
        // scaledDensity includes the user's font size setting, so sp conversions change with that
        // setting while dp conversions do not.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param context 上下文
     * @param spValue sp值
     */
    public static int spToPx(Context context, int spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: scaledDensity 3.3 and 14 sp give 46.2 + 0.5, cast to 46.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int pxToDpDouble(Context context, double pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Double form of pxToDp, with the same half-up rounding and no fallback.
        return (int) (pxValue / scale + 0.5);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            // A null context yields 1 rather than 0 or an exception.
            return 1; // 处理未考虑到的异常
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics reports the area available to the app, which can leave out system bars;
        // getRealScreenWidth and getRealScreenHeight use getRealMetrics for the full panel.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 1; // 处理未考虑到的异常
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getRealScreenWidth(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getRealScreenHeight(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取显示器宽度
     */
    public static int getDisplayWidth(Activity act) {
        Point size = new Point();
        // getSize fills the app-usable size, like getMetrics, not the real panel size.
        act.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * 获取显示器高度
     */
    public static int getDisplayHeight(Activity act) {
        Point size = new Point();
        act.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * 获取状态栏的高度,不适用部分otg模式投屏
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reads the framework's internal status_bar_height dimension by reflection; the field
            // value is a resource ID, which getDimensionPixelSize turns into pixels for this
            // device. Any reflection or lookup failure leaves -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 返回当前屏幕旋转方向
     *
     * @param context 获取当前 activity
     */
    @SuppressWarnings("deprecation")
    public static int getOrientation(Activity context) {
        // Rotation alone does not say which way the screen faces, so it is combined with the
        // current width and height to infer whether the device's natural orientation is portrait.
        int mRotation = context.getWindowManager().getDefaultDisplay()
                .getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) && height > width ||
                (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) && width > height) {
            // 代表当前屏幕是竖屏
            switch (mRotation) {
                // Example: a device at ROTATION_90 with width 2400 and height 1080 satisfies the
                // condition above and maps to SCREEN_ORIENTATION_LANDSCAPE.
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // In case the natural orientation from device is landscape
            switch (mRotation) {
                // Reached whenever the check above fails, including a square screen where width
                // equals height; for example, ROTATION_90 with height greater than width gives
                // PORTRAIT here.
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    public static void logDisplayMetrics(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The fresh object is replaced by the Resources instance's own metrics, so the logged
        // values are the app's resource metrics.
        dm = context.getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度
        int densityDPI = dm.densityDpi; // 屏幕密度
        // All three lines are logged through Logger2.error under the tag DisplayMetrics.
        Logger2.error("DisplayMetrics", "xdpi=" + dm.xdpi + "; ydpi="
                + dm.ydpi);
        Logger2.error("DisplayMetrics", "density=" + density + "; densityDPI="
                + densityDPI);
        Logger2.error("DisplayMetrics", "screenWidth=" + dm.widthPixels
                + "; screenHeight=" + dm.heightPixels);
    }

    /**
     * 颜色渐变 color : 范围0->1 从color1渐变到color2 返回一种新的颜色
     */
    public static int blendColor(float ratio, long color1, long color2) {
        // ratio is clamped to [0, 1]; each channel is then linearly interpolated, and the step is
        // truncated toward zero.
        ratio = ratio < 0 ? 0 : ratio;
        ratio = ratio > 1 ? 1 : ratio;
        // Colours are ARGB values packed in the low 32 bits of the long; shifting and masking with
        // 0xFF isolates each 8-bit channel.
        long r1 = (color1 >> 16) & 0xFF;
        long g1 = (color1 >> 8) & 0xFF;
        long b1 = color1 & 0xFF;
        long a1 = (color1 >> 24) & 0xFF;

        long r2 = (color2 >> 16) & 0xFF;
        long g2 = (color2 >> 8) & 0xFF;
        long b2 = color2 & 0xFF;
        long a2 = (color2 >> 24) & 0xFF;
        // Example: ratio 0.5 from 0xFF000000 to 0xFFFFFFFF gives 0 + (int)(255 × 0.5) = 127 for
        // each colour channel and keeps alpha at 255, so the result is 0xFF7F7F7F.
        int r = (int) (r1 + (int) ((r2 - r1) * ratio));
        int g = (int) (g1 + (int) ((g2 - g1) * ratio));
        int b = (int) (b1 + (int) ((b2 - b1) * ratio));
        int a = (int) (a1 + (int) ((a2 - a1) * ratio));
        // With alpha above 127 the shift sets the sign bit, so the returned int is negative, the
        // usual form of an opaque Android colour int.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
