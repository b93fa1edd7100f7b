/*
 * Static helpers that send a verification code and then open VerifyCodeActivity. The PAGE_
 * constants name the page a request comes from, and getCodeType turns that page into the code type
 * sent to ZegoEntryManager. The three request methods show loading, send the request and, when the
 * callback reports success, open VerifyCodeActivity with the returned seq and the same source.
 * Failures go through onRequestVerifyCodeFailed, whether they are immediate (a sequence of 0 or
 * less) or arrive in the callback. VerifyCodeActivity also uses getCodeType and
 * onRequestVerifyCodeFailed when it resends a code.
 */
package com.zego.videoconference.business.activity.account;

import androidx.appcompat.app.AppCompatActivity;

import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

import java.lang.ref.WeakReference;

/**
 * 工具类, 静态方法
 */
public final class VerifyUtil {

    private static final String TAG = "VerifyUtil";
    /**
     * 未知注册来源
     */
    public static final int PAGE_REGISTER_UNKNOWN = -1;

    /**
     * 从登录页从验证码登录过来的
     */
    public static final int PAGE_LOGIN_CODE = 0;

    /**
     * 从登录页从验证码登录过来的, 手机验证码
     */
    public static final int PAGE_LOGIN_PHONE_VERIFY_CODE = 15;
    /**
     * 从登录页从验证码登录过来的, 手机验证码, 需要激活
     */
    public static final int PAGE_LOGIN_PHONE_ACTIVE = 16;
    /**
     * 从登录页激活页面输入验证码
     */
    public static final int PAGE_ACTIVE_VERIFY = 11;

    /**
     * 微信注册，登录第一次登录时候检验验证码
     */
    public static final int PAGE_WX_VERIFY = 14;

    /**
     * 从登录页忘记密码流程过来的 手机
     */
    public static final int PAGE_FORGETPWD_PHONE = 3;
    /**
     * 从登录页忘记密码流程过来的 邮箱
     */
    public static final int PAGE_FORGETPWD_EMAIL = 4;
    /**
     * 从注册页 邮箱注册后 绑定手机的 验证码输入页面
     */
    public static final int PAGE_REGISTER_EMAIL_BIND_PHONE = 5;
    /**
     * 从注册页 手机注册 输入验证码过来的
     */
    public static final int PAGE_REGISTER_PHONE = 6;
    /**
     * 从注册页 邮箱注册 输入验证码过来的
     */
    public static final int PAGE_REGISTER_EMAIL = 7;

    /**
     * 从注册页 微信注册 输入验证码 过来的 绑定手机号页面
     */
    public static final int PAGE_REGISTER_WECHAT_BIND_PHONE = 13;

    /**
     * Private constructor, since only static members are used.
     */
    private VerifyUtil() {
    }

    /**
     * 由请求来源得到验证码的业务类型
     */
    public static int getCodeType(int mRequestSource) {
        // Sources that share a code type share a case. For example, PAGE_WX_VERIFY (14) and
        // PAGE_REGISTER_WECHAT_BIND_PHONE (13) both give 32. PAGE_LOGIN_CODE gives 4, and any
        // source without a case, including PAGE_REGISTER_UNKNOWN and PAGE_LOGIN_PHONE_ACTIVE, also
        // gives 4 but logs an error.
        int type;
        switch (mRequestSource) {
            case VerifyUtil.PAGE_REGISTER_PHONE:
                type = 1;
                break;
            case VerifyUtil.PAGE_WX_VERIFY:
            case VerifyUtil.PAGE_REGISTER_WECHAT_BIND_PHONE:
                type = 32;
                break;
            case VerifyUtil.PAGE_LOGIN_PHONE_VERIFY_CODE:
            case VerifyUtil.PAGE_FORGETPWD_PHONE:
            case VerifyUtil.PAGE_FORGETPWD_EMAIL:
            case VerifyUtil.PAGE_ACTIVE_VERIFY:
                type = 2;
                break;
            case VerifyUtil.PAGE_LOGIN_CODE:
                type = 4;
                break;
            case VerifyUtil.PAGE_REGISTER_EMAIL:
            case VerifyUtil.PAGE_REGISTER_EMAIL_BIND_PHONE:
                type = 128;
                break;
            default:
                type = 4;
                Logger.e(TAG, "getCodeType() called with: requestSource = [" + mRequestSource + "]");
                break;
        }
        return type;
    }

    /**
     * 请求验证码失败的提示语
     */
    public static void onRequestVerifyCodeFailed(final AppCompatActivity normalActivity,
                                                 int errorCode) {
        // With no activity there is nothing to show a message on, so the failure is only logged.
        if (normalActivity == null) {
            Logger.w(TAG, "onRequestVerifyCodeFailed()"
                    + "  activity is null, errorCode = " + errorCode);
            return;
        }
        // Codes 8 and 9 open a dialog through the activity's fragment manager, but only when
        // isPersonalVersionAvailable() is false. VerifyCodeActivity.onLoginFailed makes the same
        // check.
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()
                && (errorCode == 8
                || errorCode == 9)) {

            ZegoAlertDialog.newInstance(normalActivity.getString(R.string.this_account_not_existed),
                    normalActivity.getString(R.string.enterprise_account_not_existed_description),
                    "ZegoAlertDialog_DEFAULT_OK",
                    null,
                    true
            ).show(normalActivity.getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            return;
        }

        // ZegoError picks the message with verification_code_sent_failed as the second argument.
        // Type 0 shows a top warning and any other type a centred toast.
        int desc = ZegoError.getErrorStringID(errorCode, R.string.verification_code_sent_failed);
        int type = ZegoError.getErrorType(errorCode);
        if (type == 0) {
            ToastUtils.showTopWarning(desc);
        } else {
            ToastUtils.showCenterToast(desc);
        }
    }

