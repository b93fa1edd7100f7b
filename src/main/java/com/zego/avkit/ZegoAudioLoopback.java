/*
 * Singleton wrapper for audio loopback. enable returns the native error code, and setVolume
 * forwards the volume with no result. Constructing the instance calls ZegoSDK.getInstance() first,
 * and Java does not check the volume range.
 */
package com.zego.avkit;

import com.zego.ZegoSDK;

public final class ZegoAudioLoopback {

    private static ZegoAudioLoopback sInstance;

    private ZegoAudioLoopback() {
        ZegoSDK.getInstance();
    }

    public static ZegoAudioLoopback getInstance() {

        if (sInstance == null) {
            sInstance = new ZegoAudioLoopback();
        }

        return sInstance;
    }

    /**
     * 启用音频回环
     *
     * @param enabled 是否启用。
     * @return 错误码
     */
    public int enable(boolean enabled) {
        return native_enable(enabled);
    }

    /**
     * 设置回环音量大小
     *
     * @param volume 音量大小
     */
    public void setVolume(int volume) {
        native_setVolume(volume);
    }

    native int native_enable(boolean enable);

    native void native_setVolume(int volume);
}
