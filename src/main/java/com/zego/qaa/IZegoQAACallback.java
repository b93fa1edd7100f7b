package com.zego.qaa;

/**
 * Q&A callback of the native library, registered through ZegoQAA.registerCallback.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoQAACallback {
}
