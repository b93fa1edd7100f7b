package com.zego.avkit;

import android.graphics.Bitmap;

/**
 * Stand-in for the missing play callback of the native media library (signatures from its
 * implementer in the stream manager).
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
