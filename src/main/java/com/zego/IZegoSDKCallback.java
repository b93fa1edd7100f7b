package com.zego;

/**
 * Stand-in for the missing SDK-level callback of the native room library. Nothing in the app
 * implements it, so it declares no methods.
 */
public interface IZegoSDKCallback {
}
