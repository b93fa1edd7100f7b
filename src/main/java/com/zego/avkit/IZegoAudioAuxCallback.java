package com.zego.avkit;

/**
 * Auxiliary-audio callback of the native library.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoAudioAuxCallback {
}
