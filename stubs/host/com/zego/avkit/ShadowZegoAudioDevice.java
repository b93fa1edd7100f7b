// Stand-in for the native side of com.zego.avkit.ZegoAudioDevice (library ZegoMeetingRoom): the microphone; no sound is captured.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoAudioDevice.class)
public class ShadowZegoAudioDevice {

    public boolean microphoneOn;
    private IZegoAudioDeviceCallback callback;

    public static ShadowZegoAudioDevice get() {
        return Shadow.extract(ZegoAudioDevice.getInstance());
    }

    @Implementation
    protected void native_registerCallback(IZegoAudioDeviceCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected int native_enableMicrophone(boolean enable) {
        microphoneOn = enable;
        return 0;
    }

    @Implementation
    protected int native_enableMicrophoneAGC(boolean enable) {
        return 0;
    }

    /**
     * Empty in this stub: the mode is ignored and no audio device setting changes.
     */
    @Implementation
    protected void native_setDeviceMode(int mode) {
    }

    @Implementation
    protected int native_enableNoiseSuppress(boolean enable) {
        return 0;
    }
}
