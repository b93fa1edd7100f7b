/*
 * Single-method callback that receives a message as a plain String.
 */
package com.zego.zegosdk.manager.person;

public interface ServerMessageCallback {
    void onMessageChange(String message);
}
