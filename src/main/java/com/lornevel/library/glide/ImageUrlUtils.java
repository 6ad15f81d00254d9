/*
 * Rewrites image URLs with resize and webp query parameters. The requested width is snapped to a
 * preset size: getTargetWidth picks a ThumbnailSizes list by screen width, and closestSize returns
 * the nearest entry in it.
 */
package com.lornevel.library.glide;

import android.content.Context;
import android.text.TextUtils;

import com.lornevel.library.util.DisplayUtils;

public class ImageUrlUtils {

    /**
     * 生成指定宽高的图片url，依据屏幕分辨率
     */
    public static String buildSizedUrl(Context context, String imageUrl, int width, int height) {
        // Zero or negative sizes or an empty URL return the input unchanged, which also keeps
        // width from being a zero divisor below.
        if (width <= 0 || height <= 0 || TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        int targetW = getTargetWidth(context, width);
        // Height keeps the caller's ratio through integer division, e.g. width 105 and height 63
        // on a small screen snap to 100 and give 63*100/105 = 60.
        int targetH = height * targetW / width;
        // An existing ?imageView part is cut off and replaced, while a URL with ?imageMogr2 keeps
        // its parameters and only gets the format suffix.
        if (imageUrl.contains("?imageView")) {
            int index = imageUrl.indexOf("?imageView");
            String preUrl = imageUrl.substring(0, index);
            imageUrl = preUrl + "?imageView/3/w/" + targetW
                    + "/h/" + targetH;
        } else if (!imageUrl.contains("?imageMogr2")) {
            imageUrl += ("?imageView/3/w/" + targetW
                    + "/h/" + targetH);
        }
        imageUrl += "/format/webp";
        return imageUrl;
    }

    /**
     * 生成指定宽度的thumbnail的url
     */
    public static String buildThumbnailUrl(Context context, String imageUrl, int width) {
        if (width <= 0 || TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        int targetW = getTargetWidth(context, width);
        if (imageUrl.contains("?imageView")) {
            int index = imageUrl.indexOf("?imageView");
            String preUrl = imageUrl.substring(0, index);
            // Width-only form, e.g. width 100 on a small screen gives
            // ?imageMogr2/thumbnail/100x/format/webp.
            imageUrl = preUrl + "?imageMogr2/thumbnail/" + targetW + "x";
        } else if (!imageUrl.contains("?imageMogr2")) {
            imageUrl += "?imageMogr2/thumbnail/"
                    + targetW + "x";
        }
        imageUrl += "/format/webp";
        return imageUrl;
    }

    public static int getTargetWidth(Context context, int width) {
        int targetW;
        int screenW = DisplayUtils.getScreenWidth(context);
        // Only widths above 800 use LargeScreenSizes; exactly 800 uses the small list.
        if (screenW > 800) {
            targetW = closestSize(width, ThumbnailSizes.LargeScreenSizes);
        } else {
            targetW = closestSize(width, ThumbnailSizes.SmallScreenSizes);
        }
        return targetW;
    }

    /**
     * Linear scan for the smallest absolute distance; the strict < keeps the earlier entry on a
     * tie. A null or empty list returns val unchanged.
     */
    public static int closestSize(int val, int[] targets) {
        if (targets == null || targets.length <= 0) return val;
        int closest = val;
        int dis = val;
        for (int i = 0; i < targets.length; i++) {
            if (i == 0) {
                dis = val > targets[i] ? val - targets[i] : targets[i] - val;
                closest = targets[i];
            } else {
                int curDis;
                if (val > targets[i]) {
                    curDis = val - targets[i];
                } else {
                    curDis = targets[i] - val;
                }
                if (curDis < dis) {
                    dis = curDis;
                    closest = targets[i];
                }
            }
        }
        return closest;
    }

}
