package com.zego.customcommand;

/**
 * Stand-in for the missing custom-command callback of the native room library (signatures from
 * its implementer in the command manager).
 */
public interface IZegoCustomCommandCallback {

    /**
     * Result of {@link ZegoCustomCommand#sendCommand}: the request's seq first, then the error (0 ok).
     */
    void onSendCommand(int seq, int errorCode, String roomId);

    void onReceiveCommand(String roomId, String fromUserId, String fromUserName, String content);
}
