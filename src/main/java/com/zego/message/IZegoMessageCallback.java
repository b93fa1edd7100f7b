package com.zego.message;

/**
 * Message callback of the native room library: send results, received messages and history.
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
