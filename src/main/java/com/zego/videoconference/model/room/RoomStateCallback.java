/*
 * Room lifecycle events, each carrying an error code and the room ID.
 */
package com.zego.videoconference.model.room;

/**
 * 房间连接、断开、被踢回调
 */
public interface RoomStateCallback {

    void onEnterRoom(int errorCode, String roomID, String extendedData);

    void onLeaveRoom(int errorCode, String roomID);

    /**
     * isReconnecting tells whether reconnection is still being attempted after this disconnect.
     */
    void onDisconnect(int errorCode, String roomID, boolean isReconnecting);

    void onReconnect(int errorCode, String roomID);

    /**
     * 被踢出房间
     */
    void onKickOut(int errorCode, String roomID);
}
