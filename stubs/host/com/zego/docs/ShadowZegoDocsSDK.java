// Stand-in for the native side of com.zego.docs.ZegoDocsSDK (library ZegoDocs): start-up settings.
package com.zego.docs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoDocsSDK.class)
public class ShadowZegoDocsSDK {

    /** No log files are written. */
    @Implementation
    protected void native_setLog(String logDir, int debug) {
    }

    /** Nothing is cached yet; the path is accepted. */
    @Implementation
    protected int native_setCache(String path) {
        return 0;
    }

    @Implementation
    protected void native_setExternVersion(String zegoVersion, String extVersion) {
    }

    @Implementation
    protected void native_setDeviceId(String deviceId) {
    }
}
