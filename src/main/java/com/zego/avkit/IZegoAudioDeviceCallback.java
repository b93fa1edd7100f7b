package com.zego.avkit;

/**
 * Stand-in for the missing audio device callback of the native media library.
 */
public interface IZegoAudioDeviceCallback {
    /**
     * A microphone or speaker failed.
     */
    void onAudioDeviceError(String deviceName, int errorCode);
}
