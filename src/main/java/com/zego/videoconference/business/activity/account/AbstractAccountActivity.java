/*
 * Shared login and sign-up handling for the account screens. Mobile or email login starts a
 * request on the entry manager while a loading indicator shows, and each result either opens the
 * main screen or goes to error display. A failure first passes through processSpecialLoginError,
 * which returns false here so it reaches onLoginFailed. onLoginFailed then chooses between a
 * dialog, a top warning and onError. Subclasses can override the hook to take over particular
 * failures.
 */
package com.zego.videoconference.business.activity.account;

import android.content.Intent;

import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

/**
 * 注册和登录界面要共用的内容
 */
public abstract class AbstractAccountActivity extends NormalActivity implements IAccount {

    private static final String TAG = "AbstractAccountActivity";

    /**
     * 显示错误提示
     */
    @Override
    public void onError(int errorCode) {
        // Looks up the message for the code, falling back to the registration failure text; error
        // type 0 gets a top warning, any other type a centered toast.
        int msgID = ZegoError.getErrorStringID(errorCode, R.string.register_failed);
        if (ZegoError.getErrorType(errorCode) == 0) {
            ToastUtils.showTopWarning(msgID);
        } else {
            ToastUtils.showCenterToast(msgID);
        }
    }

    /**
     * 注册成功
     *
     * @param needLogin 是否需要自动登录
     */
    @Override
    public void onSignUpSuccess(boolean needLogin) {
        // 注册成功
        ToastUtils.showTopTips(R.string.register_succeeded);
        dismissLoading();
        // With needLogin set, autoLogin calls the entry manager's login overload that takes only a
        // callback; otherwise the login screen opens and this one is finished.
        if (needLogin) {
            autoLogin();
        } else {
            dismissLoading();
            toLoginActivity();
        }
    }

    /**
     * 注册后自动登录
     */
    @Override
    public void autoLogin() {
        // 自动登录
        ZegoEntryManager.getInstance().login((seq, errorCode, userID, userName, userToken, countryCode) -> {
            dismissLoading();
            if (errorCode == 0) {
                // success
                onLoginSuccess();
            } else {
                // failed
                onLoginFailed(errorCode);
            }
        });
    }

    /**
     * 自动登录、注册成功的反馈
     */
    @Override
    public void onLoginSuccess() {
        // Opens the main screen with a slide-from-right transition; unlike toLoginActivity, this
        // activity is not finished here.
        Intent loginIntent = new Intent(this, MainActivity.class);
        startActivity(loginIntent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 自动登录、注册失败的反馈
     */
    @Override
    public void onLoginFailed(int errorCode) {
        // 企业版情况下，没有账号
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()){
            // Only while the personal version is unavailable do codes 8 and 9 show the
            // account-missing dialog and return early; otherwise they fall through to onError
            // below.
            if (errorCode == 8 || errorCode == 9) {
                // 账号不存在
                ZegoAlertDialog.newInstance(getString(R.string.this_account_not_existed),
                        getString(R.string.enterprise_account_not_existed_description),
                        "ZegoAlertDialog_DEFAULT_OK", null, true)
                        .show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
                return;
            }
        }

        // 账号或密码错误
        if (errorCode == 4) {
            ToastUtils.showTopWarning(R.string.account_or_pwd_error);
        } else {
            onError(errorCode);
        }
    }

    /**
     * 注册成功后进入登录界面
     */
    @Override
    public void toLoginActivity() {
        // Finishing after starting the login screen removes this screen from the back stack, so
        // Back does not return to it.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        // 销毁 this
        this.finish();
    }

    public void signUp(SignUpInfo signUpInfo){
    }

    /**
     * 通过手机和密码登录
     *
     * @param countryCode 手机号国际码
     * @param phone       手机号
     * @param password    密码
     */
    public void loginWithMobile(String countryCode, String phone, String password) {
        // Loading is dismissed both in the callback and in the synchronous failure branch below,
        // so it is cleared on either path.
        showLoading();
        int loginSeq = ZegoEntryManager.getInstance().login(countryCode, phone, password, (seq, errorCode, extra, userID, userName, userToken) -> {
            dismissLoading();

            if (errorCode == 0) {
                // success
                onLoginSuccess();
            } else {

                if (!processSpecialLoginError(seq, errorCode, extra, userName, countryCode, userToken)) {
                    onLoginFailed(errorCode);
                }
            }
        });

        // A returned sequence of 0 means no request was started and no callback will come.
        // Example: loginSeq 0 leads to onLoginFailed(4); that is not 8 or 9, so the
        // account-or-password top warning is shown.
        if (loginSeq == 0) {
            // 登录失败
            dismissLoading();
            onLoginFailed(4);
        }
    }

    /**
     * 处理登录的特殊异常
     *
     * @return 是否已处理
     */
    protected boolean processSpecialLoginError(int seq, int errorCode, int extra, String userID, String phone, String userToken) {
        // Default hook: returning false leaves every failure to onLoginFailed; an override returns
        // true once it has handled the error itself.
        return false;
    }

    /**
     * 通过邮箱和密码登录
     *
     * @param email    邮箱号
     * @param password 密码
     */
    public void loginWithMail(String email, String password) {
        showLoading();
        int loginSeq = ZegoEntryManager.getInstance().login(email, password, (seq, errorCode, extra, userID, userName, userToken) -> {
            dismissLoading();
            if (errorCode == 0) {
                onLoginSuccess();
            } else {
                // Email login has no country code, so null goes in that position of the hook.
                if (!processSpecialLoginError(seq, errorCode, extra, userName, null, userToken)) {
                    onLoginFailed(errorCode);
                }
            }
        });
        // Same synchronous-failure handling as loginWithMobile: sequence 0 means no callback, so
        // loading is cleared and code 4 is reported here.
        if (loginSeq == 0) {
            // 登录失败
            dismissLoading();
            onLoginFailed(4);
        }
    }
}
