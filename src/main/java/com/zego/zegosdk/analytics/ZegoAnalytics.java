/*
 * Static gate in front of SensorsAnalytics. init sets a process-wide flag once and starts that
 * backend, and unInit clears it again. The track and login calls forward only while the flag is
 * set.
 */
package com.zego.zegosdk.analytics;

import android.content.Context;

public class ZegoAnalytics {

    private final static String TAG = "ZegoAnalytics";
    /**
     * Shared by all callers. Because init returns early while it is true, a second init does
     * nothing until unInit runs.
     */
    private static boolean trackEnable = false;

    private ZegoAnalytics() {
    }

    public static void init(Context context) {
        if (trackEnable) {
            return;
        }

        trackEnable = true;
        SensorsAnalytics.init(context);
    }

    public static void unInit() {
        if (trackEnable) {
            trackEnable = false;
            SensorsAnalytics.unInit();
        }
    }

    public static void track(String event, String... properties) {
        if (trackEnable)
            SensorsAnalytics.track(event, properties);
    }

    public static void track(String event, int stime, String... properties) {
        if (trackEnable)
            SensorsAnalytics.track(event, stime, properties);

    }

    public static void login(String key) {
        if (trackEnable)
            SensorsAnalytics.login(key);
    }

    /**
     * Unlike track and login, this method and the two below it forward even when tracking is
     * disabled.
     */
    public static void registerSuperProperties(String k, String v) {
        SensorsAnalytics.registerSuperProperties(k, v);
    }

    public static void resetUserProperty() {
        SensorsAnalytics.resetUserProperty();
    }

    public static void profileSet(String k, String v) {
        SensorsAnalytics.profileSet(k, v);
    }
}
