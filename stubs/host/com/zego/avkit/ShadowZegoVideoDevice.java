// Stand-in for the native side of com.zego.avkit.ZegoVideoDevice (library ZegoMeetingRoom): the camera; no frames are captured.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoVideoDevice.class)
public class ShadowZegoVideoDevice {

    public boolean cameraOn;
    /** Camera id in use (android.hardware.Camera id), null before one is chosen. */
    public String currentCamera;
    public boolean paused;
    private IZegoVideoDeviceCallback callback;

    public static ShadowZegoVideoDevice get() {
        return Shadow.extract(ZegoVideoDevice.getInstance());
    }

    @Implementation
    protected void native_registerVideoDeviceCallback(IZegoVideoDeviceCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected int native_setCurrentCamera(String device, int channel) {
        currentCamera = device;
        return 0;
    }

    @Implementation
    protected void native_setCameraCaptureResolution(int channel, int width, int height) {
    }

    @Implementation
    protected int native_enableCamera(boolean enable, int channel) {
        cameraOn = enable;
        return 0;
    }

    /**
     * moduleId is ignored, so pausing any module sets this one flag, whereas the native library
     * pauses only the module named.
     */
    @Implementation
    protected void native_pauseModule(int moduleId) {
        paused = true;
    }

    @Implementation
    protected void native_resumeModule(int moduleId) {
        paused = false;
    }
}
