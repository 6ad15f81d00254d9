/*
 * Sends broadcasts restricted to the calling app's own package.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.content.Intent;

@Deprecated
public class BroadcastUtils {

    public static final String ACTION_CLASS_STATUS_CHANGED = "com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED";
    /**
     * 发送应用内的广播
     *
     * 不发送广播到第三方APP
     */
    public static void sendPackageBroadcast(Context context,String action) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to this app's receivers; without it any app with a
        // matching receiver could get the intent.
        intent.setPackage(getPackageName(context));
        context.sendBroadcast(intent);
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

}
