package com.zego.zegosdk.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * SDK helpers: extra-argument lookup and TV detection.
 */
public final class ZegoUtils {

    private ZegoUtils() {
    }

    /** The first extra that is an instance of type, or null. */
    public static <T> T findExtraByType(Class<T> type, Object... extras) {
        if (extras == null) {
            return null;
        }
        for (Object extra : extras) {
            if (type.isInstance(extra)) {
                return type.cast(extra);
            }
        }
        return null;
    }

    /** True when the device runs in television UI mode. */
    public static boolean isRunningOnTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
