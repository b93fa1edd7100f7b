/*
 * Declares the listener calls that report room member changes (permissions, camera, mic, speaker,
 * entry and exit), passing the user id, or the whole model on entry.
 */
package com.zego.videoconference.model.user;

/**
 * 房间用户成员变化的回调
 */
public interface IUserCallback {

    /**
     * 权限变化时的回调
     *
     * @param userId     用户id
     * @param permission 新的权限值
     */
    void onPermissionChanged(String userId, long permission);

    void onCameraChanged(String userId, boolean isEnable, boolean alreadyJoin);

    void onMicChanged(String userId, boolean isEnable, boolean alreadyJoin);

    void onSpeakerChanged(String userId, boolean isEnable);

    void onUserEnterRoom(UserModel addUserModel, boolean alreadyEnter);

    void onUserExitRoom(String userId);
}
