package com.zego.avkit;

/**
 * Audio-record callback of the native library.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoAudioRecordCallback {
}
