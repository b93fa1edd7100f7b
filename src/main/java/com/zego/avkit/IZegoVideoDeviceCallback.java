package com.zego.avkit;

/**
 * Stand-in for the missing camera callback of the native media library.
 */
public interface IZegoVideoDeviceCallback {
    /**
     * A camera failed.
     */
    void onVideoDeviceError(String deviceName, int errorCode);

    /**
     * The camera now captures at another resolution.
     */
    void onCameraCaptureResolutionChange(int publishChannel, int width, int height);
}
