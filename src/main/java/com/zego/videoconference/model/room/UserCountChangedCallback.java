/*
 * Room membership notifications: total count changes, single users going online or offline, and a
 * user-list result with an error code and request id.
 */
package com.zego.videoconference.model.room;

import com.zego.user.ZegoUserModel;

public interface UserCountChangedCallback {
    void onRoomMemberCountChanged(String roomId, int totalMemberCount);

    void onUserOnline(String roomID, ZegoUserModel user, boolean isFirstStamp);

    void onGetUserList(int errorCode, int requestId, String roomID, ZegoUserModel[] users, String extendedData);

    void onUserOffline(String roomID, String userID);
}
