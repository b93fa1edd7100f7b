package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * Each public method forwards one-to-one to its native_ counterpart and returns the native result
 * unchanged. Device ids come from ZegoAudioDeviceInfo.id().
 */
public final class ZegoAudioDevice {

    /**
     * 通信模式的音频设备，通过 setDeviceMode 设置模式
     */
    public final static int kZegoDeviceAudioDeviceModeCommunication = 1;

    /**
     * HI-FI 模式的音频设备，通过 setDeviceMode 设置模式
     */
    public final static int kZegoDeviceAudioDeviceModeGeneral = 2;

    /**
     * 自动模式的音频设备，通过 setDeviceMode 设置模式
     */
    public final static int kZegoDeviceAudioDeviceModeAuto = 3;

    /**
     * 新的通信模式的音频设备，通过 setDeviceMode 设置模式
     */
    public final static int kZegoDeviceAudioDeviceModeCommunication2 = 4;

    private static ZegoAudioDevice sInstance;

    /**
     * The returned SDK instance is dropped. The call runs for its side effect on ZegoSDK before
     * any native method of this class.
     */
    private ZegoAudioDevice() {
        ZegoSDK.getInstance();
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ZegoAudioDevice getInstance() {

        if (sInstance == null) {
            sInstance = new ZegoAudioDevice();
        }

        return sInstance;
    }

    /**
     * 会话回调
     *
     * @param cb 用于通知sdk内部发生的事件
     */
    public void registerCallback(IZegoAudioDeviceCallback cb) {
        native_registerCallback(cb);
    }

    /**
     * 获取麦克风列表
     *
     * @return 现存的麦克风设备列表
     */
    public ZegoAudioDeviceInfo[] getMicrophoneList() {
        // Returned as native code gives it, with no checks here.
        return native_getMicrophoneList();
    }

    /**
     * 获取扬声器列表
     *
     * @return 现存的扬声器设备列表
     */
    public ZegoAudioDeviceInfo[] getSpeakerList() {
        return native_getSpeakerList();
    }

    /**
     * 设置使用的麦克风
     *
     * @param id 麦克风设备 id
     * @return 错误码
     */
    public int setCurrentMicrophone(String id) {
        // The id is expected from getMicrophoneList. It is passed to native code without checks
        // here.
        return native_setCurrentMicrophone(id);
    }

    /**
     * 是否启用麦克风
     *
     * @param enabled 启用麦克风设备
     * @return 错误码
     */
    public int enableMicrophone(boolean enabled) {
        return native_enableMicrophone(enabled);
    }

    /**
     * 启用麦克风增益自动调节
     *
     * @param enabled 启用麦克风增益自动调节
     * @return 错误码
     */
    public int enableMicrophoneAGC(boolean enabled) {
        return native_enableMicrophoneAGC(enabled);
    }

    /**
     * 启用回音消除
     *
     * @param enabled 是否启用回音消除
     * @return 错误码
     */
    public int enableAEC(boolean enabled) {
        return native_enableAEC(enabled);
    }

    /**
     * 设置音频设备的工作模式
     *
     * @param mode 音频设备的工作模式
     */
    public void setDeviceMode(int mode) {
        // mode is one of the kZegoDeviceAudioDeviceMode constants 1 to 4. Other values reach
        // native code unchecked, and no error code comes back.
        native_setDeviceMode(mode);
    }

    /**
     * 启用麦克风的降噪
     *
     * @param enabled 是否启用麦克风的降噪
     * @return 错误码
     */
    public int enableNoiseSuppress(boolean enabled) {
        return native_enableNoiseSuppress(enabled);
    }

    /**
     * 启用麦克风的瞬态噪声抑制
     *
     * @param enabled 是否启用麦克风的瞬态噪声抑制
     * @return 错误码
     */
    public int enableTransientNoiseSuppress(boolean enabled) {
        return native_enableTransientNoiseSuppress(enabled);
    }

    /**
     * 设置使用的扬声器
     *
     * @param id 扬声器设备 id
     * @return 错误码
     */
    public int setCurrentSpeaker(String id) {
        // The id is expected from getSpeakerList. It is passed to native code without checks here.
        return native_setCurrentSpeaker(id);
    }

    /**
     * 是否启用扬声器
     *
     * @param enabled 是否启用扬声器
     * @return 错误码
     */
    public int enableSpeaker(boolean enabled) {
        return native_enableSpeaker(enabled);
    }

    /**
     * 是否启用内置扬声器
     *
     * @param enabled 是否启用内置的扬声器
     * @return 错误码
     */
    public int enableBuiltinSpeaker(boolean enabled) {
        return native_enableBuiltinSpeaker(enabled);
    }

    /**
     * 是否启用蓝牙输出
     *
     * @param enabled 是否启用蓝牙输出功能
     * @return 错误码
     */
    public int enableBluetoothAudioOutput(boolean enabled) {
        return native_enableBluetoothAudioOutput(enabled);
    }

    /**
     * 检测到有线耳机时是否启用回声消除
     *
     * @param enabled 是否启用
     */
    public void enableAECWhenHeadsetDetected(boolean enabled) {
        // Unlike the other enable methods here, this returns no error code.
        native_enableAECWhenHeadsetDetected(enabled);
    }

    native void native_registerCallback(IZegoAudioDeviceCallback cb);

    native void native_enableAECWhenHeadsetDetected(boolean enable);

    native ZegoAudioDeviceInfo[] native_getMicrophoneList();

    native ZegoAudioDeviceInfo[] native_getSpeakerList();

    native int native_setCurrentMicrophone(String id);

    native int native_enableMicrophone(boolean enable);

    native int native_enableMicrophoneAGC(boolean enable);

    native int native_enableAEC(boolean enable);

    native void native_setDeviceMode(int deviceMode);

    native int native_enableNoiseSuppress(boolean bEnable);

    native int native_enableTransientNoiseSuppress(boolean bEnable);

    native int native_setCurrentSpeaker(String id);

    native int native_enableSpeaker(boolean bEnable);

    native int native_enableBuiltinSpeaker(boolean bEnable);

    native int native_enableBluetoothAudioOutput(boolean bEnable);
}
