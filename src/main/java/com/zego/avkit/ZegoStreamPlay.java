package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * Each call forwards to a native method, and int results are native error codes passed back
 * unchanged.
 */
public final class ZegoStreamPlay {

    /**
     * 拉流视频层级 - 自动
     */
    public static final int kZegoStreamPlayVideoLayerAuto = -1;

    /**
     * 拉流视频层级 - 基础
     */
    public static final int kZegoStreamPlayVideoLayerBase = 0;

    /**
     * 拉流视频层级 - 扩展
     */
    public static final int kZegoStreamPlayVideoLayerExtend = 1;

    private static ZegoStreamPlay sInstance;

    private ZegoStreamPlay() {
        ZegoSDK.getInstance();
    }

    /**
     * The instance is created on the first call and reused afterwards. The constructor also calls
     * ZegoSDK.getInstance() for its side effect.
     */
    public static ZegoStreamPlay getInstance() {

        if (sInstance == null) {
            sInstance = new ZegoStreamPlay();
        }

        return sInstance;
    }

    /**
     * 会话回调
     *
     * @param cb 用于通知sdk内部发生的事件
     */
    public void registerCallback(IZegoStreamPlayCallback cb) {
        native_registerCallback(cb);
    }

    /**
     * 获取最大拉流数
     *
     * @return 最大拉流数
     */
    public int maxChannelCount() {
        return native_maxChannelCount();
    }

    /**
     * 是否使用硬件解码
     *
     * @param enable 需要硬件解码
     * @return 错误码
     */
    public int requireHardwareDecoder(boolean enable) {
        return native_requireHardwareDecoder(enable);
    }

    /**
     * 开始拉流
     *
     * @param streamId 需要拉取的流ID
     * @param canvas   播放的视图
     * @param extra    拉流额外参数
     * @return 错误码
     */
    public int startPlayingStream(String streamId, Object canvas, String extra) {
        // canvas is typed Object, so any view type compiles. extra reaches native code as its
        // hdSrc argument.
        return native_startPlayingStream(streamId, canvas, extra);
    }

    /**
     * 停止拉流
     *
     * @param streamId 需要停止拉取的流ID
     * @return 错误码
     */
    public int stopPlayingStream(String streamId) {
        return native_stopPlayingStream(streamId);
    }

    /**
     * 是否播放拉流音频数据
     *
     * @param streamId 需要拉流的流ID
     * @param active 是否需要播放拉流音频数据
     * @return 错误码
     */
    public int setAudioActive(String streamId, boolean active) {
        return native_setAudioActive(streamId, active);
    }

    /**
     * 是否播放拉流视频数据
     *
     * @param streamId   需要拉流的流ID
     * @param active     是否播放拉流视频数据,true:播放 false:不播放
     * @param videoLayer 需要拉的视频层级
     * @return 错误码
     */
    public int setVideoActive(String streamId, boolean active, int videoLayer) {
        // videoLayer takes the kZegoStreamPlayVideoLayer constants: -1 auto, 0 base, 1 extend.
        return native_setVideoActive(streamId, active, videoLayer);
    }

    /**
     * 设置拉流质量监控回调间隔
     *
     * @param interval 回调间隔
     * @return 错误码
     */
    public int setQualityMonitorInterval(int interval) {
        return native_setQualityMonitorInterval(interval);
    }

    /**
     * 获取拉流音浪信息
     *
     * @param id 拉流流ID
     * @return 拉流音浪值
     */
    public float soundLevel(String id) {
        // Returns the level itself as a float, not an error code.
        return native_soundLevel(id);
    }

    /**
     * 设置拉流音量
     *
     * @param volume 拉流音量大小
     * @param id 拉流流ID
     * @return 错误码
     */
    public int setPlayVolume(int volume, String id) {
        // Volume comes before the stream id here, unlike the other stream methods.
        return native_setPlayVolume(volume, id);
    }

    /**
     * 获取拉流截图
     *
     * @param streamId 需要拉流的流ID
     * @return 错误码
     */
    public int takeSnapshot(String streamId) {
        // Only the call's error code is returned; the snapshot itself is not returned by this
        // method.
        return native_takeSnapshot(streamId);
    }

    native void native_registerCallback(IZegoStreamPlayCallback cb);

    native int native_maxChannelCount();

    native int native_requireHardwareDecoder(boolean bEnable);

    native int native_startPlayingStream(String id, Object canvas, String hdSrc);

    native int native_stopPlayingStream(String id);

    native int native_setAudioActive(String id, boolean bVideoActive);

    native int native_setVideoActive(String id, boolean bVideoActive, int videoLayer);

    native int native_setQualityMonitorInterval(int interval);

    native float native_soundLevel(String id);

    native int native_setPlayVolume(int volume, String id);

    native int native_takeSnapshot(String id);
}
