package com.zego.customcommand;

/**
 * Custom-command callback of the native room library: send results and commands received.
 */
public interface IZegoCustomCommandCallback {

    /**
     * Result of {@link ZegoCustomCommand#sendCommand}: the request's seq first, then the error (0 ok).
     */
    void onSendCommand(int seq, int errorCode, String roomId);

    void onReceiveCommand(String roomId, String fromUserId, String fromUserName, String content);
}
