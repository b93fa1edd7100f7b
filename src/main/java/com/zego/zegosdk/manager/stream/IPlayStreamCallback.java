package com.zego.zegosdk.manager.stream;

/**
 * Receives the stream ID when the number of playing streams goes over the limit.
 */
public interface IPlayStreamCallback {
    /**
     * 正在播放的流超过限制。回调中停止一些正在播放的流，避免资源超出SDK限制导致多路播放失败。
     * The stream which is playing exceeds the limit. Stop some streams in playing in callback, to avoid failure of multi-channel playing for SDK resource limit.
     * @param streamId
     */
    void onPlayStreamOverLimit(String streamId);
}
