// Stand-in for the native side of com.zego.avkit.ZegoVideoFilter (library ZegoMeetingRoom): video filters on captured
// frames; no frames are captured here, so a setting is accepted and changes nothing visible.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoVideoFilter.class)
public class ShadowZegoVideoFilter {

    @Implementation
    protected int native_enableBeautifying(int beautifyMask, int channel) {
        return 0;
    }
}
