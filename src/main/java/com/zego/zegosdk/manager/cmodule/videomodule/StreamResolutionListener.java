/*
 * Receives a stream id and whether its pixel count now exceeds 1920×1080.
 */
package com.zego.zegosdk.manager.cmodule.videomodule;

/**
 * Description:     流分辨率回调
 */
public interface StreamResolutionListener {
    void onResolutionChanged(String streamId, boolean isHighRes);
}
