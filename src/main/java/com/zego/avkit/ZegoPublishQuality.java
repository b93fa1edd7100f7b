package com.zego.avkit;

/**
 * Quality report of the own published stream (read-only, like ZegoPlayQuality).
 * Fields are filled by the native side; the constructor is package-private.
 */
public final class ZegoPublishQuality {

    private double mVideoFPS;
    private double mVideoKBPS;
    private double mAudioFPS;
    private double mAudioKBPS;

    private int mRTT;
    private int mPacketLostRate;
    private int mQuality;

    private int mWidth;
    private int mHeight;

    ZegoPublishQuality() {
    }

    /** 视频发送帧率 */
    public double videoFPS() {
        return mVideoFPS;
    }

    /** 视频码率 */
    public double videoKBPS() {
        return mVideoKBPS;
    }

    /** 音频发送帧率 */
    public double audioFPS() {
        return mAudioFPS;
    }

    /** 音频码率 */
    public double audioKBPS() {
        return mAudioKBPS;
    }

    /** 网络延时 */
    public int rtt() {
        return mRTT;
    }

    /** 丢包率 (0..255) */
    public int packetLostRate() {
        return mPacketLostRate;
    }

    /** 流质量 */
    public int quality() {
        return mQuality;
    }

    /** 视频宽度 */
    public int width() {
        return mWidth;
    }

    /** 视频高度 */
    public int height() {
        return mHeight;
    }
}
