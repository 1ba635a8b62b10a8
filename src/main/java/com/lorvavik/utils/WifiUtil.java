/*
 * Returns the BSSID of the current Wi-Fi connection, or null when there is no WifiManager or no
 * connection info.
 */
package com.lorvavik.utils;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi工具
 */
public class WifiUtil {
    /**
     * 当前连接的Wi-Fi路由器的MAC（BSSID），未连接时为null
     */
    public static String tryGetMAC(WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        return info.getBSSID();
    }
}
