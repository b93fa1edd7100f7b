package com.zego.appdc.entry;

/**
 *
 * {@link IZegoEntryCallback} 账号服务回调接口定义
 * Results of the ZegoEntry requests: the first int is the request id the call returned, the second
 * the error code (0 = ok).
 */
public interface IZegoEntryCallback {

    /**
     * Result of requestMobileVerificationCode / requestMailVerificationCode.
     */
    void onVerificationCode(int seq, int errorCode, String accountInfoJson);

    /**
     * Result of checkVerificationCode; verifySeq is the id of the code request that was checked.
     */
    void onCheckVerificationCode(int seq, int errorCode, int verifySeq, int bindStatus, boolean activated);

    void onSignUp(int seq, int errorCode, int verifySeq, String accountInfoJson, String account, boolean canLogin);

    /**
     * Result of resetPassword and modifyPassword.
     */
    void onResetPassword(int seq, int errorCode, int verifySeq, String accountInfoJson, String account, boolean canLogin);

    void onVerifyPassword(int seq, int errorCode);

    /**
     * Result of every login variant.
     */
    void onLogin(int seq, int errorCode, int verifySeq, String jsonResult, String account, String accountInfoJson);

    /**
     * Pushed when the account information changes on the server.
     */
    void onAccountUpdate(String accountInfoJson);

    void onGenerateShareLink(int seq, int errorCode, String shareUrl);

    void onSearchCountryConfig(int seq, int errorCode, String countryListJson);
}
