/*
 * Declares per-stream playback control: play, pause and stop by stream ID, attaching or detaching
 * a TextureView, and setting volume.
 */
package com.zego.zegosdk.manager.stream;

import android.view.TextureView;

public interface IStreamPlayer {
    void play(String streamID);

    void pause(String streamID);

    void stop(String streamID);

    void attachView(TextureView textureView, String streamID);

    void detachView(TextureView textureView, String streamID);

    void setVolumn(int volumn, String streamID);
}
