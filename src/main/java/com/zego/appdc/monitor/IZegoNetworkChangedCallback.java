package com.zego.appdc.monitor;

/**
 *
 * {@link IZegoNetworkChangedCallback} 状态变化回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部状态更新通知
 */
public interface IZegoNetworkChangedCallback {

    /**
     *
     * 网络类型变化
     * @param netType 当前网络类型
     * @see ZegoMonitor#isNetworkConnected()
     * @see ZegoMonitor#currentNetworkType()
     * */
    void onNetworkChanged(int netType);
}
