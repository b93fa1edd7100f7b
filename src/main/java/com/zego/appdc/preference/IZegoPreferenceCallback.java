package com.zego.appdc.preference;

/**
 *
 * {@link IZegoPreferenceCallback} 偏好更新回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部消息通知
 */
public interface IZegoPreferenceCallback {

    /**
     *
     * 偏好配置更新回调
     *
     * */
    void onUpdate(int errCode, int correlationId);
}
