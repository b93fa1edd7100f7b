package com.zego.appdc.preference;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoPreference} main class for managing the SDK configuration
 * 偏好配置类
 */

public final class ZegoPreference {

    /**
     * Touching the SDK singleton here makes sure it exists before any native call.
     */
    private ZegoPreference() {

        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoPreference sInstance = null;

    public static ZegoPreference getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoPreference();
        }

        return sInstance;
    }

    /**
     *
     * 注册消息通知回调，只支持注册一个回调。
     * @param callback 消息通知回调
     * */
    public void registerCallback(IZegoPreferenceCallback callback) {
        native_registerCallback(callback);
    }


    /**
     *
     * 拉取配置参数
     * @see IZegoPreferenceCallback#onUpdate(int, int)
     * @return 返回 请求 id 。
     *
     * */
    public int update() {
        // onUpdate delivers only errCode and correlationId. Pulled settings have to be read
        // afterwards through getConfig.
        return native_update();
    }


    /**
     *
     * 获取根证书下载 url
     *
     * */
    public String getRootCertUrl() {
        return native_getRootCertUrl();
    }


    /**
     *
     * 获取配置
     *
     * */
    public String getConfig(String key) {

        // The key is passed straight through and the value is looked up on the native side.
        return native_getConfig(key);
    }

    native void native_registerCallback(IZegoPreferenceCallback callback);
    native int native_update();
    native String native_getRootCertUrl();
    native String native_getConfig(String key);
}
