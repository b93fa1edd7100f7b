package com.zego.videoconference.business.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

/**
 * Activates an account in two stages on one screen: a verification-code layout, then a password
 * layout, switched by visibility. Callers start it through one of two launchActivity overloads,
 * which pack the sequences, phone number and needVerify flag into the intent for onViewInflated to
 * read back. A filled code is checked under mLoginSeq, and on success the password layout appears.
 * A valid, matching password is then submitted through resetPassword under the same sequence,
 * after which the shared sign-up success handling runs. A successful resend replaces mLoginSeq
 * with the new request's sequence, so both later steps use it.
 */
public class ActiveActivity extends NormalActivity {
    private static final String TAG = "ActiveActivity";
    private ZegoAppBarLayout mAppbarLayout;
    // 密码框布局
    private ZegoContentView mPasswordLayout;
    //校验功能布局
    private VerifyLayout mVerifyLayout;

    // 校验验证码序列号
    private int mLoginSeq;
    // 用于重新获取验证码
    private int mVerifySeq;
    private String mAccount;        // 手机号
    private String mCountryCode;    // 国家码
    /**
     * Defaults to true both here and when the intent lacks the extra, so a caller that omits it
     * gets the verification stage.
     */
    private boolean needVerify = true;

    /**
     * 无需验证，直接进入输入密码界面
     */
    public static void launchActivity(NormalActivity context, int reqID) {
        // Only the login sequence is passed, with needVerify false; account and country code are
        // not set, so the screen opens straight on the password stage.
        final Intent intent = new Intent();
        intent.setClass(context, ActiveActivity.class);
        intent.putExtra("loginSeq", reqID);
        intent.putExtra("needVerify", false);
        context.startActivity(intent);
    }

    /**
     * 第一阶段验证
     *
     * @param context       {@link NormalActivity} 环境
     * @param loginSeq      登录序列id
     * @param verifySeq     验证序列id
     * @param mobile        手机号
     * @param mobilePrefix  手机国家码
     */
    public static void launchActivity(NormalActivity context, int loginSeq, int verifySeq, String mobile, String mobilePrefix) {
        Logger.i(TAG, "launchActivity()  : normalActivity = " + context + ", loginSeq = " + loginSeq
                + ", verifySeq = " + verifySeq + ", account = " + mobile
                + ", countryCode = " + mobilePrefix);
        final Intent intent = new Intent();
        intent.setClass(context, ActiveActivity.class);
        intent.putExtra("loginSeq", loginSeq);
        intent.putExtra("verifySeq", verifySeq);
        intent.putExtra("account", mobile);
        intent.putExtra("countryCode", mobilePrefix);
        intent.putExtra("needVerify", true);
        context.startActivity(intent);
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        mAppbarLayout = findViewById(R.id.zego_appbar_layout);
        mPasswordLayout = findViewById(R.id.layout_active_password);
        mVerifyLayout = findViewById(R.id.login_verify_layout);

        mAppbarLayout.setBackPressedCallback(view12 -> onBackPressed());
        final Intent intent = getIntent();
        // Missing sequences default to 0. The login sequence read here is used for the code check
        // and the password reset until a resend replaces it.
        mLoginSeq = intent.getIntExtra("loginSeq", 0);
        mVerifySeq = intent.getIntExtra("verifySeq", 0);
        mAccount = intent.getStringExtra("account");
        mCountryCode = intent.getStringExtra("countryCode");
        needVerify = intent.getBooleanExtra("needVerify", true);

        // 初始二者切换  验证框、输入密码框
        if (needVerify) {
            mPasswordLayout.setVisibility(View.GONE);
            mVerifyLayout.setVisibility(View.VISIBLE);
        } else {
            mPasswordLayout.setVisibility(View.VISIBLE);
            mVerifyLayout.setVisibility(View.GONE);
        }

        // Both layouts are set up whatever the stage, so the verification listener, sequence and
        // countdown are initialized even when the screen opens on the password stage.
        initVerifyLayout();
        initPasswordLayout();
    }

