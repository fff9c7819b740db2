/*
 * Reports connectivity from the active NetworkInfo of ConnectivityManager: a type string for
 * statistics, and connected, Wi-Fi and mobile-data checks. It also gives the current time in whole
 * seconds.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;

/**
 * 网络工具
 */
public class NetUtil {

    /**
     * 当前网络类型："WIFI"、"2G"、"3G"、"4G"，其他移动网络为"MOBILE"，无网络为"NONE"
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Without a ConnectivityManager, an active network or a connection, the result is "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Active types that are neither Wi-Fi nor mobile, such as Ethernet, also return "MOBILE".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Mobile subtypes are grouped by generation; any subtype not listed, for example 5G NR,
        // falls to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetActive() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前是否为WiFi
     */
    public static boolean isWiFiActive() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 统计用的网络类型
     */
    public static String getNetString() {
        return getNetworkType();
    }

    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否为移动数据网络
     */
    public static boolean isUseTraffic() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 10位时间戳（秒）
     */
    public static String getTenDigitsTime() {
        // Integer division drops the milliseconds: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
