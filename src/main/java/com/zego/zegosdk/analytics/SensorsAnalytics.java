/*
 * Wraps SensorsDataAPI in static helpers. init starts the SDK once against the production server
 * with crash tracking, then seeds a version super property and default profile fields. Later calls
 * reach the SDK through sharedInstance, so init must run first. The varargs track overloads turn
 * alternating key/value strings into a JSONObject before passing it to the private track methods,
 * and unInit turns off the four auto-tracked event types.
 */
package com.zego.zegosdk.analytics;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zego.zegosdk.Logger.Logger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SensorsAnalytics {

    private static final String SA_SERVER_URL_TEST = "https://analytics.example/sa?project=default&token=YOUR_SA_TOKEN";

    private static final String SA_SERVER_URL_PRODUCT = "https://analytics.example/sa?project=production&token=YOUR_SA_TOKEN";

    private static final boolean ENABLE_LOG = false;

    private static final String TAG = "SensorsAnalytics";

    /**
     * Set on the first init and never cleared in this class, so a second init throws even after
     * unInit.
     */
    private static boolean hasInit;

    private SensorsAnalytics() {
    }

    public static void init(Context context) {
        if (hasInit) {
            throw new IllegalStateException("ZegoAnalytics has already init");
        }
        hasInit = true;
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL_PRODUCT);
        //采集$AppClick,$AppStart,$AppEnd, $AppViewScreen
        saConfigOptions.setAutoTrackEventType(15)
                .enableLog(ENABLE_LOG)
                //自动采集崩溃信息
                .enableTrackAppCrash()
        ;
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);

        // Runs after startWithConfigOptions because initUserProperty writes through
        // sharedInstance.
        initUserProperty();
    }

    public static void unInit() {
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = Arrays.asList(SensorsDataAPI.AutoTrackEventType.APP_CLICK,
                SensorsDataAPI.AutoTrackEventType.APP_START,
                SensorsDataAPI.AutoTrackEventType.APP_END,
                SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        // Disables the same four auto-track types that init enabled.
        SensorsDataAPI.sharedInstance().disableAutoTrack(eventTypeList);
    }

    private static void initUserProperty() {
        registerSuperProperties(AnalyticsEvent.Property.VERSION, "base");
        profileSet(AnalyticsEvent.Property.VERSION, "base");
        //公司ID(未登录为0;登录后为公司ID)
        profileSet(AnalyticsEvent.Property.COMPANY_ID, "0");
    }


    /**
     * Writes the default version and company_id values again on each call.
     */
    static void resetUserProperty() {
        initUserProperty();
    }


    public static void track(String event, String... arg) {
        // Zero or one argument cannot form a key/value pair, so the event is sent without
        // properties.
        if (arg.length <= 1) {
            track(event);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Reads the arguments as (key, value) pairs; with an odd count the last one is
            // skipped, so ("role","host","x") yields {"role":"host"}.
            for (int i = 0; i < arg.length - 1; i += 2) {
                object.put(arg[i], arg[i + 1]);
            }
        } catch (JSONException e) {
            // Any pairs put before the error are still tracked below.
            Logger.e(TAG, "track() error " + e.toString());
            e.printStackTrace();
        }
        track(event, object);
    }

    static void track(String event, int intIndex, String... arg) {
        if (arg.length <= 1) {
            track(event);
            return;
        }
        JSONObject object = new JSONObject();
        try {

            for (int i = 0; i < arg.length - 1; i += 2) {
                String key = arg[i];
                String value = arg[i + 1];
                // intIndex is the array index of the one value stored as a number: with arg
                // ("a","x","n","7") and intIndex 3, i=2 puts n as the int 7. A non-numeric value
                // throws NumberFormatException, which the JSONException catch does not handle.
                if (intIndex == i + 1) {
                    object.put(key, Integer.parseInt(value));
                } else {
                    object.put(key, value);
                }

            }
        } catch (JSONException e) {
            Logger.e(TAG, "track() error " + e.toString());
            e.printStackTrace();
        }
        track(event, object);
    }


    ////////////////////////////////////
    ///////////以下为神策的方法///////////////
    ////////////////////////////////////

    /**
     * 登录关联匿名用户
     */
    static void login(String loginId) {
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 事件统计
     */
    private static void track(String event) {
        SensorsDataAPI.sharedInstance().track(event);
    }

    /**
     * 注册事件属性（所有统计的事件请求后都会默认带上后面注册上的事件属性字段）
     */
    static void registerSuperProperties(String k, String v) {
        try {
            JSONObject object = new JSONObject();
            object.put(k, v);
            SensorsDataAPI.sharedInstance().registerSuperProperties(object);
        } catch (JSONException e) {
            // Logs the key and value rather than the exception, so the failed pair can be
            // identified.
            Logger.e(TAG, "registerSuperProperties()  : key = " + k + ", value = " + v);
            e.printStackTrace();
        }
    }

    /**
     * 对用户属性操作
     */
    private static void profileSet(String k, String v, boolean isOnlyOnce) {
        JSONObject object = new JSONObject();
        try {
            object.put(k, v);
            // isOnlyOnce selects profileSetOnce, which keeps any existing value; the public
            // overload always passes false, so values are overwritten.
            if (isOnlyOnce) {
                SensorsDataAPI.sharedInstance().profileSetOnce(object);
            } else {
                SensorsDataAPI.sharedInstance().profileSet(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void profileSet(String k, String v) {
        profileSet(k, v, false);
    }


    /**
     * 带属性的事件统计
     */
    private static void track(String event, JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event, jsonObject);
    }

}
