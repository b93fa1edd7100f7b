/*
 * Singleton wrapper for stream mixing. Callers get an empty config from createModel(), fill it in,
 * then pass it with a mix id to setConfig. That call forwards both to native code and returns its
 * error code. A callback can be registered for mix events.
 */
package com.zego.avkit;

import com.zego.ZegoSDK;

public final class ZegoStreamMix {

    private static ZegoStreamMix sInstance;

    private ZegoStreamMix() {
        ZegoSDK.getInstance();
    }

    public static ZegoStreamMix getInstance() {

        if (sInstance == null) {
            sInstance = new ZegoStreamMix();
        }

        return sInstance;
    }

    /**
     * 会话回调
     *
     * @param cb 用于通知sdk内部发生的事件
     */
    public void registerCallback(IZegoStreamMixCallback cb) {
        native_registerCallback(cb);
    }

    /**
     * 设置混流信息
     *
     * @param mixId 混流ID
     * @param model 配置模型
     * @return 错误码
     */
    public int setConfig(int mixId, ZegoStreamMixConfig model) {
        return native_setConfig(mixId, model);
    }

    /**
     * ZegoStreamMixConfig has a package-private constructor, so outside code obtains a new, empty
     * config here. Each call returns a separate object.
     */
    public ZegoStreamMixConfig createModel() {
        return new ZegoStreamMixConfig();
    }

    native void native_registerCallback(IZegoStreamMixCallback cb);

    native int native_setConfig(int streamId, ZegoStreamMixConfig model);
}
