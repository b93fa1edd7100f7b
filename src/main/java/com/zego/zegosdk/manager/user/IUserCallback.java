/*
 * Declares the listener for user events in a room: a user entering or leaving, waiting-state
 * changes, role and permission changes, and mic, speaker and camera toggles, with flags that mark
 * the local user.
 */
package com.zego.zegosdk.manager.user;

public interface IUserCallback {
    void onUserEnterRoom(UserModel user, boolean isEnterSelf);
    void onUserExitRoom(String userId, String userName);
    void onUserWaitingChanged(int role, String user, boolean isWaiting, boolean isSelf);

    void onRoleChanged(String user, int role);
    void onPermissionChanged(String user, long permission, boolean isEnterSelf);
    void onMicChanged(String user, boolean enable, boolean local);
    void onSpeakerChanged(String user, boolean enable);
    void onCameraChanged(String user, boolean enable, boolean local);


}
