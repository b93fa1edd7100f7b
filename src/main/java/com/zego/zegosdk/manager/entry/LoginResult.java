package com.zego.zegosdk.manager.entry;

public interface LoginResult {
    /**
     * Login method names; interface fields are implicitly public static final, so these are shared
     * constants.
     */
    String TYPE_WECHAT = "wechat";
    String TYPE_CELLPHONE = "cellphone";
    String TYPE_EMAIL = "email";
    String TYPE_SESSIONID = "sessionid";

    /**
     *
     * @param seq  sdk 生成的seq
     * @param error 错误码
     * @param requestType 请求类型
     * @param userID 用户 ID
     * @param userName 用户名
     * @param resultJson 请求响应的地方
     *
     */
    void onLoginResponse(int seq, int error, int requestType, String userID, String userName, String resultJson);
}
