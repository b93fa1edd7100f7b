package com.zego.avkit;

/**
 * External-render callback of the native library.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoVideoExternalRenderCallback {
}
