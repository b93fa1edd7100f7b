package com.zego.avkit;

import com.zego.ZegoSDK;

/**
 * 视频控件，该模块用于管理推流和拉流视频的渲染视图，以及渲染相关的视频信息设置。
 */
public final class ZegoVideoView
{
    /**
     * 视频画面显示方式：等比缩放，完整显示画面
     */
    public static final int kZegoVideoViewModeScaleAspectFit = 0;

    /**
     * 视频画面显示方式：等比缩放铺满视窗，超出部分裁剪
     */
    public static final int kZegoVideoViewModeScaleAspectFill = 1;

    /**
     * 视频画面显示方式：填满视窗，画面可能变形
     */
    public static final int kZegoVideoViewModeScaleToFill = 2;

    private ZegoVideoView(){
        // Called for its effect only; the returned SDK object is not kept.
        ZegoSDK.getInstance();
    }

    /**
     * Null until getInstance first runs, then always the same object.
     */
    private static ZegoVideoView sInstance = null;

    /**
     * 
     * 获取单例对象。
     * 
     * @return 类的单例
     * 
     */
    public static ZegoVideoView getInstance(){
        if (sInstance == null) {
            sInstance = new ZegoVideoView();
        }

        return sInstance;
    }

    /**
     * 
     * 更新视频画面目标视图
     * 
     * @param view 目标视图
     * @param streamId 流名称
     * @return 错误码
     * 
     */
    public int update(Object view, String streamId){
        // Views here are keyed by stream name, not by channel as in ZegoVideoPreview.
        return native_update(view, streamId);
    }


    /**
     * 
     * 设置视频显示模式
     * 
     * @param mode 视频显示模式
     * @param streamId 流名称
     * @return 错误码
     * 
     */
    public int setMode(int mode, String streamId){
        // mode is ScaleAspectFit (0), ScaleAspectFill (1) or ScaleToFill (2).
        return native_setMode(mode, streamId);
    }


    /**
     * 
     * 设置视频旋转角度
     * 
     * @param rotation 旋转角度
     * @param streamId 流名称
     * @return 错误码
     * 
     */
    public int setRotation(int rotation, String streamId){
        return native_setRotation(rotation, streamId);
    }

    /**
     * 
     * 设置背景色
     * 
     * @param color 背景色
     * @param streamId 流名称
     * @return 错误码
     * 
     */
    public int setBackgroundColor(int color, String streamId){
        // color is a single int forwarded unchanged for the named stream.
        return native_setBackgroundColor(color, streamId);
    }


    native int native_update(Object view, String streamId);

    native int native_setMode(int nMode, String streamId);

    native int native_setRotation(int nRotation, String streamId);

    native int native_setBackgroundColor(int color, String streamId);

}
