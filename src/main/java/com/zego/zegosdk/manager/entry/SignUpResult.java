package com.zego.zegosdk.manager.entry;

/**
 * Receives the sign-up outcome with both an error code and a success flag.
 */
public interface SignUpResult {

    /**
     * 注册回调.
     * @param seq sdk 生成的seq
     * @param code 错误码
     * @param requestType 请求类型
     * @param userName 用户名
     * @param resultJson 请求响应的地方
     * @param success 是否操作成功
     */
    void onSignUpResponse(int seq, int code, int requestType, String userName,
                          String resultJson, boolean success);

}
