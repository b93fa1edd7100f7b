package com.zego.streaminfo;

/**
 * Stream-info notification of the native room library: streams added or removed, extra info changed.
 */
public interface IZegoStreamInfoNotify {

    /**
     * Streams added ({@link ZegoStreamInfo#kZegoStreamInfoUpdateTypeAdded}) or removed
     * ({@link ZegoStreamInfo#kZegoStreamInfoUpdateTypeDeleted}).
     */
    void onUpdate(String roomId, int type, ZegoStreamInfoModel[] streamInfoModels);

    void onExtraInfoChanged(String roomId, ZegoStreamInfoModel[] streamInfoModels);
}
