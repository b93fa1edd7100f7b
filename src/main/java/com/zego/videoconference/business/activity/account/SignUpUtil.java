/*
 * Static helpers for PerfectInfoActivity's sign-up results: error messages for failed sign-up and
 * login, and navigation to MainActivity or LoginActivity. Messages go through ToastUtils, so
 * onSignUpFailed needs no activity. The dialog and navigation helpers take the caller's
 * NormalActivity for strings, the fragment manager and startActivity. The private constructor
 * prevents instances.
 */
package com.zego.videoconference.business.activity.account;

import android.content.Intent;

import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

import java.lang.ref.WeakReference;

public final class SignUpUtil {

    private SignUpUtil() {
    }

    /**
     * handle the failure of sign up
     *
     * @param errorCode error code
     */
    public static void onSignUpFailed(int errorCode) {
        int stringID = ZegoError.getErrorStringID(errorCode, R.string.register_failed);
        if (ZegoError.getErrorType(errorCode) == 0) {
            // Type-0 errors go to the top warning bar and all others to a centred toast, both
            // through ToastUtils rather than an activity.
            ToastUtils.showTopWarning(stringID);
        } else {
            ToastUtils.showCenterToast(stringID);
        }
    }

    /**
     * handle the successful sign up
     *
     * @param context activity
     * @param toMain  whether start main activity
     */
    public static void onSignUpSuccess(NormalActivity context, boolean toMain) {
        // The reference is dereferenced right away while the parameter still holds the activity
        // strongly, so get() returns that same activity here.
        WeakReference<NormalActivity> reference = new WeakReference<>(context);
        NormalActivity activity = reference.get();
        ToastUtils.showTopTips(R.string.register_succeeded);
        // Callers already dismissed loading before calling, and the else branch dismisses it once
        // more before navigating.
        activity.dismissLoading();
        // toMain opens MainActivity and keeps the caller on the stack; otherwise toLoginActivity
        // opens LoginActivity and finishes the caller.
        if (toMain) {
            toMainActivity(activity);
        } else {
            activity.dismissLoading();
            toLoginActivity(activity);
        }
    }

    /**
     * handle the failure of login
     *
     * @param context   NormalActivity
     * @param errorCode error code
     */
    public static void onLoginFailed(NormalActivity context, int errorCode) {
        // Mirrors PerfectInfoActivity.onLoginFailed without its log line. Codes 8 and 9, when the
        // personal version is unavailable, show a dialog and return early; code 4 shows
        // account_or_pwd_error; other codes map through ZegoError.
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()
                && (errorCode == 8
                || errorCode == 9)) {
            // hint dialog
            ZegoAlertDialog alertDialog = ZegoAlertDialog.newInstance(context.getString(R.string.this_account_not_existed),
                    context.getString(R.string.enterprise_account_not_existed_description),
                    "ZegoAlertDialog_DEFAULT_OK", null, true);
            alertDialog.show(context.getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            return;
        }
        if (errorCode == 4) {
            ToastUtils.showTopWarning(R.string.account_or_pwd_error);
        } else {
            int stringID = ZegoError.getErrorStringID(errorCode, R.string.login_failed);
            if (ZegoError.getErrorType(errorCode) == 0) {
                ToastUtils.showTopWarning(stringID);
            } else {
                ToastUtils.showCenterToast(stringID);
            }
        }
    }

    /**
     * start the MainActivity
     *
     * @param context NormalActivity
     */
    public static void toMainActivity(NormalActivity context) {
        // jump to the main activity
        context.startActivity(new Intent(context, MainActivity.class));
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * start the LoginActivity
     *
     * @param context NormalActivity
     */
    public static void toLoginActivity(NormalActivity context) {
        context.startActivity(new Intent(context, LoginActivity.class));
        // Finishing the caller removes it from the back stack, so Back from LoginActivity skips
        // the sign-up screen.
        context.finish();
    }
}
