/*
 * Read-only snapshot of playback statistics for one stream. It covers video and audio frame rates
 * at the receive, dejitter, decode and render stages, bit rates and break rates. It also holds
 * round-trip time, packet loss, delay, a quality value, the hardware-decode flag and the frame
 * size. The constructor is package-private, so instances are made inside the package. Within this
 * class, only the two peer-to-peer setters write fields. Every other getter returns whatever was
 * set elsewhere, or the Java default of 0, 0.0 or false.
 */
package com.zego.avkit;

public final class ZegoPlayQuality {

    /**
     * Frame rates and bit rates are doubles, so fractional values such as 14.5 fps are kept.
     */
    private double mVideoFPS;
    private double mVideoDejitterFPS;
    private double mVideoDecodeFPS;
    private double mVideoRenderFPS;
    private double mVideoKBPS;

    private double mAudioFPS;
    private double mAudioDejitterFPS;
    private double mAudioDecodeFPS;
    private double mAudioRenderFPS;
    private double mAudioKBPS;

    /**
     * Break rates are doubles; no scale is applied in Java.
     */
    private double mAudioBreakRate;
    private double mVideoBreakRate;

    /**
     * Network and quality figures are ints and are returned unscaled.
     */
    private int mRTT;
    private int mPacketLostRate;
    private int mQuality;
    private int mDelay;
    private int mPeerToPeerDelay;
    private int mPeerToPeerPacketLostRate;
    /**
     * False unless set outside this class.
     */
    private boolean mIsHardwareDecode;

    private int mWidth;
    private int mHeight;

    /**
     * Leaves every field at its Java default until it is filled in.
     */
    ZegoPlayQuality() {

    }

    /**
     * 视频接收帧率
     *
     * @return 视频接收帧率
     */
    public double videoFPS() {
        return mVideoFPS;
    }

    /**
     * 视频去抖动帧率
     *
     * @return 视频去抖动帧率
     */
    public double videoDejitterFPS() {
        return mVideoDejitterFPS;
    }

    /**
     * 视频解码帧率
     *
     * @return 视频解码帧率
     */
    public double videoDecodeFPS() {
        return mVideoDecodeFPS;
    }

    /**
     * 视频渲染帧率
     *
     * @return 视频渲染帧率
     */
    public double videoRenderFPS() {
        return mVideoRenderFPS;
    }

    /**
     * 视频码率
     *
     * @return 视频码率
     */
    public double videoKBPS() {
        return mVideoKBPS;
    }

    /**
     * 音频接收帧率
     *
     * @return 音频接收帧率
     */
    public double audioFPS() {
        return mAudioFPS;
    }

    /**
     * 音频去抖动帧率
     *
     * @return 音频去抖动帧率
     */
    public double audioDejitterFPS() {
        return mAudioDejitterFPS;
    }

    /**
     * 音频解码帧率
     *
     * @return 音频解码帧率
     */
    public double audioDecodeFPS() {
        return mAudioDecodeFPS;
    }

    /**
     * 音频渲染帧率
     *
     * @return 音频渲染帧率
     */
    public double audioRenderFPS() {
        return mAudioRenderFPS;
    }

    /**
     * 音频码率
     *
     * @return 音频码率
     */
    public double audioKBPS() {
        return mAudioKBPS;
    }

    /**
     * 音频卡顿率
     *
     * @return 音频卡顿率
     */
    public double audioBreakRate() {
        return mAudioBreakRate;
    }

    /**
     * 视频卡顿率
     *
     * @return 视频卡顿率
     */
    public double  videoBreakRate() {
        return mVideoBreakRate;
    }

    /**
     * 网络延时
     *
     * @return 网络延时
     */
    public int rtt() {
        return mRTT;
    }

    /**
     * 丢包率
     *
     * @return 丢包率
     */
    public int packetLostRate() {
        return mPacketLostRate;
    }

    /**
     * 流质量
     *
     * @return 流质量
     */
    public int quality() {
        return mQuality;
    }

    /**
     * 本地端与服务器端的延迟
     *
     * @return 本地端与服务器端的延迟
     */
    public int delay() {
        return mDelay;
    }

    /**
     * 对端直播延迟
     *
     * @return 对端直播延迟
     */
    public int peerToPeerDelay() {
        return mPeerToPeerDelay;
    }

    /**
     * Public setter; it overwrites the value that peerToPeerDelay() returns.
     */
    public void setPeerToPeerDelay(int peerToPeerDelay) {
        mPeerToPeerDelay = peerToPeerDelay;
    }

    /**
     * 对端直播丢包率
     *
     * @return 对端直播丢包率
     */
    public int peerToPeerPacketLostRate() {
        return mPeerToPeerPacketLostRate;
    }

    /**
     * Despite the different name order, this writes the field that peerToPeerPacketLostRate()
     * returns.
     */
    public void setPacketLostRatePeerToPeer(int packetLostRatePeerToPeer) {
        mPeerToPeerPacketLostRate = packetLostRatePeerToPeer;
    }

    /**
     * 是否硬件解码
     *
     * @return 是否硬件解码
     */
    public boolean isHardwareDecode() {
        return mIsHardwareDecode;
    }

    /**
     * 视频宽度
     *
     * @return 视频宽度
     */
    public int width() {
        return mWidth;
    }

    /**
     * 视频高度
     *
     * @return 视频高度
     */
    public int height() {
        return mHeight;
    }
}
