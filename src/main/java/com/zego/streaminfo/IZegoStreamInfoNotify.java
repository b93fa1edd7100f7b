package com.zego.streaminfo;

/**
 * Stand-in for the missing stream-info notification of the native room library (signatures from
 * its implementer in the stream manager).
 */
public interface IZegoStreamInfoNotify {

    /**
     * Streams added ({@link ZegoStreamInfo#kZegoStreamInfoUpdateTypeAdded}) or removed
     * ({@link ZegoStreamInfo#kZegoStreamInfoUpdateTypeDeleted}).
     */
    void onUpdate(String roomId, int type, ZegoStreamInfoModel[] streamInfoModels);

    void onExtraInfoChanged(String roomId, ZegoStreamInfoModel[] streamInfoModels);
}
