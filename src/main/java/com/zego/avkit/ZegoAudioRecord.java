/*
 * Singleton wrapper that turns on audio recording through native code. Callers choose a sample
 * rate from the kZegoAudioRecordSampleRate constants, which are plain hertz values such as 44100.
 * They choose a source with the mask constants and register a callback. Like the other wrappers,
 * the first getInstance() also calls ZegoSDK.getInstance().
 */
package com.zego.avkit;

import com.zego.ZegoSDK;

public final class ZegoAudioRecord {

    /**
     * 采样率 - 16kHz
     */
    public final static int kZegoAudioRecordSampleRate16 = 16000;

    /**
     * 采样率 - 22.05kHz
     */
    public final static int kZegoAudioRecordSampleRate22 = 22050;

    /**
     * 采样率 - 24kHz
     */
    public final static int kZegoAudioRecordSampleRate24 = 24000;

    /**
     * 采样率 - 32kHz
     */
    public final static int kZegoAudioRecordSampleRate32 = 32000;

    /**
     * 采样率 - 44.1kHz
     */
    public final static int kZegoAudioRecordSampleRate44 = 44100;

    /**
     * 采样率 - 8kHz
     */
    public final static int kZegoAudioRecordSampleRate8  = 8000;

    /**
     * 无
     */
    public final static int kZegoAudioRecordMaskNone = 0;

    /**
     * 采集数据
     */
    public static final int kZegoAudioRecordMaskCapture = 1;

    /**
     * 播放数据
     */
    public final static int kZegoAudioRecordMaskRender = 2;

    /**
     * 混音数据
     */
    public final static int kZegoAudioRecordMaskMix = 4;


    private static ZegoAudioRecord sInstance;

    private ZegoAudioRecord() {
        ZegoSDK.getInstance();
    }

    /**
     * The instance is created on the first call and stored in sInstance for reuse.
     */
    public static ZegoAudioRecord getInstance() {

        if (sInstance == null) {
            sInstance = new ZegoAudioRecord();
        }

        return sInstance;
    }

    /**
     * 会话回调
     *
     * @param cb 用于通知sdk内部发生的事件
     */
    public void registerCallback(IZegoAudioRecordCallback cb) {
        // The callback object is handed to native code; this class keeps no reference to it.
        native_registerCallback(cb);
    }

    /**
     * 启用音频录制
     *
     * @param samplerate 采样率
     * @param channels 通道
     * @param mask 数据输入源
     * @return 错误码
     */
    public int enable(int samplerate, int channels, int mask) {
        // All three values pass through unchecked. The mask constants are distinct bits 1, 2 and
        // 4, so capture plus mix is 1|4 = 5, and 0 selects nothing.
        return native_enable(samplerate, channels, mask);
    }

    native int native_enable(int samplerate, int channels, int mask);

    native void native_registerCallback(IZegoAudioRecordCallback cb);
}
