package com.zego.message;

/**
 * Stand-in for the missing message callback of the native room library (signatures from its
 * implementer in the chat manager).
 */
public interface IZegoMessageCallback {

    /**
     * Result of {@link ZegoMessage#sendMessage}: the request's seq first, then the error (0 ok).
     */
    void onSendMessage(int seq, int errorCode, String roomId, long messageId);

    void onReceiveMessage(String roomId, ZegoMessageModel[] messageModels);

    void onGetHistoryMessage(int errorCode, String roomId, ZegoMessageModel[] messageModels, boolean haveMore);

    void onSendBigRoomMessage(int seq, int errorCode, String roomId, String messageId);

    void onReceiveBigRoomMessage(String roomId, ZegoMessageModel[] messageModels);
}
