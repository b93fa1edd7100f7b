// Stand-in for the native side of com.zego.avkit.ZegoVideoFilter (library ZegoMeetingRoom): beauty filter; nothing is filtered.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoVideoFilter.class)
public class ShadowZegoVideoFilter {

    @Implementation
    protected int native_enableBeautifying(int mask, int channel) {
        return 0;
    }
}
