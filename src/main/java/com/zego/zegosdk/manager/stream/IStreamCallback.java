package com.zego.zegosdk.manager.stream;

/**
 * 处理拉流事件及音浪事件
 * Handle pull stream events and sound wave events
 */
public interface IStreamCallback {

    /**
     * 获取相应的音浪回调
     * Get the corresponding sound wave callback.
     * @param streamId
     * @param soundLevel
     */
    void onSoundLevelUpdate(String streamId,float soundLevel);

    /**
     * 同房间新增媒体流回调
     * Media stream callback added in the same room.
     *
     * @param streamId  新增媒体流ID, The newly added media stream ID
     */
    void onStreamAdd(String streamId, String extraInfo);

    /**
     * 同房间媒体流删除回调
     * Delete callback of media stream in the same room
     *
     * @param streamId  删除媒体流ID, delete media stream ID
     */
    void onStreamRemove(String streamId, String extraInfo);

}
