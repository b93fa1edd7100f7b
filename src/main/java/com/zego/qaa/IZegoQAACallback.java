package com.zego.qaa;

/**
 * Stand-in for the missing Q&A callback of the native library. Nothing in the app
 * implements it, so it declares no methods.
 */
public interface IZegoQAACallback {
}
