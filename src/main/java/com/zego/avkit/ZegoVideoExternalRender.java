/*
 * Lazily created singleton that passes external-render settings to native code. registerCallback
 * hands the listener over, and enable switches external rendering per channel. The private
 * constructor calls ZegoSDK.getInstance() before any instance exists.
 */
package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 外部渲染，该模块用于管理使用外部提供的渲染器接收预览或推流的视频数据。
*/
public final class ZegoVideoExternalRender
{


    private ZegoVideoExternalRender()
    {
        ZegoSDK.getInstance();
    }

    /**
     * Null until the first getInstance call, and never reset after it.
     */
    private static ZegoVideoExternalRender sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoExternalRender getInstance()
    {
        if (sInstance == null) {
            sInstance = new ZegoVideoExternalRender();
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
    public void registerCallback(IZegoVideoExternalRenderCallback callback)
    {
        native_registerCallback(callback);
    }

    /**
     * 
     * 是否开启外部渲染
     * 
     * @param enable true 代表开启外部渲染，false 不开启外部渲染
     * @param channel 通道
     * 
     */
    public void enable(boolean enable, int channel)
    {
        native_enable(enable, channel);
    }

    native void native_registerCallback(IZegoVideoExternalRenderCallback callback);

    /**
     * Gets enable's two arguments unchanged, with the channel passed as nChnel.
     */
    native void native_enable(boolean enable, int nChnel);

}
