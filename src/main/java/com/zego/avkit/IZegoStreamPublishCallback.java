package com.zego.avkit;

/**
 * Publish callback of the native media library: state, quality and media side data of the own stream.
 */
public interface IZegoStreamPublishCallback {

    /**
     * Publish state of a stream: 0 publishing (1 too, per the caller); any other value is an error.
     */
    void onStateUpdate(int stateCode, String streamId, ZegoStreamPublishDetail detail);

    void onQualityUpdate(String streamId, ZegoPublishQuality quality);

    void onMediaSide(String channel, byte[] data);
}
