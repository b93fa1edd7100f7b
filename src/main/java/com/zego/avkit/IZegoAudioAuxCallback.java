package com.zego.avkit;

/**
 * Stand-in for the missing auxiliary-audio callback of the native library. Nothing in the app
 * implements it, so it declares no methods.
 */
public interface IZegoAudioAuxCallback {
}
