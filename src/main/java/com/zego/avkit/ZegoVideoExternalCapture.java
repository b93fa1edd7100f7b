package com.zego.avkit;

import android.graphics.SurfaceTexture;

import com.zego.ZegoSDK;

/**
 * 外部视频采集，该模块用于向 SDK 传入外部采集的视频数据。
 */
public final class ZegoVideoExternalCapture
{
    /**
     * 视频填充方式：黑边
     */

    public static final int kZegoVideoExternalCaptureFillModeBlackBar = 0;

    /**
     * 视频填充方式：裁切
     */
    public static final int kZegoVideoExternalCaptureFillModeCrop = 1;

    /**
     * 视频填充方式：拉伸
     */
    public static final int kZegoVideoExternalCaptureFillModeStretch = 2;

    /**
     * 视频采集数据格式
     */

    public static final int kZegoVideoExternalCapturePixelBufferTypeUnknown = 0;

    /**
     * The non-zero buffer types are distinct powers of two: 1, 2, 4, 8 and 16.
     */
    public static final int kZegoVideoExternalCapturePixelBufferTypeMemory = 1;

    public static final int kZegoVideoExternalCapturePixelBufferTypeCVPixelBuffer = 2;

    public static final int kZegoVideoExternalCapturePixelBufferTypeSurfaceTexture = 4;

    public static final int kZegoVideoExternalCapturePixelBufferTypeGLTexture2D = 8;

    public static final int kZegoVideoExternalCapturePixelBufferTypeEncodedFrame = 16;

    private ZegoVideoExternalCapture(){
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs, then the same object for every caller.
     */
    private static ZegoVideoExternalCapture sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoExternalCapture getInstance(){
        if (sInstance == null) {
            sInstance = new ZegoVideoExternalCapture();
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
    public void registerCallback(IZegoVideoExternalCaptureCallback callback){
        native_registerCallback(callback);
    }

    /**
     * 
     * 开启或关闭外部采集
     * 
     * @param channel 通道
     * @param enable true 数据采用外部采集，false 为 SDK 内部采集
     * @param format 采集数据格式
     * @return 错误码
     * 
     */
    public int enableCapture(int channel, boolean enable, int format){
        // format takes a kZegoVideoExternalCapturePixelBufferType value. enable false returns the
        // channel to SDK internal capture.
        return native_enableCapture(channel, enable, format);
    }

    /**
     * 
     * 设置填充模式 
     * 
     * @param mode 填充模式
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setFillMode(int mode, int channel){
        // mode is BlackBar (0), Crop (1) or Stretch (2). mode comes before channel here.
        return native_setFillMode(mode, channel);
    }

    /**
     * 
     * 向 SDK 内部传入采集视频帧的内存数据 
     * 
     * @param channel 通道
     * @param buf 视频帧数据
     * @param param 视频帧参数
     * @param refTime 时间戳
     * @param extInfo 扩展信息
     * @return 错误码
     * 
     */
    public int getIncomingMemory(int channel, byte[] buf, ZegoVideoExternalCaptureFrame param, long refTime, long extInfo){
        // param describes buf: width, height, strides, rotation and pixel format, set through
        // ZegoVideoExternalCaptureFrame. Both go to native code as given.
        return native_getIncomingMemory(channel, buf, param, refTime, extInfo);
    }

    /**
     * 
     * 获取用于传入外部采集数据的 SurfaceTexture
     * 
     * @param channel 通道
     * @return SurfaceTexture
     * 
     */
    public SurfaceTexture getSurfaceTexture(int channel){
        // Returns whatever texture native code supplies for the channel. This wrapper does not
        // create one.
        return native_getSurfaceTexture(channel);
    }

    native void native_registerCallback(IZegoVideoExternalCaptureCallback callback);

    native int native_enableCapture(int bufType, boolean enable, int pixelFormat);

    native int native_setFillMode(int mode, int channel);

    native int native_getIncomingMemory(int channel, byte[] buf, ZegoVideoExternalCaptureFrame param, long refTime, long extInfo);

    native SurfaceTexture native_getSurfaceTexture(int bufType);

}
