/*
 * Writes each log line both to Bugly's crash log and to Logger, and sets up Bugly crash reporting.
 * init registers a crash callback that logs the crash details and asks ZegoUploadLogManager to
 * report a crash log, keyed on the top stack line or else on the message. The callback then
 * returns extra report data: the recent activity text, which callers fill through put into a
 * bounded map kept in insertion order, and the login state from ZegoEntryManager. The callback
 * takes effect only after init has run.
 */
package com.zego.zegosdk.Logger;

import android.content.Context;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.upload.ZegoUploadLogManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class BuglyProxy {

    private BuglyProxy() {}

    /**
     * Each level method writes to Bugly's log first, then to Logger at the same level; Logger.d
     * prints only when its DEBUG flag is on.
     */
    public static void i(String tag, String log) {
        BuglyLog.i(tag, log);
        Logger.i(tag, log);
    }

    public static void d(String tag, String log) {
        BuglyLog.d(tag, log);
        Logger.d(tag, log);
    }

    public static void w(String tag, String log) {
        BuglyLog.w(tag, log);
        Logger.w(tag, log);
    }

    public static void e(String tag, String log) {
        BuglyLog.e(tag, log);
        Logger.e(tag, log);
    }

    private static final String TAG = "BuglyProxy";

    public static void init(final Context context, final String VERSION_NAME) {

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        // Bugly calls this when it handles a crash; the map it returns is sent with the crash
        // report as extra key-value data.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                Logger.i(TAG, String.format(Locale.getDefault(), "onCrashHandleStart() VERSION_NAME: %s", VERSION_NAME));
                Logger.i(TAG, String.format(Locale.getDefault(), "onCrashHandleStart() UserID: %s", CrashReport.getUserId()));
                Logger.i(TAG, String.format(Locale.getDefault(), "onCrashHandleStart() crashType: %d, errorType: %s", crashType, errorType));
                Logger.i(TAG, String.format(Locale.getDefault(), "onCrashHandleStart() errorMessage: %s", errorMessage));
                Logger.i(TAG, String.format(Locale.getDefault(), "onCrashHandleStart() errorStack: %s", errorStack));

                // keep only the top line of the stack
                int index = errorStack.indexOf('\n');
                // indexOf gives -1 when there is no newline, so a one-line stack is kept whole;
                // for "E: x\n\tat A.b" the top line is "E: x".
                if (index >= 0) {
                    errorStack = errorStack.substring(0, index);
                }
                Logger.i(TAG, String.format(Locale.getDefault(), "onCrashHandleStart() errorStackTop: %s", errorStack));
                // Report Crash log if needs.
                if (!ZegoUploadLogManager.reportCrashLogIfNeeds(errorStack)) {
                    ZegoUploadLogManager.reportCrashLogIfNeeds(errorMessage);
                }

                for (int i=0; i<3; i++) {
                    Logger.i(TAG, "log flush every 4 times");
                }

                // LinkedHashMap keeps the two entries in insertion order in the report.
                Map<String, String> logs = new LinkedHashMap<>();
                logs.put("getRecentActivityRecords", getRecentActivityRecords());
                logs.put("loginStatus", ZegoEntryManager.getInstance().isLogin() + "");
                return logs;
            }
        });

        strategy.setAppChannel("official");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.setUserId("blank");
    }

    public static void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }

    public static String getUserId() {
        return CrashReport.getUserId();
    }

    public static void setUserId(String id) {
        CrashReport.setUserId(id);
    }

    /**
     * Holds at most 24 entries; the oldest inserted key is dropped when a 25th distinct key
     * arrives.
     */
    public static MaxSizeOrderMap<String, String> recentActivityRecords = new MaxSizeOrderMap<>(24);

    /**
     * Putting an existing key replaces its value but keeps its first position, since the map uses
     * insertion order.
     */
    public static void put(String k, String v) {
        recentActivityRecords.put(k, v);
    }

    /**
     * Each entry is preceded by a CRLF, so a map holding A→x yields "\r\nA x", and an empty map
     * yields an empty string.
     */
    public static String getRecentActivityRecords() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : recentActivityRecords.entrySet()) {
            builder.append("\r\n");
            builder.append(entry.getKey()).append(" ");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    public static class MaxSizeOrderMap<K, V> extends LinkedHashMap<K, V> {

        private int maxEntries;

        public MaxSizeOrderMap(int maxEntries) {
            // Initial capacity 32, load factor 0.75 and access order off, so iteration follows
            // insertion order.
            super(1 << 5, 0.75F, false);
            this.maxEntries = maxEntries;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > maxEntries;
        }
    }
}
