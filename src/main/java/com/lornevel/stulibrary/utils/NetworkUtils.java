/*
 * Answers whether a network is connected, and whether it is Wi-Fi, from ConnectivityManager's
 * active network info. Both checks share one lookup that gives null when the service or an active
 * network is missing, and that null reads as not connected. The no-argument form uses the
 * application instance.
 */
package com.lornevel.stulibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornevel.stulibrary.base.BaseApplication;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * Checks through the application context.
     */
    public static boolean isNetworkConnected() {
        return isNetworkConnected(BaseApplication.getInstance());
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The service is always fetched through the application context, whichever context the
        // caller passes.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

}
