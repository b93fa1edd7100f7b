package com.zego.appdc.conference;

/**
 * 获取参会成员结果通知
 */
public interface IZegoConferenceGetAttendStatusCallback {
    /**
     * 获取参会状态统计结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param json JSON组合，总参会人数、总接受人数、拒绝人数、进行人数
     */
    void onGetAttendStatus(int errorCode, int state, String json);
}
