package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 视频设备，该模块用于管理摄像头，设置采集分辨率等。
 */
public final class ZegoVideoDevice
{
    /**
     * 设备状态：加入
     */
    public static final int kZegoDeviceStateAdded = 0;

    /**
     * 设备状态：移除
     */
    public static final int kZegoDeviceStateDeleted = 1;

    /**
     * ZegoSDK.getInstance() is called for its effect only, and its result is dropped.
     */
    private ZegoVideoDevice(){
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs. After that it is always the same object.
     */
    private static ZegoVideoDevice sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoDevice getInstance(){
        if (sInstance == null) {
            sInstance = new ZegoVideoDevice();
        }

        return sInstance;
    }

    /**
     * 
     * 设置视频设备回调监听
     * 
     * @param callback 回调通知的接收者
     * 
     */
    public void registerVideoDeviceCallback(IZegoVideoDeviceCallback callback){
        native_registerVideoDeviceCallback(callback);
    }

    /**
     * 
     * 获取系统摄像头列表
     * 
     * @return 返回 ZegoVideoDeviceInfo 数组
     * 
     */
    public ZegoVideoDeviceInfo[] getCameraList(){
        // The array is returned exactly as native code produces it. This wrapper neither filters
        // nor copies it.
        return native_getCameraList();
    }

    /**
     * 
     * 设置当前采集的摄像头
     * 
     * @param deviceId 设备 id
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setCurrentCamera(String deviceId, int channel){
        // deviceId is a device id such as one from ZegoVideoDeviceInfo.id().
        return native_setCurrentCamera(deviceId, channel);
    }


    /**
     * 
     * 设置摄像头采集分辨率。
     * 
     * @param channel 通道
     * @param width 采集分辨率宽。
     * @param height 采集分辨率高。
     * 
     */
    public void setCameraCaptureResolution(int channel, int width, int height){
        // Unlike the other camera setters, this returns no error code, so a rejected resolution is
        // not reported here. Here channel comes first.
        native_setCameraCaptureResolution(channel, width, height);
    }


    /**
     * 
     * 开启/关闭摄像头。
     * 
     * @param enable true 表示开启摄像头，false 表示关闭摄像头。
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int enableCamera(boolean enable, int channel){
        // The order is (enable, channel), the reverse of setCameraCaptureResolution.
        return native_enableCamera(enable, channel);
    }

    /**
     * 
     * 采集画面开启/关闭镜像。
     * 
     * @param enable true 表示开启镜像，false 表示关闭镜像。
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int enableCaptureMirror(boolean enable, int channel){
        return native_enableCaptureMirror(enable, channel);
    }

    /**
     * 
     * 设置使用前置或后置摄像头
     * 
     * @param enable true 为前置，false 为后置
     * @param channel 通道
     * @note 如果有多个摄像头可使用 setCurrentCamera 设置当前的摄像头
     * @return 错误码
     * 
     */
    public int setFrontCamera(boolean enable, int channel){
        // true selects the front camera and false the back one. For any other camera, use
        // setCurrentCamera.
        return native_setFrontCamera(enable, channel);
    }


    /**
     * 
     * 设置闪光灯是否开启
     * 
     * @param enable 是否开启闪光灯
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int enableTorch(boolean enable, int channel){
        return native_enableTorch(enable, channel);
    }


    /**
     * 
     * 暂停模块
     * 
     * @param moduleType 模块类型
     * 
     */
    public void pauseModule(int moduleType){
        // moduleType is passed through unchecked. resumeModule takes the same kind of value.
        native_pauseModule(moduleType);
    }


    /**
     * 
     * 恢复模块
     * 
     * @param moduleType 模块类型
     * 
     */
    public void resumeModule(int moduleType){
        native_resumeModule(moduleType);
    }
    

    native void native_registerVideoDeviceCallback(IZegoVideoDeviceCallback callback);

    native ZegoVideoDeviceInfo[] native_getCameraList();

    native int native_setCurrentCamera(String device, int channel);

    native void native_setCameraCaptureResolution(int channel, int width, int height);

    native int native_enableCamera(boolean enable, int channel);

    native int native_enableCaptureMirror(boolean enable, int channel);

    native int native_setFrontCamera(boolean enable, int channel);

    native int native_enableTorch(boolean enable, int channel);

    native void native_pauseModule(int moduleId);

    native void native_resumeModule(int moduleId);

}
