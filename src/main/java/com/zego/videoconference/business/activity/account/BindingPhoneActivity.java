/*
 * Collects and verifies a phone number to bind to an account from email sign-up or WeChat login.
 * startBindingActivity packs the type, first-step sequence, name, email, WeChat auth code and a
 * skip flag into the intent, and onViewInflated reads them back into fields. Submitting checks the
 * terms checkbox, then the phone format, then hands everything to VerifyUtil to request a binding
 * code. For the WeChat type, an optional skip button signs up at once through signUpByWeChat with
 * an empty token.
 */
package com.zego.videoconference.business.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

/**
 * 统一绑定手机号验证界面
 */
public class BindingPhoneActivity extends NormalActivity {

    private static final String TAG = "BindingPhoneActivity";

    /**
     * Values of mType. The code type tests EMAIL, while the skip button and analytics page name
     * test WECHAT.
     */
    public static final int EMAIL = 1;
    public static final int WECHAT = 2;

    private int mType;
    private String mName;
    private int mFirstSeq;
    private String mEmail;
    private String mWxAuthCode;

    private ZegoContentView bindPhoneContent;

    /**
     * @param activity 上下文
     * @param name 昵称
     * @param type 类型  EMAIL WECHAT
     * @param seq 序列码
     *            邮箱 seq = 注册序列码
     *            微信 seq = 登录注册一部序列码
     * @param email 邮箱 email = 邮箱信息
     *              微信 email = ""
     */
    public static void startBindingActivity(AppCompatActivity activity, boolean needSkip, String name, int type,
                                            int seq, String email, String wxAuthCode) {
        Logger.i(TAG, "startBindingActivity()  : activity = " + activity + ", skip = " + needSkip
                + ", name = " + name + ", type = " + type + ", seq = " + seq
                + ", email = " + email);
        final Intent intent = new Intent();
        intent.setClass(activity, BindingPhoneActivity.class);
        intent.putExtra("skip", needSkip);
        intent.putExtra("type", type);
        // The sequence is stored under the key request_sep, and onViewInflated reads it with the
        // same spelling, so both must change together.
        intent.putExtra("request_sep", seq);
        intent.putExtra("email", email);
        intent.putExtra("name", name);
        intent.putExtra("wxAuthCode", wxAuthCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        ZegoAppBarLayout appBarLayout = view.findViewById(R.id.zego_appbar_layout);
        appBarLayout.setBackPressedCallback(view1 -> onBackPressed());
        bindPhoneContent =  view.findViewById(R.id.bind_phone_content);
        TextView tvSkip = findViewById(R.id.bind_phone_skip);
        final Intent intent = getIntent();
        boolean needSkip = intent.getBooleanExtra("skip", false);
        // A missing type defaults to EMAIL and a missing sequence to 0.
        mType = intent.getIntExtra("type", EMAIL);
        mName = intent.getStringExtra("name");
        mEmail = intent.getStringExtra("email");
        mWxAuthCode = intent.getStringExtra("wxAuthCode");

        mFirstSeq = intent.getIntExtra("request_sep", 0);

        // The skip button acts only for the WeChat type; for any other type a tap just logs a
        // warning.
        if (needSkip) {
            tvSkip.setVisibility(View.VISIBLE);
            tvSkip.setOnClickListener(v -> {
                if (mType == WECHAT) {
                    ZegoAnalytics.track("Login_Wechat_Skip");
                    // Skipping signs up with an empty token and the stored nickname.
                    signUpWeChat("", mName);
                } else {
                    Logger.w(TAG, "onViewInflated() type = " + mType);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            tvSkip.setVisibility(View.GONE);
        }

        // 邮箱注册  没有服务条款勾选父项
        if (mType == EMAIL) {
            // Email sign-up sets the terms widget type to 0; other types keep the layout's
            // default.
            bindPhoneContent.setServiceWidgetType(0);
        }

        // 立即验证点击
        bindPhoneContent.setSubmitClickListener(v -> {
            // 检查手机号是否输入有效
            String phone = bindPhoneContent.getItemText(1);
            // 找到Checkbox,检查服务条款是否被勾选
            if (bindPhoneContent.isServiceWidgetChecked()) {
                // Reached only once the terms checkbox is ticked, so an unchecked box shows the
                // agreement warning even for a malformed number.
                if (!ZegoEntryManager.isPhoneValid(phone)) {
                    showTopWarning(R.string.phone_format_error);
                } else {
                    // 请求校验码
                    requestMobileVerificationCode();
                }
            } else {
                showTopWarning(R.string.agreement_error_tip);
            }

            // Analytics are sent on every tap, whether or not validation passed, with the page
            // name chosen by type.
            String pageName = "";
            if (mType == WECHAT){
                pageName="wechat_login_bind_cellphone";
            } else {
                pageName="email_signup_bind_cellphone";
            }
            ZegoAnalytics.track("Get_Code", new String[]{"current_page", pageName});
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * 请求微信注册
     */
    public void signUpWeChat(String authToken, String nickName) {
        showLoading();
        // 微信注册登录
        ZegoEntryManager.getInstance().signUpByWeChat(mFirstSeq, 0, authToken,
                nickName, (seq, errorCode, extra, account, countryCode, isNew) -> {
            dismissLoading();
            ZegoAnalytics.track("Sign_Up_Result",
                    new String[]{"sign_up_type", "wechat", "error_code", String.valueOf(errorCode)});
            // Error code 12 is treated like 0 and leads to the sign-up success flow.
            if (errorCode == 0 || errorCode == 12) {
                SignUpUtil.onSignUpSuccess(this, isNew);
            } else {
                SignUpUtil.onSignUpFailed(errorCode);
            }
        });
    }

    /**
     * 调用发送验证码的方法
     */
    private void requestMobileVerificationCode() {
        // EMAIL uses code type 5 and every other type 13; prefix and number are read again from
        // item 1 rather than reusing the value validated on submit.
        int codeType = mType == EMAIL ? 5 : 13;
        VerifyUtil.requestMobileVerificationCodeForBinding(this, bindPhoneContent.getItemPrefixText(1),
                bindPhoneContent.getItemText(1), codeType,
                mName, mFirstSeq, mEmail, mWxAuthCode);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_binding;
    }
}
