/*
 * Notifications about room notices, mute, silence and QA-question silence, plus the room profile.
 * Each result callback carries an error code (or result), a request id and the room values it
 * affected.
 */
package com.zego.videoconference.model.room;

public interface RoomInfoCallback {
    void onRoomNoticeInfoChanged(String roomID, String noticeInfo);

    void onSetRoomNoticeInfo(int result, int requestId, String roomExtraInfo, String noticeInfo);

    /**
     * 房间禁言设置结果
     */
    void onSetRoomMute(int errorCode, int requestId, String roomID, boolean isMuted);

    /**
     * 房间静音状态变化
     */
    void onRoomSilenceStateChanged(String roomID, boolean isSilenced);

    void onRoomQAAQuestionSilenceStateChanged(String roomID, boolean isSilenced);

    void onSetRoomSilence(int errorCode, int requestId, String roomID, boolean isSilenced);

    void onSetRoomQAAQuestionSilence(int errorCode, int requestId, String roomID, boolean isSilenced);

    void onGetRoomProfile(int errorCode, int requestId, String roomExtraInfo);

    /**
     * 房间禁言状态变化
     */
    void onRoomMuteStateChanged(String roomID, boolean isMuted);
}
