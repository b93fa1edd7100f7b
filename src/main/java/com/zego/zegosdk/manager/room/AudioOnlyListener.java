package com.zego.zegosdk.manager.room;

/**
 * 音视频模式切换时的监听
 *
 * 在默认的音视频通信模式下，如果不开启音频通信模式，则不必实现此接口
 */
public interface AudioOnlyListener {

    /**
     * 当房间内的成员切换音视频模式时，房间内的其他成员将收到此回调
     *
     * @param audioFuncOnly true 音频模式 ; false 音视频模式
     */
    void onSwitch(boolean audioFuncOnly);
}
