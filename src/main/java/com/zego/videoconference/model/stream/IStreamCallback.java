/*
 * Listener contract for stream arrival, stream removal and per-stream sound level updates.
 */
package com.zego.videoconference.model.stream;

public interface IStreamCallback {
    void onStreamAdd(String streamId);
    void onStreamRemove(String streamId);
    void onSoundLevelUpdate(String streamId, float soundLevel);
}
