package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 视频滤镜，该模块用于设置美颜及滤镜效果。
 */
public final class ZegoVideoFilter
{

    private ZegoVideoFilter(){
        // Called for its effect only; the returned SDK object is not kept.
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs, then always the same object.
     */
    private static ZegoVideoFilter sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoFilter getInstance(){
        if (sInstance == null) {
            sInstance = new ZegoVideoFilter();
        }

        return sInstance;
    }

    /**
     * 
     * 设置美颜功能
     * 
     * @param beautifyMask 美颜功能
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int enableBeautifying(int beautifyMask, int channel){
        // beautifyMask is forwarded unchanged as a single int.
        return native_enableBeautifying(beautifyMask, channel);
    }


    /**
     * 
     * 设置磨皮步长
     * @param step 磨皮步长
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setPolishStep(float step, int channel){
        // step and the factors below are floats passed to native code with no range check in this
        // class.
        return native_setPolishStep(step, channel);
    }


    /**
     * 
     * 设置磨皮系数
     * @param factor 磨皮系数
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setPolishFactor(float factor, int channel){
        return native_setPolishFactor(factor, channel);
    }


    /**
     * 
     * 设置美白系数
     * @param factor 美白系数
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setWhiteFactor(float factor, int channel){
        return native_setWhiteFactor(factor, channel);
    }


    /**
     * 
     * 设置锐化系数
     * @param factor 锐化系数
     * @param channel 通道
     * @return 错误码
     * 
     */
    public int setSharpenFactor(float factor, int channel){
        return native_setSharpenFactor(factor, channel);
    }


    /**
     * 
     * 设定滤镜
     * @param channel 通道
     * @param factor 滤镜种类
     * @return 错误码
     * 
     */
    public int setFilter(int channel, int factor){
        // The order is (channel, factor), the reverse of the other setters in this class, which
        // take channel last.
        return native_setFilter(channel, factor);
    }

    

    native int native_enableBeautifying(int beautifyMask, int channel);

    native int native_setPolishStep(float step, int channel);

    native int native_setPolishFactor(float factor, int channel);

    native int native_setWhiteFactor(float factor, int channel);

    native int native_setSharpenFactor(float factor, int channel);

    native int native_setFilter(int channel, int factor);

}
