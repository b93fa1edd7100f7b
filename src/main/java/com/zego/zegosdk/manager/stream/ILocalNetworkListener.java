package com.zego.zegosdk.manager.stream;

/**
 * Delivers the publish and play quality flags for the local side together in one callback.
 */
public interface ILocalNetworkListener {
    /**
     * Local network quality change callback
     * @param isPublishGood 本地推流流网络质量是否良好 Local push stream network quality is good
     * @param isPlayGood    本地拉流流网络质量是否良好 Whether the local broadcast stream network quality is good?
     */
    void onQualityChange(boolean isPublishGood, boolean isPlayGood);
}
