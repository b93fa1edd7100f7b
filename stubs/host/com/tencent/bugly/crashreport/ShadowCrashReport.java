// Stand-in for the crash-report service behind the Bugly SDK: this host has no network, so the SDK is not started
// (its upload thread would retry and sleep on the shared test clock); crash reports stay unsent.
package com.tencent.bugly.crashreport;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrashReport.class)
public class ShadowCrashReport {

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }
}
