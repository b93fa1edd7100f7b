package com.zego.avkit;

/**
 * Camera callback of the native media library: device errors and capture resolution changes.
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
