package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 视频预览，该模块用于管理本地摄像头视频预览，以及预览相关的视频信息设置。
 * 
 * 本地预览即将采集的摄像头视频显示在界面上，一般为直播发起端预览视频画面。
 */
public final class ZegoVideoPreview
{

    private ZegoVideoPreview(){
        // Called for its effect only; the returned SDK object is not kept.
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs, then always the same object.
     */
    private static ZegoVideoPreview sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoPreview getInstance(){
        if (sInstance == null) {
            sInstance = new ZegoVideoPreview();
        }

        return sInstance;
    }

    /**
     * 
     * 设置回调通知监听，设置监听后 SDK 将有需要回调通知的事件通过此接口发送给接收者
     * 
     * @param callback 回调通知的接收者
     * 
     */
    public void registerCallback(IZegoVideoPreviewCallback callback){
        native_registerCallback(callback);
    }

    /**
     * 
     * 更新预览的画面视图
     * 
     * @param view 预览视图
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int update(Object view, int channel){
        // view is a plain Object. Its type is not checked here, and it goes to native code as
        // given.
        return native_update(view, channel);
    }


    /**
     * 
     * 开启预览视频
     * 
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int startPreview(int channel){
        // Preview runs per channel. stopPreview must name the same channel to end it.
        return native_startPreview(channel);
    }

    /**
     * 
     * 结束预览视频。
     * 
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int stopPreview(int channel){
        return native_stopPreview(channel);
    }



    /**
     * 
     * 设置视频预览内容的填充模式
     * 
     * @param nMode 视频预览显示模式
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setMode(int nMode, int channel){
        return native_setMode(nMode, channel);
    }


    /**
     * 
     * 设置预览画面旋转角度
     * 
     * @param rotation 角度信息
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setRotation(int rotation, int channel){
        // rotation passes through as given. No angle range is enforced in Java.
        return native_setRotation(rotation, channel);
    }


    /**
     * 
     * 捕获预览视频帧
     * 
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int takeSnapshot(int channel){
        // Returns only an error code; no image comes back from this call.
        return native_takeSnapshot(channel);
    }


    /**
     * 
     * 设置应用程序方向
     * 
     * @param orientation 应用程序方向
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setAppOrientation(int orientation, int channel){
        return native_setAppOrientation(orientation, channel);
    }

    /**
     * 
     * 设置预览镜像
     * 
     * @param enable 是否开启预览镜像
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int enablePreviewMirror(boolean enable, int channel){
        // This affects the preview only. ZegoStreamPublish.setVideoMirrorMode sets preview and
        // stream mirroring together.
        return native_enablePreviewMirror(enable, channel);
    }

    native void native_registerCallback(IZegoVideoPreviewCallback callback);

    native int native_update(Object view, int channel);

    native int native_startPreview(int channel);

    native int native_stopPreview(int channel);

    native int native_setMode(int nMode, int channel);

    native int native_setRotation(int nRotation, int channel);

    native int native_takeSnapshot(int channel);

    native int native_setAppOrientation(int nOrientation, int channel);

    native int native_enablePreviewMirror(boolean enable, int channel);

}
