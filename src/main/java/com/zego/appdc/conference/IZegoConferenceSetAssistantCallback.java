package com.zego.appdc.conference;

/**
 * 设置会议助理结果通知
 */
public interface IZegoConferenceSetAssistantCallback {
    /**
     * 设置会议助理结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onSetAssistant(int errorCode, int state);
}
