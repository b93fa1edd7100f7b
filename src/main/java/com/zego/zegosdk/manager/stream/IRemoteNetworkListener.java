package com.zego.zegosdk.manager.stream;

/**
 * Reports quality for each remote stream, with one callback per stream ID.
 */
public interface IRemoteNetworkListener {
    /**
     * Quality of remote stream changed callback
     *
     * @param streamId  流Id stream ID
     * @param isNetworkGood 流网络质量是否良好 Whether the stream network quality is good?
     */
    void onQualityChange(String streamId, boolean isNetworkGood);
}
