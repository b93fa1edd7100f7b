/*
 * Plain holder for raw audio bytes, sample rate and channel count. The fields start as null, 0 and
 * 0, and the setters store values without validation.
 */
package com.zego.avkit;

public final class ZegoAudioInputParam {

    private byte[] mAudioData = null;
    private int mSampleRate = 0;
    private int mChannels = 0;

    private ZegoAudioInputParam() {

    }

    /**
     * 设置音频数据
     *
     * @param audioData 音频数据
     */
    public void setAudioData(byte[] audioData) {
        // The caller's array reference is kept rather than copied, so later changes to it are
        // visible here.
        mAudioData = audioData;
    }

    /**
     * 设置音频数据采样率
     *
     * @param sampleRate 音频数据采样率
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    /**
     * 设置音频数据通道
     *
     * @param channels 音频数据通道
     */
    public void setChannels(int channels) {
        mChannels = channels;
    }
}
