// Stand-in for the native side of com.zego.avkit.ZegoStreamPublish (library ZegoMeetingRoom): publishing settings of
// the local stream (accepted; no frames are encoded here).
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoStreamPublish.class)
public class ShadowZegoStreamPublish {

    @Implementation
    protected int native_setVideoEncodeResolution(int channel, int width, int height) {
        return 0;
    }

    @Implementation
    protected int native_setVideoMirrorMode(int channel, int mode) {
        return 0;
    }
}
