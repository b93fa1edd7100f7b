package com.zego.zegosdk.manager.room;

import com.zego.user.ZegoUserModel;

/**
 * onUserOffline gives only the uid, not a ZegoUserModel, so a listener keeping a user list must
 * match departures by uid.
 */
public interface UserCountChangedCallback {

    /**
     * 房间用户成员数量回调。
     *
     * @param roomID 房间 ID
     * @param count  房间当前成员数量
     */
    void onRoomMemberCountChanged(String roomID, int count);

    /**
     * 房间用户成员变化回调，新的成员上线。
     *
     * @param roomID   房间 ID
     * @param user     新上线用户
     * @param isJustme 只有自己时，一直是true
     */
    void onUserOnline(String roomID, ZegoUserModel user, boolean isJustme);

    /**
     * 房间用户成员变化回调，有成员离线。
     *
     * @param roomID 房间 ID
     * @param uid    离线用户ID
     */
    void onUserOffline(String roomID, String uid);


    /**
     * 获取房间用户列表
     *
     * @param errorCode  错误码,为0时表示成功.
     * @param seq        标识
     * @param roomID     房间Id
     * @param userModels 用户列表
     * @param fetchExt   自定义字段
     */
    void onGetUserList(int errorCode, int seq, String roomID, ZegoUserModel[] userModels, String fetchExt);
}
