/*
 * Declares callbacks for an account flow: login success or failure, verification code requests,
 * sign-up outcome, automatic login, going to the login page and generic errors.
 */
package com.zego.videoconference.business.activity.account;

public interface IAccount {

    /**
     * 登录成功
     */
    void onLoginSuccess();


    /**
     * 登录失败
     */
    void onLoginFailed(int errorCode);

    /***
     * 请求验证码
     */
    void requestVerifyCode();


    /**
     * 注册成功
     *
     * @param isLoginWhenRegister 是否已经在注册成功的时候已经登录
     */
    void onSignUpSuccess(boolean isLoginWhenRegister);

    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * 去登录页
     */
    void toLoginActivity();

    void onError(int error);
}
