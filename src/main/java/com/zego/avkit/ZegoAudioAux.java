/*
 * Java front for the auxiliary audio input. It is a lazily created singleton whose public methods
 * pass their arguments unchanged to package-private native methods. enable and setMute return the
 * native error code, and setVolume returns nothing. The constructor calls ZegoSDK.getInstance()
 * first, so obtaining this object also reaches the SDK singleton.
 */
package com.zego.avkit;

import com.zego.ZegoSDK;

public final class ZegoAudioAux {

    private static ZegoAudioAux sInstance;

    private ZegoAudioAux() {
        ZegoSDK.getInstance();
    }

    public static ZegoAudioAux getInstance() {

        if (sInstance == null) {
            sInstance = new ZegoAudioAux();
        }

        return sInstance;
    }

    /**
     * 会话回调
     *
     * @param cb 用于通知sdk内部发生的事件
     */
    public void registerCallback(IZegoAudioAuxCallback cb) {
        native_registerCallback(cb);
    }

    /**
     * 启用辅助声音输入源
     *
     * @param enabled 是否启用
     * @return 错误码
     */
    public int enable(boolean enabled) {
        // No range or state check is done in Java; the native result is returned as is.
        return native_enable(enabled);
    }

    /**
     * 设置是否混音到远端视频流
     *
     * @param mute 是否混音到远端视频流
     * @return 错误码
     */
    public int setMute(boolean mute) {
        return native_setMute(mute);
    }

    /**
     * 设置辅助流音量大小
     *
     * @param volume 音量大小
     */
    public void setVolume(int volume) {
        native_setVolume(volume);
    }

    native int native_enable(boolean enabled);

    native void native_setVolume(int volume);

    native int native_setMute(boolean mute);

    native void native_registerCallback(IZegoAudioAuxCallback cb);

}
