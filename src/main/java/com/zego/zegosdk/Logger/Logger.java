/*
 * Static logging front that prefixes each tag and sends info, warning and error text to
 * ZegoLogger; debug text goes to Logcat only when the constant DEBUG flag is true.
 */
package com.zego.zegosdk.Logger;

import android.util.Log;

import com.zego.appdc.logger.ZegoLogger;

public class Logger {
    private static final String TAG_PREFIX = "MiguVideoConference_";
    private static final boolean DEBUG = false;

    public Logger() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d("MiguVideoConference_" + tag, msg);
        }
    }

    public static void i(String tag,String msg){
        ZegoLogger.getInstance().notice(transformToSDKLog(tag,msg));
    }

    public static void w(String tag,String msg){
        ZegoLogger.getInstance().warn(transformToSDKLog(tag,msg));
    }

    public static void e(String tag, String msg) {
         ZegoLogger.getInstance().error(transformToSDKLog(tag,msg));
    }

    public static String getTag(String tag) {
        return TAG_PREFIX + tag;
    }

    /**
     * Joins the prefixed tag and the message with one space, e.g. tag "Room" and msg "joined"
     * become the prefix followed by "Room joined".
     */
    private static String transformToSDKLog(String tag,String msg){
        return TAG_PREFIX + tag + " " + msg;
    }

    /**
     * These match the Bundle keys that Log2Logcat reads.
     */
    static final String TAG = "tag";
    static final String LOG = "log";
}
