/*
 * Final step of sign-up: it shows the name carried in a SignUpInfo extra, collects a name and
 * password, validates them and submits the registration. signUp picks one of three server paths:
 * WeChat sign-up, email binding when the bind status is non-zero, or sign-up with the stored
 * sequence and code. The WeChat and code paths hand their results to SignUpUtil for navigation or
 * error display. The binding path instead chains into startLogin and handles login errors in this
 * class. The SignUpInfo read in onViewInflated is the same object the submit listener updates and
 * passes on, so its sequences, code and email must already be set by the sender.
 */
package com.zego.videoconference.business.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

/**
 * Perfect user information activity
 */
public class PerfectInfoActivity extends NormalActivity {

    public static final int PHONE_REGISTER = 1;
    public static final int EMAIL_REGISTER = 2;
    public static final int WECHAT_REGISTER = 3;

    private static final String TAG = "PerfectInfoActivity";

    private int mType = PHONE_REGISTER;

    private static final String NAME = "name";
    private static final String VERIFY_CODE = "verify_code";
    private static final String VERIFY_SEQ = "verify_seq";
    private static final String EMAIL = "email";

    private ZegoAppBarLayout mAppbarLayout;

    private ZegoContentView psInfoContent;

    /**
     * start the activity
     */
    public static void lunchActivity(NormalActivity context, SignUpInfo user) {
        Intent intent = new Intent();
        intent.setClass(context, PerfectInfoActivity.class);
        // The key "signUpUser" must match the one onViewInflated reads with getSerializableExtra,
        // so SignUpInfo has to be Serializable for the extra to be stored.
        intent.putExtra("signUpUser", user);
        context.startActivity(intent);
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        mAppbarLayout = findViewById(R.id.top_bar);
        // set the back button
        mAppbarLayout.setBackPressedCallback(v -> onBackPressed());

        psInfoContent = findViewById(R.id.register_psinfo_content);

        // Precondition: the activity is started through lunchActivity; without the extra,
        // signUpInfo is null and the next line throws.
        SignUpInfo signUpInfo = (SignUpInfo) getIntent().getSerializableExtra("signUpUser");
        String name = signUpInfo.getName();
        // Item 1 of the content view is the name field and item 2 the password, so the name
        // entered earlier is prefilled here.
        psInfoContent.setItemText(1, name);

        // set the listener of submit button
        psInfoContent.setSubmitClickListener(v -> {
            String name1 = psInfoContent.getItemText(1);
            String pwd = psInfoContent.getItemText(2);
            // The name is checked before the password, so when both are invalid only the name
            // warning shows; the two analytics events below still fire on every tap, whether or
            // not validation passed.
            if (ZegoEntryManager.isNameValid(name1)) {
                if (ZegoEntryManager.isPasswordValid(pwd)) {
                    signUpInfo.setName(name1);
                    signUpInfo.setPassword(pwd);
                    // submit
                    signUp(signUpInfo);
                } else {
                    showTopWarning(R.string.pwd_format_error);
                }
            } else {
                showTopWarning(R.string.name_format_error);
            }
            // report event
            ZegoAnalytics.track("Sign_Up_Finish");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void signUp(SignUpInfo signUpInfo) {
        // The WeChat flag is tested first, so a WeChat sign-up never reaches bindEmail even with a
        // non-zero bind status.
        if (signUpInfo.isSignupWithWx()) {
            showLoading();

            // WeChat sign-up sends preSeq and signSeq instead of a verification code, and takes
            // the password before the name, the reverse of the order in signUp below.
            ZegoEntryManager.getInstance().signUpByWeChat(signUpInfo.getPreSeq(), signUpInfo.getSignSeq(),
                    signUpInfo.getPassword(), signUpInfo.getName(),
                    (seq, errorCode, verifySeq, userId, account, toMain) -> {
                        dismissLoading();
                        // report event
                        ZegoAnalytics.track("Sign_Up_Result", new String[]{"sign_up_type", "wechat", "error_code", String.valueOf(errorCode)});
                        // 12 is also treated as a successful sign up
                        if (errorCode == 0 || errorCode == 12) {
                            // SignUpUtil.onSignUpSuccess dismisses loading again, then either
                            // opens MainActivity or opens LoginActivity and finishes this screen,
                            // depending on toMain.
                            SignUpUtil.onSignUpSuccess(PerfectInfoActivity.this, toMain);
                        } else {
                            SignUpUtil.onSignUpFailed(errorCode);
                        }
                    });
        } else {
            // A non-zero bind status routes to bindEmail, which logs in on success instead of
            // using SignUpUtil's navigation.
            if (signUpInfo.getBindStatus() != 0) {
                bindEmail(signUpInfo);
            } else {
                showLoading();
                ZegoEntryManager.getInstance().signUp(signUpInfo.getSignSeq(),
                        signUpInfo.getSignCode(), signUpInfo.getName(), signUpInfo.getPassword(),
                        signUpInfo.getEmail(), (seq, errorCode, verifySeq, userId, account, toMain) -> {
                            dismissLoading();
                            // report event
                            boolean isEmailSignUp = account != null && account.contains("@");
                            // The sign-up type is reported as email only when the returned account
                            // contains "@"; a null account counts as cellphone.
                            ZegoAnalytics.track("Sign_Up_Result", new String[]{"sign_up_type", isEmailSignUp ? "email" : "cellphone", "error_code", String.valueOf(errorCode)});
                            // 12 is also treated as a successful sign up
                            if (errorCode == 0 || errorCode == 12) {
                                SignUpUtil.onSignUpSuccess(PerfectInfoActivity.this, toMain);
                            } else {
                                SignUpUtil.onSignUpFailed(errorCode);
                            }
                        });
            }
        }
    }

    /**
     * request email binding
     *
     * @param signUpInfo signUpInfo
     */
    private void bindEmail(SignUpInfo signUpInfo) {
        showLoading();
        // Binding sends preSeq, name and password. On success it chains into startLogin, so the
        // loading indicator is dismissed and then shown again for the login request.
        ZegoPersonManager.getInstance().bindEmail(signUpInfo.getPreSeq(),
                signUpInfo.getName(), signUpInfo.getPassword(), (seq2, errorCode1, user) -> {
                    dismissLoading();
                    Logger.i(TAG, "bindEmail()  : seq2 = " + seq2
                            + ", errorCode1 = " + errorCode1 + ", user = " + user);
                    if (errorCode1 == 0) {
                        startLogin();
                    } else {
                        // Failures use this class's onSignUpFailed, which shows the warning
                        // through the activity rather than through ToastUtils as SignUpUtil does.
                        onSignUpFailed(errorCode1);
                    }
                });
    }

    /**
     * handle the failure of sign up
     *
     * @param errorCode error code
     */
    public void onSignUpFailed(int errorCode) {
        // The message comes from ZegoError with register_failed passed as the alternative
        // resource. Error type 0 goes to the top warning bar and any other type to a centred
        // toast.
        int stringID = ZegoError.getErrorStringID(errorCode, R.string.register_failed);
        if (ZegoError.getErrorType(errorCode) == 0) {
            showTopWarning(stringID);
        } else {
            ToastUtils.showCenterToast(stringID);
        }
    }

    /**
     * start login
     */
    public void startLogin() {
        showLoading();
        ZegoEntryManager.getInstance().login((seq, errorCode, verifySeq, userId, account, token) -> {
            // dismiss the loading
            dismissLoading();
            // Only errorCode 0 counts as a login success; every other code is sent to
            // onLoginFailed.
            if (errorCode == 0) {
                onLoginSuccess();
            } else {
                onLoginFailed(errorCode);
            }
        });
    }

    /**
     * handle the successful login
     */
    public void onLoginSuccess() {
        // MainActivity is started without finish(), so this screen stays on the back stack beneath
        // it.
        startActivity(new Intent(PerfectInfoActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * handle the failure of login
     *
     * @param errorCode error code
     */
    public void onLoginFailed(int errorCode) {
        // When the personal version is unavailable, codes 8 and 9 show the
        // this_account_not_existed dialog and return early, skipping the generic messages below.
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()
                && (errorCode == 8
                || errorCode == 9)) {
            // 提示详情dialog
            ZegoAlertDialog.newInstance(getString(R.string.this_account_not_existed),
                    getString(R.string.enterprise_account_not_existed_description),
                    "ZegoAlertDialog_DEFAULT_OK", null, true)
                    .show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            return;
        }
        // Code 4 gets the fixed account_or_pwd_error text plus a warning log. Other codes map
        // through ZegoError with login_failed as the alternative, using the same type-0 split as
        // onSignUpFailed.
        if (errorCode == 4) {
            Logger.w(TAG, "onLoginFailed() errorCode = " + errorCode);
            showTopWarning(R.string.account_or_pwd_error);
        } else {
            int stringID = ZegoError.getErrorStringID(errorCode, R.string.login_failed);
            if (ZegoError.getErrorType(errorCode) == 0) {
                showTopWarning(stringID);
            } else {
                ToastUtils.showCenterToast(stringID);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_perfect_info;
    }

}
