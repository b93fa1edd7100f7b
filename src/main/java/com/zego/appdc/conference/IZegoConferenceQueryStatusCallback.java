package com.zego.appdc.conference;

/**
 * 查询会议状态结果通知
 */
public interface IZegoConferenceQueryStatusCallback {
    /**
     * 查询会议状态结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param status 会议状态（参考ZegoConferenceStatus）
     * @param attendStatus 参会状态
     */
    void onQueryStatus(int errorCode, int state, int status, int attendStatus);
}
