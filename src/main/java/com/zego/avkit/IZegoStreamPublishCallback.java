package com.zego.avkit;

/**
 * Stand-in for the missing publish callback of the native media library (signatures from its
 * implementer in the stream manager).
 */
public interface IZegoStreamPublishCallback {

    /**
     * Publish state of a stream: 0 publishing (1 too, per the caller); any other value is an error.
     */
    void onStateUpdate(int stateCode, String streamId, ZegoStreamPublishDetail detail);

    void onQualityUpdate(String streamId, ZegoPublishQuality quality);

    void onMediaSide(String channel, byte[] data);
}
