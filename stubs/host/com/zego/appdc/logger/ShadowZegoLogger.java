// Stand-in for the native side of com.zego.appdc.logger.ZegoLogger (library ZegoAppDC): the app log goes to android.util.Log.
package com.zego.appdc.logger;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoLogger.class)
public class ShadowZegoLogger {

    private static final String TAG = "ZegoLogger";

    /** Log files are not written; every line goes to android.util.Log instead. */
    @Implementation
    protected void native_setFolder(String folder, long maxFileSize) {
    }

    @Implementation
    protected void native_notice(String log) {
        Log.i(TAG, log);
    }

    @Implementation
    protected void native_warn(String log) {
        Log.w(TAG, log);
    }

    @Implementation
    protected void native_error(String log) {
        Log.e(TAG, log);
    }
}
