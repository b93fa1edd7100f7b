package com.zego.avkit;

/**
 * Audio device callback of the native media library: reports device errors.
 */
public interface IZegoAudioDeviceCallback {
    /**
     * A microphone or speaker failed.
     */
    void onAudioDeviceError(String deviceName, int errorCode);
}
