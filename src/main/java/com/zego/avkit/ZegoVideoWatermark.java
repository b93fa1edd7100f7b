package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 视频水印，该模块用于设置直播视频画面水印。
 * 
 * 可在预览或推流视频画面中添加指定大小位置的图片。
 */
public final class ZegoVideoWatermark
{

    private ZegoVideoWatermark()
    {
        // Called for its effect only; the returned SDK object is not kept.
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs, then always the same object.
     */
    private static ZegoVideoWatermark sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoWatermark getInstance()
    {
        if (sInstance == null) {
            sInstance = new ZegoVideoWatermark();
        }

        return sInstance;
    }

    /**
     * 
     * 设置水印图片
     * 
     * @param filePath 水印图片文件路径
     * @param channel 通道
     * 
     */
    public void setImageFilePath(String filePath, int channel)
    {
        // Only the path string is passed. The file is not opened or checked in Java.
        native_setImageFilePath(filePath, channel);
    }


    /**
     * 
     * 设置推流画面中水印的显示区域
     * 
     * @param x 横坐标
     * @param y 纵坐标
     * @param width 宽
     * @param height 高
     * @param channel 通道
     * 
     */
    public void setPublishRect(int x, int y, int width, int height, int channel){
        // The values pass through unchecked. For example, x 20 with width 100 spans 20 to 120
        // across. This is set apart from setPreviewRect.
        native_setPublishRect(x, y, width, height, channel);
    }


    /**
     * 
     * 设置预览画面中水印的显示区域
     * 
     * @param x 横坐标
     * @param y 纵坐标
     * @param width 宽
     * @param height 高
     * @param channel 通道
     * 
     */
    public void setPreviewRect(int x, int y, int width, int height, int channel){
        native_setPreviewRect(x, y, width, height, channel);
    }


    native void native_setImageFilePath(String filePath, int channel);

    native void native_setPreviewRect(int x, int y, int width, int height, int channel);

    native void native_setPublishRect(int x, int y, int width, int height, int channel);

}
