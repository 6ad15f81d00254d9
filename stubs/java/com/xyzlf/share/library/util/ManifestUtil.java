// Stand-in for the xyzlf ShareLibrary (com.xyzlf.share.library, not served here): keys read from the manifest.
package com.xyzlf.share.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    /**
     * The WeChat app id from the application's meta-data "WEIXIN_APPKEY"; null when it is not set.
     */
    public static String getWeixinKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get("WEIXIN_APPKEY");
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
