/*
 * Screen where the user types a code that was sent to a phone or a mail address. The three static
 * starters pack the account and flow into Intent extras, and onViewInflated reads them back into
 * fields. The VerifyLayout fill listener sends the code to ZegoEntryManager.checkVerificationCode.
 * When the check succeeds, mRequestSource picks the next step: password reset, profile completion,
 * code login, binding a mail account then logging in, WeChat sign-up, or binding a phone.
 * mVerifySequence and mVerifyCode carry the accepted sequence and code into those later requests,
 * and a successful resend replaces the sequence.
 */
package com.zego.videoconference.business.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

/**
 * 输入验证码页面
 */
public class VerifyCodeActivity extends NormalActivity {

    private static final String TAG = "VerifyCodeActivity";
    /**
     * 手机号注册的验证码
     */
    public static final int CODE_TYPE_REGISTER_PHONE = 1;

    /**
     * 邮箱注册的验证码
     */
    public static final int CODE_TYPE_REGISTER_EMAIL = 2;
    /**
     * Intent extra keys that the static starters write and onViewInflated reads back. A starter
     * and the reader must use the same key, or the value silently falls back to its default.
     */
    public static final String PARAM_COUNTRY_CODE = "param_country_code";
    public static final String PARAM_PHONE = "param_phone";
    public static final String PARAM_MAIL = "param_mail";
    public static final String PARAM_VERIFY_SEQ = "param_verify_seq";
    /**
     * Carries registerSeq from verifyEmailRegisterBindPhone. It becomes mSeqForBinding, the
     * earlier sequence later passed to bindEmail or signUpByWeChat.
     */
    public static final String PARAM_VERIFY_MAIL_FOR_BINDING_SEQ = "param_verify_mail_seq";
    public static final String PARAM_REQUEST_SOURCE = "param_request_source";
    public static final String PARAM_VERIFY_TYPE = "param_verify_type";
    public static final String PARAM_NAME = "param_name";
    public static final String PARAM_WXAUTH_CODE = "param_mWxAuthCode";
    private ZegoAppBarLayout mZegoAppbar;
    private VerifyLayout verifyLayout;
    private String mCountryCode;
    private String mPhone;
    private String mEmail;
    private String mVerifyCode;
    /**
     * Sequence of the code now shown in verifyLayout. It keys checkVerificationCode and is
     * replaced only when a resend returns a positive value.
     */
    private int mVerifySequence;
    private int mSeqForBinding;
    /**
     * One of the VerifyUtil.PAGE_ constants. It decides the analytics page name, the code type on
     * resend and the step taken after a correct code.
     */
    private int mRequestSource;
    /**
     * Decides which account verifyLayout shows and whether a resend goes to the phone or to the
     * mail address.
     */
    private int mVerifyType = CODE_TYPE_REGISTER_PHONE;
    private String mName;
    private String mWxAuthCode;

