package com.zego.avkit;

import android.graphics.Bitmap;

/**
 * Play callback of the native media library: state, quality, video size and snapshots of played streams.
 */
public interface IZegoStreamPlayCallback {

    /**
     * Play state of a stream: 0 playing; any other value is an error.
     */
    void onStateUpdate(int stateCode, String streamId);

    void onQualityUpdate(String streamId, ZegoPlayQuality quality);

    void onVideoResolutionChange(String streamId, int width, int height);

    void onSnapshot(String streamId, Bitmap bitmap);
}
