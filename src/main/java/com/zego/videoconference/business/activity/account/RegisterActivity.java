/*
 * Collects a phone number or an email address for registration and asks VerifyUtil to send a
 * verification code to it. Two content views share the screen, and the app bar's right text
 * switches which one is visible; the label always names the other mode. Each submit listener
 * checks the service-agreement box first, then the input format, and stores the entered value in a
 * field.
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
 * Register activity
 */
public class RegisterActivity extends NormalActivity {

    private static final String TAG = "RegisterActivity";
    private static final int REQUEST_CODE_PERFECT_INFO = 2;
    private static final int REQUEST_CODE_VERIFY_CODE = 1;
    private static final int REQUEST_CODE_BINDING = 2;

    private ZegoAppBarLayout zegoAppbar;
    private ZegoContentView registerPhoneContent;
    private ZegoContentView registerEmailContent;
    /**
     * These hold the last submitted values: mPhone and mEmail are assigned on every tap, even when
     * validation then fails, while mCountryCode is set only for a valid phone number.
     */
    private String mCountryCode;
    private String mPhone;
    private String mEmail;

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        zegoAppbar = findViewById(R.id.zego_appbar_layout);
        registerPhoneContent = findViewById(R.id.register_phone_content);
        registerEmailContent = findViewById(R.id.register_email_content);
        // The right text starts as register_via_mail. Because onTopRightClick decides by the phone
        // view's actual visibility, that first label is correct only if the layout shows the phone
        // form first.
        initAppBarLayout();
        initPhoneLayout();
        initEmailLayout();
    }

    /**
     * initialize the AppBarLayout
     */
    private void initAppBarLayout() {
        zegoAppbar.setBackPressedCallback(v -> {
            onBackPressed();
            // The soft keyboard is hidden after onBackPressed, using the tapped back view as the
            // window token source.
            ZegoViewUtil.hideInputWindow(v);
        });
        String rightString = getString(R.string.register_via_mail);
        zegoAppbar.setRightText(rightString);
        zegoAppbar.setRightTextClickedCallback(view -> onTopRightClick());
    }

    /**
     * the listener of top right text for switching register interface
     */
    private void onTopRightClick() {
        String toastText;
        // Example: with the phone form visible, a tap shows the email form and sets the label to
        // register_via_phone; the next tap reverses both. Despite its name, toastText is only the
        // new label.
        if (registerPhoneContent.getVisibility() == View.VISIBLE) {
            // report event
            ZegoAnalytics.track("Click_Sign_Up_Type",
                    new String[]{"sign_up_operation", "click_signup_email_button"});
            toastText = getString(R.string.register_via_phone);
            registerEmailContent.setVisibility(View.VISIBLE);
            registerPhoneContent.setVisibility(View.GONE);
        } else {
            // report event
            ZegoAnalytics.track("Click_Sign_Up_Type",
                    new String[]{"sign_up_operation", "click_signup_cellphone_button"});
            toastText = getString(R.string.register_via_mail);
            registerPhoneContent.setVisibility(View.VISIBLE);
            registerEmailContent.setVisibility(View.GONE);
        }
        zegoAppbar.setRightText(toastText);
    }

    /**
     * initialize the phone register layout
     */
    private void initPhoneLayout() {
        registerPhoneContent.setSubmitClickListener(v -> {

            mPhone = registerPhoneContent.getItemText(1);
            // The agreement check comes before the format check, so with the box unchecked no
            // format error is shown. The Get_Code event is sent on every tap regardless of
            // outcome.
            if (registerPhoneContent.isServiceWidgetChecked()) {
                if (ZegoEntryManager.isPhoneValid(mPhone)) {
                    // get the country code
                    mCountryCode = registerPhoneContent.getItemPrefixText(1);
                    // request phone register code
                    VerifyUtil.requestMobileVerificationCode(RegisterActivity.this, mCountryCode, mPhone, 6);
                } else {
                    showTopWarning(R.string.phone_format_error);
                }
            } else {
                showTopWarning(R.string.agreement_error_tip);
            }
            // report event
            ZegoAnalytics.track("Get_Code",
                    new String[]{"current_page", "cellphone_signup"});
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * initialize the email register layout
     */
    private void initEmailLayout() {
        registerEmailContent.setSubmitClickListener(v -> {
            mEmail = registerEmailContent.getItemText(1);
            if (registerEmailContent.isServiceWidgetChecked()) {
                if (ZegoEntryManager.isEmailValid(mEmail)) {
                    // The email path passes the literal 7 where the phone path passes 6, and needs
                    // no prefix.
                    VerifyUtil.requestMailVerificationCode(RegisterActivity.this, mEmail,
                            7);
                } else {
                    showTopWarning(R.string.mail_format_error);
                }
            } else {
                // The same agreement warning as the phone form; the Get_Code event below differs
                // only in its current_page value.
                showTopWarning(R.string.agreement_error_tip);
            }
            // report event
            ZegoAnalytics.track("Get_Code",
                    new String[]{"current_page", "email_signup"});
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_register;
    }
}
