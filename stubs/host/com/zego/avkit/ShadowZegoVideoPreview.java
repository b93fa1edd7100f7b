// Stand-in for the native side of com.zego.avkit.ZegoVideoPreview (library ZegoMeetingRoom): the own camera preview; nothing is drawn.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoVideoPreview.class)
public class ShadowZegoVideoPreview {

    /** The view the preview goes to (main channel), and whether it runs. */
    public Object view;
    public boolean started;

    public static ShadowZegoVideoPreview get() {
        return Shadow.extract(ZegoVideoPreview.getInstance());
    }

    @Implementation
    protected int native_update(Object view, int channel) {
        if (channel == 0) {
            this.view = view;
        }
        return 0;
    }

    @Implementation
    protected int native_startPreview(int channel) {
        if (channel == 0) {
            started = true;
        }
        return 0;
    }

    @Implementation
    protected int native_stopPreview(int channel) {
        if (channel == 0) {
            started = false;
        }
        return 0;
    }

    @Implementation
    protected int native_setMode(int mode, int channel) {
        return 0;
    }

    @Implementation
    protected int native_setAppOrientation(int orientation, int channel) {
        return 0;
    }
}
