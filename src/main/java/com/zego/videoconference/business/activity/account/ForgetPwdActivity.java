/*
 * Lets the user recover a password by phone or by email. Two content views share the screen, and
 * the app bar's right text toggles which one is shown. Each submit button validates its own field
 * and, if the value is valid, asks VerifyUtil to send a verification code; otherwise a top warning
 * appears. mType records which view is showing and drives both the toggle and the right-hand
 * label.
 */
package com.zego.videoconference.business.activity.account;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

/**
 * 提供给用户根据手机号和邮箱找回密码的页面。
 */
public class ForgetPwdActivity extends NormalActivity {
    private static final String TAG = "RetrievePwdActivity";

    private static final int TYPE_EMAIL = 1;
    private static final int TYPE_PHONE = 2;

    private ZegoAppBarLayout zegoAppbar;
    private ZegoContentView forgetPwdPhoneLayout;
    private ZegoContentView forgetPwdEmailLayout;

    /**
     * Starts as phone, so the first label offers email and the first tap on the right text
     * switches to the email view.
     */
    private int mType = TYPE_PHONE;

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {

        zegoAppbar = findViewById(R.id.zego_appbar_layout);
        forgetPwdPhoneLayout = findViewById(R.id.login_forget_pwd_phone_content);
        forgetPwdEmailLayout = findViewById(R.id.login_forget_pwd_email_content);

        initAppbarLayout();
        initPhoneLayout();
        initEmailLayout();
    }


    private void initPhoneLayout() {
        forgetPwdPhoneLayout.setSubmitClickListener(view -> {
            // Item 1 holds the number; its prefix text is passed along as the region code for the
            // code request.
            String phoneNumber = forgetPwdPhoneLayout.getItemText(1);
            if (ZegoEntryManager.isPhoneValid(phoneNumber)) {
                VerifyUtil.requestMobileVerificationCode(this, forgetPwdPhoneLayout.getItemPrefixText(1), phoneNumber, 3);
            } else {
                showTopWarning(R.string.phone_format_error);
            }
            // Tracked on every tap, whether or not the number passed validation.
            ZegoAnalytics.track("Get_Code", new String[]{"current_page", "cellphone_retrieve"});
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void initEmailLayout() {
        forgetPwdEmailLayout.setSubmitClickListener(view -> {
            String emailStr = forgetPwdEmailLayout.getItemText(1);
            if (ZegoEntryManager.isEmailValid(emailStr)) {
                VerifyUtil.requestMailVerificationCode(this, emailStr, 4);
            } else {
                showTopWarning(R.string.mail_format_error);
            }
            ZegoAnalytics.track("Get_Code", new String[]{"current_page", "email_retrieve"});
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void initAppbarLayout() {
        zegoAppbar.setBackPressedCallback(view -> {
            onBackPressed();
            // The keyboard is hidden after the back action runs.
            ZegoViewUtil.hideInputWindow(view);
        });

        // 右上角通过手机号或者邮箱找回密码
        zegoAppbar.setRightTextClickedCallback(text -> {
            String operation;
            // Flips between the two views: from phone the email view is shown and the phone view
            // gone, and the reverse; the analytics operation names the view that is now shown.
            if (mType == TYPE_PHONE) {
                mType = TYPE_EMAIL;
                forgetPwdPhoneLayout.setVisibility(View.GONE);
                forgetPwdEmailLayout.setVisibility(View.VISIBLE);
                operation = "click_email_retrieve_button";
            } else {
                mType = TYPE_PHONE;
                forgetPwdPhoneLayout.setVisibility(View.VISIBLE);
                forgetPwdEmailLayout.setVisibility(View.GONE);
                operation = "click_cellphone_retrieve_button";
            }
            ZegoAnalytics.track("Click_Forgot_Password_Type", new String[]{"forgot_password_operation", operation});
            updateTitleRightText();
        });

        // Sets the label once before any click, from the starting mType.
        updateTitleRightText();
    }

    // 更新顶部右侧title显示
    private void updateTitleRightText() {
        // The label names the other method: phone mode offers mail and email mode offers phone,
        // matching what the next tap will switch to.
        String rightText = "";
        switch (mType) {
            case TYPE_PHONE:
                rightText = getString(R.string.find_pwd_via_mail_user_center);
                break;
            case TYPE_EMAIL:
                rightText = getString(R.string.find_pwd_via_phone_user_center);
                break;
        }
        zegoAppbar.setRightText(rightText);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_retrieve_pwd;
    }

}
