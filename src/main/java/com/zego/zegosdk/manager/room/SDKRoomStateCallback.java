package com.zego.zegosdk.manager.room;

/**
 * SDK需要的房间状态的回调
 */
public interface SDKRoomStateCallback {

    /**
     * 房间状态改变的回调
     *
     * @param error    房间状态 0为进入房间成功，其它为错误码
     * @param roomID   房间id
     * @param fetchExt Token的扩展值
     */
    void onEnterRoom(
            int error,
            String roomID,
            String fetchExt
    );

    /**
     * 当前用户离开房间的操作回调
     *
     * @param error  房间状态 0为离开房间成功，其它为错误码
     * @param roomID 房间Id
     */
    void onLeaveRoom(int error, String roomID);


    /**
     * 与房间失去网络连接，这意味着 SDK 已与服务器中断连接，并且内部重新连接的重试均无效。
     *
     * @param errorCode 错误码.
     * @param roomID    房间Id
     * @param isActive  是否是以主动变被动的
     */
    void onDisconnect(int errorCode, final String roomID, final boolean isActive);

    /**
     * 与房间重新建立连接回调
     *
     * @param errorCode 错误码,为0时表示与房间重新建立连接成功.
     * @param roomID    房间Id
     */
    void onReconnect(int errorCode, final String roomID);

    /**
     * 自己被踢出房间回调.
     *
     * @param errorCode 被踢原因
     * @param roomID    房间Id
     * @param reason    踢出原因描述
     */
    void onKickOut(int errorCode, final String roomID, String reason);

}
