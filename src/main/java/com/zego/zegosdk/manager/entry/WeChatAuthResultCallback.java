/*
 * Receives an authorization outcome as an error code plus message.
 */
package com.zego.zegosdk.manager.entry;

public interface WeChatAuthResultCallback {
    void onAuthResult(int errorCode, String errorMessage);
}