    /**
     * 发送验证码到手机
     *
     * @param requestSource  对应 mRequestSource
     */
    public static int requestMobileVerificationCode(
            final NormalActivity normalActivity,
            final String countryCode,
            final String phone,
            final int requestSource) {
        // Delegates with an empty name, which ends up in the PARAM_NAME extra of
        // VerifyCodeActivity.
        return requestMobileVerificationCode(normalActivity, countryCode, phone, requestSource, "");

    }

    public static int requestMobileVerificationCode(
            final NormalActivity normalActivity,
            final String countryCode,
            final String phone,
            final int requestSource, String name) {
        // get() on a reference created on this same line returns normalActivity itself, so this
        // check amounts to a null check of the argument.
        final NormalActivity activity = new WeakReference<>(normalActivity).get();
        if (activity == null) {
            Logger.w(TAG, "requestMobileVerificationCode() warn normalActivity is null");
            return 0;
        }

        // The code type comes from the source page, and loading is shown before the request so the
        // callback can dismiss it.
        final int codeType = getCodeType(requestSource);
        activity.showLoading();
        // On success the callback opens VerifyCodeActivity with the seq from the response and
        // forwards requestSource, which decides that screen's next step.
        int sequence = ZegoEntryManager.getInstance().requestMobileVerificationCode(
                countryCode, phone, codeType, (seq, errorCode, accountInfoJson) -> {
                    if (activity != null) {
                        activity.dismissLoading();
                        if (errorCode == 0) {
                            VerifyCodeActivity.verifyPhoneRegister(activity,
                                    countryCode, phone, requestSource, seq, name);
                        } else {
                            onRequestVerifyCodeFailed(activity, errorCode);
                        }
                    }
                });

        // A non-positive sequence is treated as an immediate failure: loading is dismissed here
        // and error code 4 is reported. The sequence is returned in every case, so callers can
        // check it too.
        if (sequence <= 0) {
            activity.dismissLoading();
            Logger.e(TAG, "requestMobileVerificationCode() error sequence = " + sequence);
            onRequestVerifyCodeFailed(activity, 4);
        }
        return sequence;
    }

    /**
     * 邮箱注册后绑定手机号, 发送验证码
     */
    public static int requestMobileVerificationCodeForBinding(
            final NormalActivity normalActivity,
            final String countryCode,
            final String phone,
            final int requestSource,
            final String name, final int registerSeq, final String mEmail, final String wxAuthCode) {
        // Same argument check as in requestMobileVerificationCode.
        final NormalActivity activity = new WeakReference<>(normalActivity).get();
        if (activity == null) {
            Logger.w(TAG, "requestMobileVerificationCode() warn normalActivity is null");
            return 0;
        }

        final int codeType = getCodeType(requestSource);
        activity.showLoading();

        // Same flow as the plain phone request, but success opens the bind variant so that
        // registerSeq, mEmail and wxAuthCode reach VerifyCodeActivity.
        int sequence = ZegoEntryManager.getInstance().requestMobileVerificationCode(
                countryCode, phone, codeType, (seq, errorCode, accountInfoJson) -> {
                    if (activity != null) {
                        activity.dismissLoading();
                        if (errorCode == 0) {
                            VerifyCodeActivity.verifyEmailRegisterBindPhone(activity,
                                    countryCode, phone, requestSource, seq, name, registerSeq, mEmail, wxAuthCode);
                        } else {
                            onRequestVerifyCodeFailed(activity, errorCode);
                        }
                    }
                });

        if (sequence <= 0) {
            activity.dismissLoading();
            Logger.e(TAG, "requestMobileVerificationCode() error sequence = " + sequence);
            onRequestVerifyCodeFailed(activity, 4);
        }
        return sequence;
    }

    /**
     * 发送验证码到邮箱
     */
    public static int requestMailVerificationCode(final NormalActivity normalActivity,
                                                  final String mail, final int requestSource) {
        final NormalActivity activity = new WeakReference<>(normalActivity).get();
        if (activity == null) {
            // Returns 0 without logging, unlike the phone variants.
            return 0;
        }

        final int type = getCodeType(requestSource);
        activity.showLoading();
        // Success opens VerifyCodeActivity in mail mode with the returned seq, and errors go
        // through onRequestVerifyCodeFailed.
        int sequence = ZegoEntryManager.getInstance().requestMailVerificationCode(
                mail, type, (seq, errorCode, accountInfoJson) -> {
                    if (activity != null) {
                        activity.dismissLoading();
                        Logger.i(TAG, "requestMailVerificationCode() accountInfoJson = " + accountInfoJson);
                        if (errorCode == 0) {
                            VerifyCodeActivity.verifyEmailRegister(activity, mail, requestSource, seq);
                        } else {
                            onRequestVerifyCodeFailed(activity, errorCode);
                        }
                    }
                });
        // Handles a non-positive sequence as in the phone variants: dismiss loading, then report
        // error code 4.
        if (sequence <= 0) {
            activity.dismissLoading();
            Logger.e(TAG, "requestMailVerificationCode() error sequence = " + sequence);
            onRequestVerifyCodeFailed(activity, 4);
        }
        return sequence;
    }

}
