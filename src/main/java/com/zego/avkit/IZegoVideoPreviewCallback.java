package com.zego.avkit;

/**
 * Stand-in for the missing preview callback of the native media library. Nothing in the app
 * implements it, so it declares no methods.
 */
public interface IZegoVideoPreviewCallback {
}
