package com.zego.avkit;

/**
 * External-capture callback of the native media library.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoVideoExternalCaptureCallback {
}
