/*
 * Turns connectivity broadcasts into one callback that says whether the device is online and over
 * which link. onReceive reads the mobile and Wi-Fi NetworkInfo from ConnectivityManager, counts a
 * null entry as disconnected, and reports NET_TYPE_NONE, NET_TYPE_MOBILE or NET_TYPE_WIFI to the
 * listener. setListener must be called before a broadcast arrives, because onReceive calls the
 * listener without checking it.
 */
package com.lornevel.student.module.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornevel.library.util.Logger2;

/**
 *
 * 监听网络
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {


    /**
     * Type codes passed as the second argument of onNetworkChanged; isConnected is false only when
     * paired with NET_TYPE_NONE.
     */
    public static final int NET_TYPE_WIFI = 0;
    public static final int NET_TYPE_MOBILE = 1;
    public static final int NET_TYPE_NONE = 2;


    //接口回调传递状态的类型
    private NetworkChangeListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the service lookup returns null, the broadcast is dropped and no callback fires.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mobileInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A missing NetworkInfo counts as not connected. Only when both are null does no
            // callback fire.
            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            if (mobileInfo != null || wifiInfo != null) {
                if (!mobileConnected && !wifiConnected) {
                    //网络连接断开，传递NET_TYPE_NONE参数
                    listener.onNetworkChanged(false, NET_TYPE_NONE);
                    Logger2.error("网络连接断开");

                } else {
                    if (mobileConnected && !wifiConnected) {
                        listener.onNetworkChanged(true, NET_TYPE_MOBILE);
                    } else {
                        // Reached when Wi-Fi is connected, whether or not mobile is connected too,
                        // so with both links up the listener is told NET_TYPE_WIFI.
                        listener.onNetworkChanged(true, NET_TYPE_WIFI);
                    }
                }
            }
        }
    }

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public interface NetworkChangeListener {
        /**
         * @param isConnected 网络是否连接
         * @param type        网络类型
         */
        void onNetworkChanged(boolean isConnected, int type);
    }
}
