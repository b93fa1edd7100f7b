package com.zego;

/**
 * SDK-level callback of the native room library, registered through ZegoSDK.registerCallback.
 * Nothing in the app implements it, so it declares no methods.
 */
public interface IZegoSDKCallback {
}
