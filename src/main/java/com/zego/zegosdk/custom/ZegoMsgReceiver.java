/*
 * Receives a message code with optional extra arguments from a sender.
 */
package com.zego.zegosdk.custom;

public interface ZegoMsgReceiver {
    void handZegoMsg(int msg, Object... extra);
}
