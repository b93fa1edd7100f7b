package com.zego.zegosdk.manager.entry;

/**
 * Receives a verification code check result with separate error code and success flag.
 */
public interface CheckVerifyCodeResult {

    /**
     * 验证码校验回调
     * @param seq sdk 生成的seq
     * @param error 错误码
     * @param requestType 请求类型
     * @param retryTime 重发时间
     * @param success 是否操作成功
     */
    void onCheckVerificationCodeResponse(int seq, int error, int requestType, int retryTime, boolean success);
}
