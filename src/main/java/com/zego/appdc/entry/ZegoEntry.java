/*
 * Java front of the native account service: a lazily created singleton whose public methods each
 * pass their arguments unchanged to a matching native_ method. The int-returning requests give an
 * id at once and report later through the single registered IZegoEntryCallback, whose seq argument
 * is that id. Verification flows chain ids: a code request's id is passed as verifySeq to
 * checkVerificationCode, signUp, resetPassword, modifyPassword or loginWithVerificationCode, and
 * the result carries it back. For example, requestMobileVerificationCode returns 5,
 * checkVerificationCode(5, code) returns 6, and onCheckVerificationCode then arrives with seq 6
 * and verifySeq 5.
 */
package com.zego.appdc.entry;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoEntry} 账号服务：登录、注册、验证码、密码、国家区号与分享链接
 * Every request returns a positive request id; its result arrives later in {@link IZegoEntryCallback}.
 */
public final class ZegoEntry {

    /**
     * Touching the SDK singleton here makes sure it exists before any native call.
     */
    private ZegoEntry() {
        ZegoAPPDCSDK.getInstance();
    }

    /**
     * Set on the first getInstance call and then reused; the class has no other fields, so the
     * effect of every call lies behind the native_ methods.
     */
    private static ZegoEntry sInstance = null;

    public static ZegoEntry getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoEntry();
        }
        return sInstance;
    }

    /**
     * 注册回调，只支持注册一个回调；null 取消注册。
     */
    public void registerCallback(IZegoEntryCallback callback) {
        native_registerCallback(callback);
    }

    /**
     * Returns nothing, and IZegoEntryCallback has no logout result, so there is no id to wait for.
     */
    public void logout(String account) {
        native_logout(account);
    }

    /**
     * @param params 会议参数 JSON
     * {@see IZegoEntryCallback#onGenerateShareLink}
     */
    public int generateShareLink(String params, boolean shortUrl) {
        // shortUrl is passed through as is; the link comes back as shareUrl in
        // onGenerateShareLink, with the returned id as seq.
        return native_generateShareLink(params, shortUrl);
    }

    /**
     * @param countryCode 国家码，带 "+"
     * @param method 请求原因（注册、登录、找回密码、绑定…）
     * {@see IZegoEntryCallback#onVerificationCode}
     */
    public int requestMobileVerificationCode(String countryCode, String phoneNumber, int method) {
        return native_requestMobileVerificationCode(countryCode, phoneNumber, method);
    }

    /**
     * Same flow as the mobile variant: its id is the verifySeq that later calls take, and the
     * result comes through onVerificationCode.
     */
    public int requestMailVerificationCode(String mail, int method) {
        return native_requestMailVerificationCode(mail, method);
    }

    /**
     * Takes the id of an earlier request, the same kind of seq that doubleCheckLogin takes,
     * instead of a phone number or mail address.
     */
    public int requestDoubleCheckLoginVerificationCode(int seq) {
        return native_requestDoubleCheckLoginVerificationCode(seq);
    }

    public void setCountryConfigFile(String path) {
        native_setCountryConfigFile(path);
    }

    /**
     * Empty keyword lists every country.
     * {@see IZegoEntryCallback#onSearchCountryConfig}
     */
    public int searchCountryConfig(String keyword) {
        return native_searchCountryConfig(keyword);
    }

    /**
     * {@see IZegoEntryCallback#onVerifyPassword}
     */
    public int verifyPassword(String password) {
        return native_verifyPassword(password);
    }

    /**
     * @param verifySeq id of the code request
     * @return a new request id
     * {@see IZegoEntryCallback#onCheckVerificationCode}
     */
    public int checkVerificationCode(int verifySeq, String verificationCode) {
        return native_checkVerificationCode(verifySeq, verificationCode);
    }

    /**
     * {@see IZegoEntryCallback#onSignUp}
     */
    public int signUp(int verifySeq, String verificationCode, String name, String password, String email) {
        return native_signUp(verifySeq, verificationCode, name, password, email);
    }

    /**
     * Needs two earlier ids, loginSeq and the verifySeq of a code request, so both of those
     * requests must have been made first.
     */
    public int signUpByWeChat(int loginSeq, int verifySeq, String password, String name) {
        return native_signUpByWeChat(loginSeq, verifySeq, password, name);
    }

    /**
     * {@see IZegoEntryCallback#onResetPassword}
     */
    public int resetPassword(int verifySeq, String verificationCode, String newPassword) {
        return native_resetPassword(verifySeq, verificationCode, newPassword);
    }

    /**
     * {@see IZegoEntryCallback#onResetPassword}
     */
    public int modifyPassword(int verifySeq, String newPassword) {
        // Unlike resetPassword it takes no verification code string, only the id of the code
        // request.
        return native_modifyPassword(verifySeq, newPassword);
    }

    /**
     * Logs in again with the last session.
     * {@see IZegoEntryCallback#onLogin}
     */
    public int login() {
        // Takes no credentials; the result still comes through onLogin like the other login
        // variants.
        return native_login();
    }

    public int loginWithVerificationCode(int verifySeq, String verificationCode) {
        return native_loginWithVerificationCode(verifySeq, verificationCode);
    }

    public int loginWithMail(String mail, String password) {
        return native_loginWithMail(mail, password);
    }

    public int loginWithMobile(String countryCode, String phoneNumber, String password) {
        return native_loginWithMobile(countryCode, phoneNumber, password);
    }

    public int loginWithWeChat(String appId, String authCode) {
        return native_loginWithWeChat(appId, authCode);
    }

    public int doubleCheckLogin(int seq, String verificationCode) {
        return native_doubleCheckLogin(seq, verificationCode);
    }

    /**
     * @return seconds since the code request verifySeq was sent
     */
    public int getVerifyRequestElapseTime(int verifySeq) {
        // Answers through its return value, and no callback follows; for example, called 40 s
        // after the code request, it returns 40.
        return native_getVerifyRequestElapseTime(verifySeq);
    }

    /**
     * Bound to the native library through JNI; package-private, so the wrappers above are the
     * class's public surface.
     */
    native void native_registerCallback(IZegoEntryCallback callback);
    native void native_logout(String account);
    native int native_generateShareLink(String params, boolean shortUrl);
    native int native_requestMobileVerificationCode(String countryCode, String phoneNumber, int method);
    native int native_requestMailVerificationCode(String mail, int method);
    native int native_requestDoubleCheckLoginVerificationCode(int seq);
    native void native_setCountryConfigFile(String path);
    native int native_searchCountryConfig(String keyword);
    native int native_verifyPassword(String password);
    native int native_checkVerificationCode(int verifySeq, String verificationCode);
    native int native_signUp(int verifySeq, String verificationCode, String name, String password, String email);
    native int native_signUpByWeChat(int loginSeq, int verifySeq, String password, String name);
    native int native_resetPassword(int verifySeq, String verificationCode, String newPassword);
    native int native_modifyPassword(int verifySeq, String newPassword);
    native int native_login();
    native int native_loginWithVerificationCode(int verifySeq, String verificationCode);
    native int native_loginWithMail(String mail, String password);
    native int native_loginWithMobile(String countryCode, String phoneNumber, String password);
    native int native_loginWithWeChat(String appId, String authCode);
    native int native_doubleCheckLogin(int seq, String verificationCode);
    native int native_getVerifyRequestElapseTime(int verifySeq);
}
