package com.zego.avkit;

/**
 * Stream-mix callback of the native library.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoStreamMixCallback {
}
