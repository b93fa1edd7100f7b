package com.zego.appdc.conference;

/**
 * 获取助理结果通知
 */
public interface IZegoConferenceGetAssistantCallback {
    /**
     * 获取助理结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param assistantArrayJson 返回助理列表（ZegoAssistant，只包含id和name）
     */
    void onGetAssistants(int errorCode, int state, String assistantArrayJson);
}
