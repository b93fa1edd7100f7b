/*
 * Room lifecycle notifications without error codes: kick-out, preparation failure, reconnect,
 * temporary break, disconnect, entering, leaving, data pulled, and guide window.
 */
package com.zego.videoconference.model.room;

/**
 * 房间状态回调
 */
public interface IRoomCallback {
    void onKickout();

    void onPrepareFailed();

    void onReconnected();

    void onTempBroken();

    void onDisconnect();

    void onEnterRoom(boolean isMounted, boolean controlledUnmount);

    void onLeaveRoom();

    /**
     * 房间内数据拉取结束
     */
    void onFinishPullingData();

    void showGuideWindow();

    void hideGuideWindow();
}
