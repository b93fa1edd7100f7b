/*
 * Reads the active NetworkInfo from ConnectivityManager through the application context and maps
 * it to the small int codes below. isConnected and isMobileConnected check only the connection and
 * its transport. getNetworkType also splits mobile networks by subtype. NetStateChangeReceiver
 * compares these codes to detect changes, so changing the mapping changes when its observers fire.
 */
package com.zego.zegosdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network helper: reads the active network and its type from ConnectivityManager.
 * Type codes match what NetStateChangeObserver.onNetConnected receives (2, 3 and 4 are mobile).
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_OTHER = 5;

    private NetworkUtil() {
    }

    /**
     * A null context or a missing service gives null, and every caller below treats null as not
     * connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * NETWORK_NONE when not connected; mobile networks are split by generation.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Example: a connected Ethernet or Bluetooth network is neither Wi-Fi nor mobile, so it
        // gives NETWORK_OTHER (5).
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            // Any subtype not listed gives NETWORK_3G, including NETWORK_TYPE_UNKNOWN (0) and the
            // UMTS and HSPA families.
            default:
                return NETWORK_3G;
        }
    }
}
