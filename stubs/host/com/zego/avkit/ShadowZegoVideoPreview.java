// Stand-in for the native side of com.zego.avkit.ZegoVideoPreview (library ZegoMeetingRoom): the local camera preview.
// The camera is a device this host lacks: the preview accepts its settings and draws nothing.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoVideoPreview.class)
public class ShadowZegoVideoPreview {

    @Implementation
    protected int native_update(Object view, int channel) {
        return 0;
    }

    @Implementation
    protected int native_startPreview(int channel) {
        return 0;
    }

    @Implementation
    protected int native_stopPreview(int channel) {
        return 0;
    }

    @Implementation
    protected int native_setMode(int mode, int channel) {
        return 0;
    }
}
