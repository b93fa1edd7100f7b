// Stand-in for the native side of com.zego.ZegoSDK (library ZegoMeetingRoom): versions and start-up settings.
package com.zego;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoSDK.class)
public class ShadowZegoSDK {

    @Implementation
    protected String native_SDKVersion() {
        return "room-standin";
    }

    @Implementation
    protected String native_engineVersion() {
        return "engine-standin";
    }

    /** No log files are written. */
    @Implementation
    protected int native_setLogFolder(String folder) {
        return 0;
    }

    /** Engine options (e.g. USE_LOCAL_CHECK_TOKEN_HOST=false) do not change the stand-in. */
    @Implementation
    protected void native_setConfig(String config) {
    }

    /** No app id is set on this path (init is not called before entering a room). */
    @Implementation
    protected long native_getAppId() {
        return 0L;
    }

    /** Runs after each meeting; registered callbacks and the rooms stay. */
    @Implementation
    protected void native_unInit() {
    }
}