    /**
     * 校验手机验证码
     */
    public static void verifyPhoneRegister(AppCompatActivity activity, String countryCode,
                                           String phone, int requestSource, int sequence,
                                           String name) {
        // Only the extras a plain phone flow needs are set here, so mSeqForBinding reads back as 0
        // and mEmail and mWxAuthCode as null.
        Intent intent = new Intent();
        Class clazz = VerifyCodeActivity.class;
        intent.setClass(activity, clazz);
        intent.putExtra(PARAM_COUNTRY_CODE, countryCode);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_REQUEST_SOURCE, requestSource);
        intent.putExtra(PARAM_VERIFY_SEQ, sequence);
        intent.putExtra(PARAM_NAME, name);
        intent.putExtra(PARAM_VERIFY_TYPE, CODE_TYPE_REGISTER_PHONE);
        // Phone flows start with request code 6 and the mail flow with 7, so the caller can tell
        // the two results apart.
        activity.startActivityForResult(intent, 6);
    }

    /**
     * 校验手机验证码
     * 用于 邮箱注册后绑定手机号
     */
    public static void verifyEmailRegisterBindPhone(AppCompatActivity activity, String countryCode,
                                                    String phone, int requestSource,
                                                    int sequence, String name, int registerSeq,
                                                    String mEmail, String wxAuthCode) {
        // Adds the earlier registration sequence, the mail address and the WeChat auth code to the
        // phone extras. The bind branches of onCheckVerificationCodeSuccess need these after the
        // phone code is accepted.
        Intent intent = new Intent();
        Class clazz = VerifyCodeActivity.class;
        intent.setClass(activity, clazz);
        intent.putExtra(PARAM_COUNTRY_CODE, countryCode);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_REQUEST_SOURCE, requestSource);
        intent.putExtra(PARAM_VERIFY_SEQ, sequence);
        intent.putExtra(PARAM_VERIFY_MAIL_FOR_BINDING_SEQ, registerSeq);
        intent.putExtra(PARAM_NAME, name);
        intent.putExtra(PARAM_WXAUTH_CODE, wxAuthCode);
        intent.putExtra(PARAM_MAIL, mEmail);
        intent.putExtra(PARAM_VERIFY_TYPE, CODE_TYPE_REGISTER_PHONE);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * 校验邮箱验证码
     */
    public static void verifyEmailRegister(AppCompatActivity activity, String mail,
                                           int requestSource, int sequence) {
        // Sets only mail, source and sequence. mVerifyType becomes CODE_TYPE_REGISTER_EMAIL, so
        // verifyLayout shows the mail address and resends use requestMailVerificationCode.
        Intent intent = new Intent();
        Class clazz = VerifyCodeActivity.class;
        intent.setClass(activity, clazz);
        intent.putExtra(PARAM_MAIL, mail);
        intent.putExtra(PARAM_REQUEST_SOURCE, requestSource);
        intent.putExtra(PARAM_VERIFY_SEQ, sequence);
        intent.putExtra(PARAM_VERIFY_TYPE, CODE_TYPE_REGISTER_EMAIL);
        activity.startActivityForResult(intent, 7);
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        mZegoAppbar = findViewById(R.id.zego_appbar_layout);
        verifyLayout = findViewById(R.id.login_verify_layout);
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both sequences and to -1 for the source. No case
        // handles -1, so both switches on mRequestSource only log an error for it.
        mVerifySequence = intent.getIntExtra(PARAM_VERIFY_SEQ, 0);
        mSeqForBinding = intent.getIntExtra(PARAM_VERIFY_MAIL_FOR_BINDING_SEQ, 0);
        mRequestSource = intent.getIntExtra(PARAM_REQUEST_SOURCE, -1);
        mVerifyType = intent.getIntExtra(PARAM_VERIFY_TYPE, CODE_TYPE_REGISTER_PHONE);
        mCountryCode = intent.getStringExtra(PARAM_COUNTRY_CODE);
        mPhone = intent.getStringExtra(PARAM_PHONE);
        mEmail = intent.getStringExtra(PARAM_MAIL);
        mName = intent.getStringExtra(PARAM_NAME);
        mWxAuthCode = intent.getStringExtra(PARAM_WXAUTH_CODE);
        // The fields must be filled first, because initVerifyLayout reads mVerifyType, mPhone,
        // mCountryCode, mEmail and mVerifySequence.
        initAppBarLayout();
        initVerifyLayout();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_verify_code;
    }

    private void initAppBarLayout() {
        // appbar
        mZegoAppbar = findViewById(R.id.zego_appbar_layout);
        mZegoAppbar.setBackPressedCallback((View view) -> {
            onBackPressed();
        });
    }

    /**
     * 初始化弹层
     */
    private void initVerifyLayout() {
        // A phone account is shown with its country code, while a mail account gets an empty
        // country code.
        if (mVerifyType == CODE_TYPE_REGISTER_PHONE) {
            verifyLayout.setAccount(mPhone, mCountryCode);
        } else {
            verifyLayout.setAccount(mEmail, "");
        }
        // verifyLayout calls back with the entered code, which goes straight to the server check.
        verifyLayout.setOnFillListener((code) -> {
            checkVerificationCode(code);
        });
        verifyLayout.setOnResendClickListener((View v) -> {
            resendVerifyCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Gives verifyLayout the current sequence and starts its resend countdown.
        // resendVerifyCode repeats both steps with the new sequence.
        verifyLayout.setSequence(mVerifySequence);
        verifyLayout.startCountTime();
    }

    /**
     * 验证码校验
     */
    public void checkVerificationCode(String code) {
        // Stored because the success branches pass the code on to ResetPwdActivity,
        // PerfectInfoActivity or the login request.
        mVerifyCode = code;
        showLoading();
        ZegoEntryManager.getInstance().checkVerificationCode(
                mVerifySequence, code, (seq, errorCode, verificationType, bindStatus, activated) -> {

                    // The outcome is tracked with the page name from getVerifySourcePage and the
                    // raw error code, before the loading view is removed.
                    ZegoAnalytics.track("Get_Code_Result",
                            "current_page", getVerifySourcePage(),
                            "error_code", String.valueOf(errorCode));

                    dismissLoading();
                    // Any non-zero error code counts as a failed check. bindStatus and activated
                    // from the response are used only on success.
                    if (errorCode != 0) {
                        onCheckVerificationCodeFailed(errorCode);
                    } else {
                        onCheckVerificationCodeSuccess(bindStatus, activated);
                    }
                });
    }

    /**
     * 校验失败
     */
    public void onCheckVerificationCodeFailed(int errorCode) {
        // ZegoError picks the message for errorCode, with verification_code_error as the second
        // argument. Error type 0 shows a top warning and any other type shows a centred toast.
        int stringId = ZegoError.getErrorStringID(errorCode, R.string.verification_code_error);
        int type = ZegoError.getErrorType(errorCode);
        if (type == 0) {
            showTopWarning(stringId);
        } else {
            ToastUtils.showCenterToast(stringId);
        }
    }


    /**
     * Maps mRequestSource to the page name sent with analytics events. Sources without a case,
     * such as PAGE_WX_VERIFY or the default -1, give "unknown" and log an error.
     */
    private String getVerifySourcePage() {
        String page = "unknown";
        switch (mRequestSource) {
            case VerifyUtil.PAGE_REGISTER_PHONE:
                page = "cellphone_signup";
                break;
            case VerifyUtil.PAGE_REGISTER_EMAIL:
                page = "email_signup";
                break;
            case VerifyUtil.PAGE_LOGIN_PHONE_VERIFY_CODE:
                page = "cellphone_code_login";
                break;
            case VerifyUtil.PAGE_REGISTER_WECHAT_BIND_PHONE:
                page = "wechat_login_bind_cellphone";
                break;
            case VerifyUtil.PAGE_REGISTER_EMAIL_BIND_PHONE:
                page = "email_signup_bind_cellphone";
                break;
            case VerifyUtil.PAGE_FORGETPWD_PHONE:
                page = "cellphone_retrieve";
                break;
            case VerifyUtil.PAGE_FORGETPWD_EMAIL:
                page = "email_retrieve";
                break;
            default:
                Logger.e(TAG, "getVerifySourcePage() error mRequestSource = " + mRequestSource);
                break;
        }
        return page;
    }

    /**
     * 校验成功, 同时接收绑定状态和是否已激活的参数
     */
    public void onCheckVerificationCodeSuccess(int bindStatus, boolean activated) {
        Logger.i(TAG, "onCheckVerificationCodeSuccess()"
                + "  : bindStatus = " + bindStatus
                + ", activated = " + activated
                + ", mRequestSource = " + mRequestSource);
        // mRequestSource picks the next step. The accepted mVerifySequence and mVerifyCode are
        // handed on because the next request needs them.
        switch (mRequestSource) {
            case VerifyUtil.PAGE_FORGETPWD_PHONE:
            case VerifyUtil.PAGE_FORGETPWD_EMAIL:
                // Both forgot-password sources, phone and mail, go to the reset screen with the
                // same sequence and code.
                ResetPwdActivity.launchActivity(this, mVerifySequence, mVerifyCode);
                break;
            case VerifyUtil.PAGE_REGISTER_PHONE:
                // Phone sign-up continues on PerfectInfoActivity with the accepted sequence and
                // code and the bind status from the check.
                SignUpInfo info = new SignUpInfo();
                info.setSignSeq(mVerifySequence);
                info.setSignCode(mVerifyCode);
                info.setBindStatus(bindStatus);
                PerfectInfoActivity.lunchActivity(this, info);
                break;
            case VerifyUtil.PAGE_LOGIN_PHONE_VERIFY_CODE: {
                loginWithVerificationCode(activated);
                break;
            }
            // If the account is activated, bindEmail runs with mSeqForBinding and empty strings,
            // and login follows only when it returns 0. Otherwise the profile screen gets both
            // sequences, the code and the mail address.
            case VerifyUtil.PAGE_REGISTER_EMAIL_BIND_PHONE:
                if (activated) {
                    showLoading();
                    // Each callback removes the loading view, and it is shown again before login,
                    // so it stays visible across the two chained requests.
                    ZegoPersonManager.getInstance().bindEmail(mSeqForBinding, "", "", (seq2, errorCode1, user) -> {
                        dismissLoading();
                        Logger.i(TAG, "bindEmail()"
                                + "  : seq2 = " + seq2
                                + ", errorCode1 = " + errorCode1
                                + ", user = " + user);
                        if (errorCode1 == 0) {
                            showLoading();
                            ZegoEntryManager.getInstance().login(
                                    (seq, errorCode, verificationId, token, configInfoJson, isStudioClient) -> {
                                        dismissLoading();
                                        if (errorCode == 0) {
                                            onLoginSuccess();
                                        } else {
                                            onLoginFailed(errorCode);
                                        }
                                    });
                        } else {
                            showTopWarning(ZegoError.getErrorStringID(errorCode1, R.string.bind_email_failed));
                        }
                    });
                } else {
                    SignUpInfo info2 = new SignUpInfo();
                    info2.setPreSeq(mSeqForBinding);
                    info2.setSignSeq(mVerifySequence);
                    info2.setSignCode(mVerifyCode);
                    info2.setEmail(mEmail);
                    info2.setBindStatus(bindStatus);
                    PerfectInfoActivity.lunchActivity(this, info2);
                }
                break;
            // An accepted mail sign-up code moves on to binding a phone, passing the mail sequence
            // and address.
            case VerifyUtil.PAGE_REGISTER_EMAIL:
                BindingPhoneActivity.startBindingActivity(this, false,
                        "", 1,
                        mVerifySequence, mEmail, "");
                break;
            // An activated account signs up directly with mSeqForBinding, mVerifySequence and
            // mName. Otherwise PerfectInfoActivity gets both sequences, the code and mWxAuthCode,
            // marked as a WeChat sign-up.
            case VerifyUtil.PAGE_REGISTER_WECHAT_BIND_PHONE:
                if (activated) {
                    Logger.i(TAG, "onCheckVerificationCodeSuccess() mSeqForBinding = " + mSeqForBinding + ",mVerifySequence = " + mVerifySequence);
                    showLoading();
                    ZegoEntryManager.getInstance().signUpByWeChat(mSeqForBinding, mVerifySequence, "", mName, (seq, errorCode, userID, username, token, activated1) -> {
                        dismissLoading();
                        ZegoAnalytics.track("Sign_Up_Result", "sign_up_type", "wechat",
                                "error_code", String.valueOf(errorCode));
                        // Error codes 0 and 12 both take the success path, which receives the
                        // activated flag from this sign-up response rather than from the code
                        // check.
                        if (errorCode == 0 || errorCode == 12) {
                            SignUpUtil.onSignUpSuccess(this, activated1);
                        } else {
                            SignUpUtil.onSignUpFailed(errorCode);
                        }
                    });
                } else {
                    SignUpInfo info3 = new SignUpInfo();
                    info3.setPreSeq(mSeqForBinding);
                    info3.setSignSeq(mVerifySequence);
                    info3.setSignCode(mVerifyCode);
                    info3.setSignupWithWx(true);
                    info3.setBindStatus(bindStatus);
                    info3.setWxAuthCode(mWxAuthCode);
                    PerfectInfoActivity.lunchActivity(this, info3);
                }
                break;
            default:
                Logger.e(TAG, "onCheckVerificationCodeSuccess() error mRequestSource = " + mRequestSource);
                break;
        }
    }

    /**
     * 校验码登录
     */
    public void loginWithVerificationCode(boolean activated) {
        showLoading();
        // Logs in with the accepted sequence and code. On 10013 the verificationId from the
        // response goes to ActiveActivity instead of being reported as a failure.
        ZegoEntryManager.getInstance().login(mVerifySequence, mVerifyCode,
                (seq, errorCode, verificationId, token, configJson, isStudioClient) -> {
                    dismissLoading();

                    if (errorCode == 0) {
                        onLoginSuccess();
                    } else if (errorCode == 10013) {
                        // 账号需要激活
                        ActiveActivity.launchActivity(this, verificationId);
                    } else {
                        onLoginFailed(errorCode);
                    }
                });
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        // Opens the main screen with a slide-in-from-right transition.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 登录失败
     */
    public void onLoginFailed(int errorCode) {
        // The checks run in order and each returns early, so only codes other than 4, and other
        // than 8 and 9 when isPersonalVersionAvailable() is false, reach the ZegoError lookup.
        // When that flag is true, 8 and 9 fall through to the lookup instead of opening the
        // dialog.
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()
                && (errorCode == 8
                || errorCode == 9)) {
            ZegoAlertDialog.newInstance(getString(R.string.this_account_not_existed),
                    getString(R.string.enterprise_account_not_existed_description),
                    "ZegoAlertDialog_DEFAULT_OK",
                    null,
                    true
            ).show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            return;
        }

        if (errorCode == 4) {
            showTopWarning(R.string.account_or_pwd_error);
            return;
        }

        int strId = ZegoError.getErrorStringID(errorCode, R.string.login_failed);
        int type = ZegoError.getErrorType(errorCode);
        if (type == 0) {
            showTopWarning(strId);
        } else {
            ToastUtils.showCenterToast(strId);
        }
    }

    /**
     * 重新发送验证码
     */
    private void resendVerifyCode() {
        boolean isMobile = true;
        // Mail codes (e-mail sign-up and e-mail password reset) are resent by mail.
        if (mVerifyType == CODE_TYPE_REGISTER_EMAIL) {
            isMobile = false;
        }
        // The code type comes from the source page, not from mVerifyType. For example, source
        // PAGE_REGISTER_EMAIL (7) gives type 128.
        int type = VerifyUtil.getCodeType(mRequestSource);
        showLoading();
        ZegoAnalytics.track("Get_Code_Resend");
        int newSequence;
        if (isMobile) {
            // The returned sequence replaces the old one only after the check below. After a failed
            // request, mVerifySequence therefore keeps the earlier value.
            newSequence = requestMobileVerificationCode(mCountryCode, mPhone, type);
        } else {
            newSequence = requestMailVerificationCode(mEmail, type);
        }
        // A non-positive return is treated as an immediate failure. The loading view is dismissed
        // here and error code 4 is reported, as the VerifyUtil request methods do.
        if (newSequence <= 0) {
            dismissLoading();
            Logger.e(TAG, "requestMobileVerificationCode() error mVerifySequence = " + newSequence);
            VerifyUtil.onRequestVerifyCodeFailed(this, 4);
            return;
        }
        // Unlike the VerifyUtil request methods, a resend stays on this screen. It swaps the
        // sequence and restarts the countdown instead of opening a new VerifyCodeActivity.
        mVerifySequence = newSequence;
        verifyLayout.setSequence(mVerifySequence);
        verifyLayout.startCountTime();
    }


    /**
     * 请求手机号验证码
     */
    private int requestMobileVerificationCode(String countryCode, String phone, int codeType) {
        // Returns the sequence from ZegoEntryManager directly. The callback only removes the
        // loading view and reports a non-zero error, and its seq is not used.
        return ZegoEntryManager.getInstance().requestMobileVerificationCode(
                countryCode, phone, codeType, (seq, errorCode, mobileDesc) -> {
                    dismissLoading();

                    if (errorCode == 0) {
                        Logger.i(TAG, "onRequestVerifyCodeResponse() ");
                    } else {
                        VerifyUtil.onRequestVerifyCodeFailed(this, errorCode);
                    }
                });
    }

    /**
     * 请求邮箱验证码
     */
    private int requestMailVerificationCode(String mail, int mCodeType) {
        // Same shape as the phone variant: the return value is the sequence, and the callback only
        // handles loading and errors.
        return ZegoEntryManager.getInstance().requestMailVerificationCode(mail, mCodeType,
                (seq, errorCode, accountInfoJson) -> {
                    dismissLoading();
                    if (errorCode != 0) {
                        VerifyUtil.onRequestVerifyCodeFailed(this, errorCode);
                    }
                });
    }
}
