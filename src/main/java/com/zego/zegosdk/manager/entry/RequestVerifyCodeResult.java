package com.zego.zegosdk.manager.entry;

/**
 * Receives the reply to a verification code request as raw response JSON.
 */
public interface RequestVerifyCodeResult {

    /**
     * 获取验证码回调
     * @param seq sdk 生成的seq
     * @param code error code
     * @param resultJson 请求响应的地方
     */
    void onRequestVerifyCodeResponse(int seq, int code, String resultJson);
}