    /**
     * 初始化输入密码界面
     */
    private void initPasswordLayout() {
        mPasswordLayout.setSubmitClickListener(v -> {
            // Item 1 holds the new password and item 2 the repeat.
            String newPassword = mPasswordLayout.getItemText(1);
            String rePassword = mPasswordLayout.getItemText(2);
            // Format is checked on both fields before they are compared. Example: two invalid
            // strings that differ give pwd_format_error, not pwd_inconsistent; only two valid,
            // equal strings reach activeAccount.
            if (!ZegoEntryManager.isPasswordValid(rePassword) || !ZegoEntryManager.isPasswordValid(newPassword)) {
                showTopWarning(R.string.pwd_format_error);
            } else {
                if (!newPassword.equals(rePassword)) {
                    // 两次密码不一致
                    showTopWarning(R.string.pwd_inconsistent);
                } else {
                    activeAccount(mLoginSeq, newPassword);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 初始化输入校验码层面的布局控件以及监听器
     */
    private void initVerifyLayout() {
        mVerifyLayout.setTitleText(getString(R.string.account_veirfy));
        mVerifyLayout.setTipsText(getString(R.string.user_inactivated));
        // 设置监听
        mVerifyLayout.setOnFillListener(this::checkVerificationCode);
        mVerifyLayout.setOnResendClickListener(v -> {
            resendVerifyCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 设置序列码
        mVerifyLayout.setSequence(mLoginSeq);
        // 开始计时
        mVerifyLayout.startCountTime();
    }

    /**
     * 校验验证码
     *
     * @param code 验证码
     */
    public void checkVerificationCode(String code) {
        showLoading();
        // Uses the current mLoginSeq, which a successful resend may have replaced; loading is
        // dismissed in the callback before either branch.
        ZegoEntryManager.getInstance().checkVerificationCode(mLoginSeq, code,
                (seq, errorCode, extra, type, isNew) ->
                {
                    dismissLoading();
                    if (errorCode == 0) {
                        onCheckVerificationCodeSuccess(type, isNew);
                    } else {
                        onCheckVerificationCodeFailed(errorCode);
                    }
                });
    }

    /**
     * 校验码错误
     */
    public void onCheckVerificationCodeFailed(int errorCode) {
        // Text falls back to the wrong-code message; error type 0 gets a top warning, any other
        // type a centered toast.
        int resID = ZegoError.getErrorStringID(errorCode, R.string.verification_code_error);
        if (ZegoError.getErrorType(errorCode) == 0) {
            showTopWarning(resID);
        } else {
            ToastUtils.showCenterToast(resID);
        }
    }

    /**
     * 校验码校验成功
     */
    public void onCheckVerificationCodeSuccess(int type, boolean isNew) {
        // 切换到输入密码布局
        mVerifyLayout.setVisibility(View.GONE);
        // Success only swaps the visible layout; the password is sent later under the same
        // sequence.
        mPasswordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 重新发送校验码再次验证
     */
    private void resendVerifyCode() {
        // The code type comes from VerifyUtil for value 11; the resend goes to the phone number
        // and country code received in the intent.
        int codeType = VerifyUtil.getCodeType(11);
        showLoading();
        int loginSeq = requestMobileVerificationCode(mCountryCode, mAccount, codeType);
        mVerifySeq = loginSeq;
        // A sequence of 0 or less means the request was not sent and its callback will not run, so
        // loading is cleared here and the failure is reported with code 4.
        if (loginSeq <= 0) {
            // 发送失败，直接更新ui，不走统一的回调
            dismissLoading();
            Logger.e(TAG, "requestMobileVerificationCode() error mVerifySeq = " + mVerifySeq);
            VerifyUtil.onRequestVerifyCodeFailed(this, 4);
        } else {
            // The new code is checked, and the password set, under the new request's sequence.
            mLoginSeq = loginSeq;
            // The layout gets the new sequence and restarts its countdown only when the request
            // was accepted.
            mVerifyLayout.setSequence(loginSeq);
            mVerifyLayout.startCountTime();
        }
    }

    /**
     * 激活帐号
     */
    public void activeAccount(int loginSeq, String newPassword) {
        showLoading();
        // Resets the password under the given sequence with null as the second argument; on
        // success a confirmation tip shows and SignUpUtil decides what follows from isNew.
        ZegoEntryManager.getInstance().resetPassword(loginSeq, null, newPassword, (seq, errorCode, extra, account, countryCode, isNew) ->
        {
            dismissLoading();
            if (errorCode == 0) {
                showTopTips(R.string.modify_succeeded);
                SignUpUtil.onSignUpSuccess(this, isNew);
            } else {
                // 激活失败
                onResetPwdFailed(errorCode);
            }
        });
    }

    /**
     * 请求校验码
     *
     * @param prefix   手机国际码
     * @param phone    手机号
     * @param codeType 校验码类型
     * @return 返回序列号
     */
    private int requestMobileVerificationCode(String prefix, String phone, int codeType) {
        // Returns the request sequence synchronously; the callback handles only failures, while
        // the caller handles acceptance by restarting the countdown.
        return ZegoEntryManager.getInstance().requestMobileVerificationCode(prefix, phone, codeType, (seq, errorCode, extra) -> {
            dismissLoading();
            if (errorCode != 0) {
                VerifyUtil.onRequestVerifyCodeFailed(this, errorCode);
            }
        });
    }

    /**
     * 激活帐号失败
     */
    public void onResetPwdFailed(int errorCode) {
        // Same error display as the code check, with the modify-failed message as fallback.
        int resID = ZegoError.getErrorStringID(errorCode, R.string.modify_failed);
        if (ZegoError.getErrorType(errorCode) == 0) {
            showTopWarning(resID);
        } else {
            ToastUtils.showCenterToast(resID);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_active;
    }
}
