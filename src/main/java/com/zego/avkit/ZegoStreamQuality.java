/*
 * Holds one stream's quality figures as read-only values. There are no setters, and the
 * package-private constructor limits creation to this package, so callers can only read figures
 * already filled in.
 */
package com.zego.avkit;

/**
 * 流质量
 */
public final class ZegoStreamQuality {
    private int mQuality;
    private double mFPS;
    private double mVKBPS;
    private double mAKBPS;
    private int mRTT;
    private int mPacketLostRate;

    ZegoStreamQuality() {}

    /**
     * 每秒视频帧数
     */
    public double fps() { return mFPS; }

    /**
     * 视频大小
     */
    public double vkbps() { return mVKBPS; }
    /**
     * 音频大小
     */
    public double akbps() { return mAKBPS; }

    /**
     * 平均传输延时
     */
    public int rtt() { return mRTT; }
    /**
     * 丢包率
     */
    public int packetLostRate() { return mPacketLostRate; }
    /**
     * 流质量
     */
    public int quality() { return mQuality; }
}
