/*
 * Final step of a password reset: it receives a verification sequence and code through the intent,
 * collects the new password twice and submits it. launchActivity and onViewInflated share the
 * VERIFY_SEQ and VERIFY_CODE keys, and the values are kept in fields until resetPassword uses
 * them. On success the server's toMain flag chooses between MainActivity and LoginActivity;
 * failures are mapped to messages through ZegoError.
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
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

/**
 * create a new password activity
 */
public class ResetPwdActivity extends NormalActivity {

    private static final String TAG = "ResetPwdActivity";
    /**
     * These keys are public and must match between launchActivity, which writes the extras, and
     * onViewInflated, which reads them.
     */
    public static final String VERIFY_SEQ = "verify_seq";
    public static final String VERIFY_CODE = "verify_code";

    ZegoAppBarLayout mZegoAppBarLayout;
    ZegoContentView resetNewPwdLayout;

    private int mVerifySeq;
    private String mVerifyCode;

    /**
     * launch the activity
     *
     * @param context    NormalActivity
     * @param verifySeq  int
     * @param verifyCode String
     */
    public static void launchActivity(NormalActivity context, int verifySeq, String verifyCode) {
        Intent intent = new Intent();
        intent.putExtra(VERIFY_SEQ, verifySeq);
        intent.putExtra(VERIFY_CODE, verifyCode);
        intent.setClass(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        // initialize the needed widget
        mZegoAppBarLayout = findViewById(R.id.zego_appbar_layout);
        resetNewPwdLayout = findViewById(R.id.layout_active_password);

        // getting the verification sequence and verification code
        Intent intent = getIntent();
        // A missing sequence defaults to 0 and a missing code comes back null; both are passed to
        // the server unchanged.
        mVerifySeq = intent.getIntExtra(VERIFY_SEQ, 0);
        mVerifyCode = intent.getStringExtra(VERIFY_CODE);

        initNewPwdLayout();
    }

    /**
     * initialize the layout of reset password
     */
    private void initNewPwdLayout() {
        resetNewPwdLayout.setSubmitClickListener(v -> {
            String newPwd = resetNewPwdLayout.getItemText(1);
            String confirmPwd = resetNewPwdLayout.getItemText(2);
            // Both entries must pass the format check before they are compared. So when one entry
            // is invalid and the two also differ, the user sees pwd_format_error, not
            // pwd_inconsistent.
            if (ZegoEntryManager.isPasswordValid(confirmPwd)
                    && ZegoEntryManager.isPasswordValid(newPwd)) {
                if (newPwd.equals(confirmPwd)) {
                    // The code is passed as an argument, but resetPassword reads the sequence from
                    // mVerifySeq itself, so both fields must be loaded by onViewInflated first.
                    resetPassword(mVerifyCode, newPwd);
                } else {
                    showTopWarning(R.string.pwd_inconsistent);
                }
            } else {
                showTopWarning(R.string.pwd_format_error);
            }
            // report event
            ZegoAnalytics.track("Forgot_Password_Finish");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * request create a new password through verification code
     *
     * @param verificationCode verification code
     * @param password         new password
     */
    public void resetPassword(String verificationCode, String password) {
        Logger.i(TAG, "resetPassword()");
        // showLoading
        showLoading();
        ZegoEntryManager.getInstance().resetPassword(mVerifySeq, verificationCode, password,
                (seq, errorCode, verifySeq, userId, account, toMain) -> {
                    // report event
                    ZegoAnalytics.track("Forgot_Password_Result", new String[]{"error_code", String.valueOf(errorCode)});
                    // dismiss loading
                    dismissLoading();
                    // Only errorCode 0 counts as success. The result event is tracked before
                    // loading is dismissed, and for every code.
                    if (errorCode == 0) {
                        showTopTips(R.string.modify_succeeded);
                        // With toMain, MainActivity opens and this screen stays on the stack.
                        // Otherwise LoginActivity opens and this screen finishes, so Back from
                        // login does not return here.
                        if (toMain) {
                            startActivity(new Intent(ResetPwdActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class));
                            finish();
                        }
                    } else {
                        onResetPwdFailed(errorCode);
                    }
                });
    }

    /**
     * handle the failure of reset password
     *
     * @param errorCode error code
     */
    public void onResetPwdFailed(int errorCode) {
        // The same message pattern as sign-up failures, with modify_failed as the alternative:
        // error type 0 gives a top warning, any other type a centred toast.
        int stringID = ZegoError.getErrorStringID(errorCode, R.string.modify_failed);
        if (ZegoError.getErrorType(errorCode) == 0) {
            showTopWarning(stringID);
        } else {
            ToastUtils.showCenterToast(stringID);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_reset_password;
    }
}
