package com.zego.appdc.monitor;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoMonitor} main class for monitoring the current status of the device.
 * 监控类
 */
public final class ZegoMonitor {

    private static ZegoMonitor sInstance = null;

    /**
     * Touching the SDK singleton here makes sure it exists before any native call is made on this
     * monitor.
     */
    private ZegoMonitor() {
        ZegoAPPDCSDK.getInstance();
    }

    /**
     * Created on first call and reused after that.
     */
    public static ZegoMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoMonitor();
        }

        return sInstance;
    }

    /**
     *
     * 注册状态更新回调，只支持注册一个回调。
     * @param callback 状态更新回调
     * */
    public void registerNetworkChangedCallback(IZegoNetworkChangedCallback callback) {
        native_registerNetworkChangedCallback(callback);
    }

    /**
     *
     * 获取设备唯一id
     * */
    public String getGUID() {
        return native_getGUID();
    }

    /**
     *
     * 获取设备平台类型
     * @return 平台类型
     *
     * */
    public int getPlatformType() {
        return native_getPlatformType();
    }

    /**
     *
     * 获取设备信息
     * @return 表示设备信息的json串
     *
     * */
    public String getPlatformInfo() {
        // The device info comes back as a JSON string that the caller has to parse.
        return native_getPlatformInfo();
    }

    /**
     *
     * 获取cpu占有率
     * @return cpu占有率百分值, 0-100
     *
     * */
    public double getCPUUsage() {
        // This is a percentage, not a fraction. A value of 42.5 means 42.5% busy.
        return native_getCPUUsage();
    }

    /**
     *
     * 获取内存占有率
     * @return 内存占有率百分值, 0-100
     *
     * */
    public double getMemoryUsage() {
        // This is a percentage from 0 to 100, so 0.5 means half of one percent, not half the
        // memory.
        return native_getMemoryUsage();
    }

    /**
     *
     * 判断当前是否联网
     * @return 状态, true 已连接, false 未连接
     *
     * */
    public boolean isNetworkConnected() {
        return native_isNetworkConnected();
    }

    /**
     *
     * 获取当前网络制式
     * @return 网络类型
     *
     * */
    public int currentNetworkType() {
        // The int uses the same codes as netType in IZegoNetworkChangedCallback.onNetworkChanged,
        // whose doc points here.
        return native_currentNetworkType();
    }

    native String native_getGUID();
    native int native_getPlatformType();
    native String native_getPlatformInfo();
    native double native_getCPUUsage();
    native double native_getMemoryUsage();
    native boolean native_isNetworkConnected();
    native int native_currentNetworkType();

    native void native_registerNetworkChangedCallback(IZegoNetworkChangedCallback callback);
}
