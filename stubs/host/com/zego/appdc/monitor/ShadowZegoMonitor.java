// Stand-in for the native side of com.zego.appdc.monitor.ZegoMonitor (library ZegoAppDC): the device id.
package com.zego.appdc.monitor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@Implements(ZegoMonitor.class)
public class ShadowZegoMonitor {

    /** Same id on every call and every run: derived from the app's package name. */
    @Implementation
    protected String native_getGUID() {
        String seed = "device:" + RuntimeEnvironment.getApplication().getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
