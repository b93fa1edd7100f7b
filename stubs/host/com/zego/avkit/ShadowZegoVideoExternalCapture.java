// Stand-in for the native side of com.zego.avkit.ZegoVideoExternalCapture (library ZegoMeetingRoom): no frames are sent; the screen texture is handed out.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoVideoExternalCapture.class)
public class ShadowZegoVideoExternalCapture {

    /** Accepted (0); capture itself is not simulated. */
    @Implementation
    protected int native_enableCapture(int bufType, boolean enable, int pixelFormat) {
        return 0;
    }

    /** Accepted (0); nothing is drawn. */
    @Implementation
    protected int native_setFillMode(int mode, int channel) {
        return 0;
    }

    private final java.util.Map<Integer, android.graphics.SurfaceTexture> textures = new java.util.HashMap<>();

    /** The texture the app draws a channel's frames into (channel 1: the screen). */
    @Implementation
    protected android.graphics.SurfaceTexture native_getSurfaceTexture(int channel) {
        android.graphics.SurfaceTexture t = textures.get(channel);
        if (t == null) {
            t = new android.graphics.SurfaceTexture(false);
            textures.put(channel, t);
        }
        return t;
    }
}
