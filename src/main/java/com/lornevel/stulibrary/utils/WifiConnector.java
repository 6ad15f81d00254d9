package com.lornevel.stulibrary.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.lornevel.library.util.Logger2;

import java.util.List;

/**
 * Connects to a Wi-Fi network by name and password through WifiManager. Failures are sent to
 * {@link #mHandler} as messages whose obj is the text to show; success is seen by the caller's
 * network-state receiver.
 */
public class WifiConnector {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    /**
     * Set by the owner; while null, failure messages are dropped.
     */
    public Handler mHandler;

    private final WifiManager wifiManager;

    public WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Turns Wi-Fi on when it is off, so that a scan can run.
     */
    public void prepareScan() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Runs on a pool thread: turns Wi-Fi on and waits up to 10 s for it, replaces any saved
     * configuration of the same name, then adds and enables the network.
     */
    public void connect(final String ssid, final String password, final WifiCipherType type) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                prepareScan();
                for (int i = 0; i < 100 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    sendMessage("WiFi打开失败");
                    return;
                }
                removeSavedConfig(ssid);
                int netId = wifiManager.addNetwork(createConfig(ssid, password, type));
                Logger2.error("wifi addNetwork:" + netId);
                if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
                    sendMessage("连接失败");
                    return;
                }
                wifiManager.reconnect();
            }
        });
    }

    private void removeSavedConfig(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    private WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            default:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }

    private void sendMessage(String text) {
        Handler handler = mHandler;
        if (handler != null) {
            Message message = Message.obtain(handler);
            message.obj = text;
            handler.sendMessage(message);
        }
    }

}
