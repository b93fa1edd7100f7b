package com.zego.message;

/**
 * Stand-in for the missing conversation callback of the native room library. Nothing in the app
 * implements it, so it declares no methods.
 */
public interface IZegoConversationCallback {
}
