/*
 * Offers three ways to sign in: phone with password, phone with verification code, and email with
 * password. Each mode is a view group, and changeLogin shows one group and hides the other two,
 * with mCurLogin recording which. Each submit handler validates input, remembers the last phone or
 * email, and calls ZegoEntryManager. Its result callback dismisses the loading indicator, records
 * a Login_Result event and opens MainActivity on code 0. Otherwise processSpecialLoginError routes
 * the activation and double-check cases before falling back to onLoginFailed. WeChat login,
 * registration and password recovery are reached through onClick.
 */
package com.zego.videoconference.business.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.talkline.wxapi.WxUtils;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/*
 * Activity for login.
 * If the login succeeds,
 * {@link com.zego.videoconference.business.activity.roomlist.MainActivity} will be launched.
 * */
public class LoginActivity extends NormalActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    /**
     * Login modes. onTopRightClick and the description links move between them, and
     * startActiveAccount reads the current mode when an activation result arrives.
     */
    private enum Login {
        // 用户名密码登录方式
        PHONE_PWD,
        // 验证码登录方式
        PHONE_VERIFY_CODE,
        // 邮箱登录
        EMAIL
    }

    /**
     * Kept in step with the visible group by changeLogin; onViewInflated also applies the password
     * mode explicitly at the end.
     */
    private Login mCurLogin = Login.PHONE_PWD;

    private ZegoAppBarLayout zegoAppbar;

    //密码登录
    private ZegoContentView accountContent;
    /**
     * The group is what gets shown or hidden; the content view inside it holds the fields and
     * buttons.
     */
    private ViewGroup accountLayoutGroup;

    private ZegoContentView emailLayoutView;
    private ViewGroup emailLayoutGroup;

    //验证码登录
    private ZegoContentView codeLayoutContent;
    private ViewGroup codeLayoutGroup;

    //注册，找回 布局
    private TextView mRegister;
    private TextView mRetrieve;
    //微信登录
    private View mWxLogin;
    //其他登录方式
    private View mOtherMethod;


    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        zegoAppbar = findViewById(R.id.zego_appbar_layout);
        // 帐号登录布局控件
        accountContent = findViewById(R.id.account_login_content);
        accountLayoutGroup = findViewById(R.id.account_login_content_group);
        emailLayoutView = findViewById(R.id.login_email_content);
        // 验证码登录布局控件
        codeLayoutContent = findViewById(R.id.login_code_content);

        mRegister = findViewById(R.id.login_account_register);
        mRetrieve = findViewById(R.id.login_account_forget_pwd_text);


        // Order matters: codeLayoutGroup and emailLayoutGroup are looked up only inside
        // initCodeLayout and initEmailLayout, so changeLogin must run after them or it would act
        // on unset groups.
        initAppBarLayout();
        initAccountLayout();
        initCodeLayout();
        initEmailLayout();
        initRegisterRetrieveLayout();
        initOtherLoginLayout();
        changeLogin(Login.PHONE_PWD);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a region picked on another screen appears as the prefix of both
        // phone layouts when the user returns. The WeChat check is repeated because installation
        // of the app can change while this screen is stopped.
        accountContent.setItemPrefixText(1, SharedPreferencesUtil.getLastSelectedRegionCode());
        codeLayoutContent.setItemPrefixText(1, SharedPreferencesUtil.getLastSelectedRegionCode());
        reLayoutWeChatEntrance();
    }

    private void initAppBarLayout() {
        zegoAppbar.setBackPressedCallback(view -> {
            onBackPressed();
            ZegoViewUtil.hideInputWindow(view);
        });

        // 右上角为登录方式切换：手机号或者邮箱登录
        zegoAppbar.setRightTextClickedCallback(text -> onTopRightClick());
    }

    /**
     * 初始化账号登录布局 为{@link #accountContent}设置"密码登录"切换验证码登录的监听；
     * 为{@link #accountContent}设置登录按钮的点击监听；
     */
    private void initAccountLayout() {
        //账号登录布局,描述文字设置drawableEnd
        TextView textView = accountContent.getDescribeTextView();
        // Adds the switch icon after the description text; changeLogin later keeps or removes it
        // depending on whether code login is enabled.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.signin_switch, 0);


        String lastPhone = SharedPreferencesUtil.getLastLoginPhone();
        Logger.i(TAG, "initAccountLayout,lastName: " + lastPhone);
        // A remembered phone fills item 1, and the password in item 2 is cleared.
        if (ZegoJavaUtil.strHasContent(lastPhone)) {
            accountContent.setItemText(1, lastPhone);
            accountContent.setItemText(2, "");
        }
        accountContent.setSubmitClickListener(view -> {
            ZegoAnalytics.track("Login", new String[]{"current_page", "cellphone_pwd_login"});
            ZegoViewUtil.hideInputWindow(view);
            String phone = accountContent.getItemText(1);
            String pwd = accountContent.getItemText(2);
            // The phone is saved before validation, so even a malformed number is prefilled next
            // time.
            SharedPreferencesUtil.setLastLoginPhone(phone);
            Logger.i(TAG, "initAccountLayout,accountContent.getItemPrefixText(1): " + accountContent.getItemPrefixText(1));
            // The phone format is checked before the password; loginWithMobile runs only when both
            // pass, with the region prefix as the country code.
            if (ZegoEntryManager.isPhoneValid(phone)) {
                if (Utils.isPasswordValid(pwd)) {
                    loginWithMobile(accountContent.getItemPrefixText(1), phone, pwd);
                } else {
                    showTopWarning(R.string.pwd_length_error);

                }
            } else {
                showTopWarning(R.string.phone_format_error);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        accountContent.setDescClickListener(view -> {
            ZegoAnalytics.track("Click_Login_Type", new String[]{"login_operation", "click_login_sms_code"});
            changeLogin(Login.PHONE_VERIFY_CODE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * 初始化验证码登录布局 为{@link #codeLayoutContent}的描述按钮设置切换密码登录；
     * 为{@link #codeLayoutContent}设置登录按钮的点击监听；
     */
    private void initCodeLayout() {
        String phone = SharedPreferencesUtil.getLastLoginPhone();
        Logger.i(TAG, "initCodeLayout,lastName: " + phone);
        if (ZegoJavaUtil.strHasContent(phone)) {
            EditText editText = codeLayoutContent.getItemEditText(1);
            editText.setText(phone);
            // Puts the cursor after the prefilled number so typing continues at the end.
            editText.setSelection(editText.getText().length());
        }
        TextView textView = codeLayoutContent.getDescribeTextView();
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.signin_switch, 0);
        codeLayoutContent.setSubmitClickListener(view -> {

            // Submit here only requests a code through startRequestPhoneCode; no login call is
            // made from this handler.
            if (ZegoEntryManager.isPhoneValid(codeLayoutContent.getItemText(1))) {
                // 请求验证码
                startRequestPhoneCode(codeLayoutContent.getItemPrefixText(1), codeLayoutContent.getItemText(1));
            } else {
                showTopWarning(R.string.phone_format_error);
            }
            ZegoAnalytics.track("Get_Code", new String[]{"current_page", "cellphone_code_login"});
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        codeLayoutContent.setDescClickListener(view -> {
            ZegoAnalytics.track("Click_Login_Type", new String[]{"login_operation", "click_login_cellphone"});
            changeLogin(Login.PHONE_PWD);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // This group is looked up here, not in onViewInflated; see the call order there.
        codeLayoutGroup = findViewById(R.id.code_login_content_group);
        View register = findViewById(R.id.login_code_register);
        // When registration is unavailable the link is hidden, but its click listener is still
        // attached.
        if (!ZegoPreferenceManager.getInstance().isRegisterAvailable()) {
            register.setVisibility(View.GONE);
        }
        register.setOnClickListener(this);
    }

    private void initEmailLayout() {
        String email = SharedPreferencesUtil.getLastLoginEmail();
        Logger.i(TAG, "initEmailLayout,lastName: " + email);
        if (ZegoJavaUtil.strHasContent(email)) {
            emailLayoutView.setItemText(1, email);
            emailLayoutView.setItemText(2, "");
        }
        emailLayoutView.setSubmitClickListener(view -> {
            ZegoAnalytics.track("Login", new String[]{"current_page", "email_login"});

            String emailStr = emailLayoutView.getItemText(1);
            String pwd = emailLayoutView.getItemText(2);
            ZegoViewUtil.hideInputWindow(view);
            //记录登录过的账号
            SharedPreferencesUtil.setLastLoginEmail(emailStr);
            // Same order as password login: the email format first, then Utils.isPasswordValid on
            // the password.
            if (ZegoEntryManager.isEmailValid(emailStr)) {
                if (Utils.isPasswordValid(pwd)) {
                    loginWithMail(emailStr, pwd);
                } else {
                    showTopWarning(R.string.pwd_length_error);
                }
            } else {
                showTopWarning(R.string.mail_format_error);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        emailLayoutGroup = findViewById(R.id.email_login_content_group);
        View register = findViewById(R.id.login_email_register);
        if (!ZegoPreferenceManager.getInstance().isRegisterAvailable()) {
            register.setVisibility(View.GONE);
        }
        register.setOnClickListener(this);
    }

    private void initRegisterRetrieveLayout() {
        mRegister.setOnClickListener(this);
        // Hiding the register link also hides the login_account_center_line view next to it.
        if (!ZegoPreferenceManager.getInstance().isRegisterAvailable()) {
            mRegister.setVisibility(View.GONE);
            findViewById(R.id.login_account_center_line).setVisibility(View.GONE);
        }
        mRetrieve.setOnClickListener(this);
    }


    private void initOtherLoginLayout() {
        mWxLogin = findViewById(R.id.login_account_wx);
        mWxLogin.setOnClickListener(this);
        mOtherMethod = findViewById(R.id.login_account_other_method);
        reLayoutWeChatEntrance();
    }

    /**
     * 纠正微信登录入口是否可见
     */
    public void reLayoutWeChatEntrance() {
        // Both conditions must hold: the preference flag and an installed WeChat app. The
        // other-method view is shown or hidden together with the WeChat button.
        boolean isWxAvailable = ZegoPreferenceManager.getInstance().isWeChatAvailable()
                && WxUtils.wxApi.isWXAppInstalled();
        if (isWxAvailable) {
            mWxLogin.setVisibility(View.VISIBLE);
            mOtherMethod.setVisibility(View.VISIBLE);
        } else {
            mWxLogin.setVisibility(View.GONE);
            mOtherMethod.setVisibility(View.GONE);
        }
    }


    /**
     * 处理右上角登录方式切换事件
     */
    private void onTopRightClick() {
        // From password login the top-right action goes to email; from email or code login it
        // returns to password login, matching the label changeLogin set.
        switch (mCurLogin) {
            case PHONE_PWD:

                // 使用邮箱登录
                ZegoAnalytics.track("Click_Login_Type", new String[]{"login_operation", "click_login_email"});
                changeLogin(Login.EMAIL);
                break;
            case EMAIL:
            case PHONE_VERIFY_CODE:
                // 使用密码
                ZegoAnalytics.track("Click_Login_Type", new String[]{"login_operation", "click_login_cellphone"});
                changeLogin(Login.PHONE_PWD);
                break;
        }
    }

    private void changeLogin(Login login) {
        mCurLogin = login;
        String rightText = "";
        // Each case shows one group and hides the other two, which getCurrentPage relies on.
        switch (login) {
            case PHONE_PWD:
                accountLayoutGroup.setVisibility(View.VISIBLE);
                codeLayoutGroup.setVisibility(View.GONE);
                emailLayoutGroup.setVisibility(View.GONE);
                // With code login disabled, the description text and its switch icon are cleared,
                // leaving nothing visible to tap for code login.
                if (ZegoPreferenceManager.getInstance().isCodeLoginEnabled()) {
                    accountContent.getDescribeTextView().setText(R.string.login_via_phone_verification_code);
                    accountContent.getDescribeTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.signin_switch, 0);
                } else {
                    accountContent.getDescribeTextView().setText("");
                    accountContent.getDescribeTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
                // The right-hand label names the mode onTopRightClick will switch to: email from
                // password mode, phone from the other two.
                rightText = getString(R.string.login_by_email);
                break;
            case PHONE_VERIFY_CODE:
                codeLayoutGroup.setVisibility(View.VISIBLE);
                accountLayoutGroup.setVisibility(View.GONE);
                emailLayoutGroup.setVisibility(View.GONE);
                rightText = getString(R.string.login_by_phone);
                break;
            case EMAIL:
                emailLayoutGroup.setVisibility(View.VISIBLE);
                accountLayoutGroup.setVisibility(View.GONE);
                codeLayoutGroup.setVisibility(View.GONE);
                rightText = getString(R.string.login_by_phone);
                break;
            default:
                Logger.i(TAG, "changeLogin()  : login = " + login);
                break;
        }
        zegoAppbar.setRightText(rightText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_account_forget_pwd_text:
                //找回密码
                ZegoAnalytics.track("Forgot_Password", new String[]{"current_page", "cellphone_pwd_login"});
                startRetrieve();
                break;
            case R.id.login_account_register:
            case R.id.login_code_register:
            case R.id.login_email_register:
                startRegister();
                // getCurrentPage is read at tap time to tag which login page the sign-up came
                // from.
                ZegoAnalytics.track("Sign_Up", new String[]{"sign_up_operation", getCurrentPage()});
                break;
            case R.id.login_account_wx:
                ZegoAnalytics.track("Login_Wechat");
                WxUtils.wxLogin();
                // The result callback is set after WeChat login starts. Only error code 0 goes on
                // to loginWithWechat with the returned auth code; any other code is just logged.
                ZegoEntryManager.getInstance().setWeChatAuthResultCallback((errorCode, wxAuthCode) -> {
                    if (0 == errorCode) {
                        loginWithWechat("YOUR_WECHAT_APP_ID", wxAuthCode);
                    } else {
                        Logger.w(TAG, "onClick() errorCode = " + errorCode + ", wxAuthCode = " + wxAuthCode);
                    }
                });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 使用微信登录
     */
    public void loginWithWechat(String openAppId, String auth_code) {
        showLoading();
        ZegoEntryManager.getInstance().loginByWechat(openAppId, auth_code, (seq, errorCode, subCode, nickname, accountName, accountInfoJson) -> {
            dismissLoading();
            // is_active is "false" only for error 10013, which processSpecialLoginError treats as
            // an unactivated account.
            ZegoAnalytics.track("Login_Result", new String[]{"login_type", "wechat", "is_active", String.valueOf(errorCode != 10013), "error_code", String.valueOf(errorCode)});
            if (errorCode == 0) {
                onLoginSuccess();
            } else if (errorCode == 17) {
                //需要绑定手机号
                onNeedBindPhone(seq, accountInfoJson, auth_code);
            } else {
                // Passes null as the phone number, so no number reaches the activation page after
                // a WeChat login.
                if (!processSpecialLoginError(seq, errorCode, subCode, accountName, null, accountInfoJson)) {
                    onLoginFailed(errorCode);
                }
            }
        });
    }


    public void loginWithMobile(String countryCode, String mobile, String password) {
        showLoading();
        int ret = ZegoEntryManager.getInstance().login(countryCode, mobile, password, (seq, errorCode, subCode, nickname, accountName, accountInfoJson) -> {
            dismissLoading();
            ZegoAnalytics.track("Login_Result", new String[]{"login_type", "cellphone", "is_active", String.valueOf(errorCode != 10013), "error_code", String.valueOf(errorCode)});
            if (errorCode == 0) {
                onLoginSuccess();
            } else {
                if (!processSpecialLoginError(seq, errorCode, subCode, accountName, countryCode, accountInfoJson)) {
                    onLoginFailed(errorCode);
                }
            }
        });
        // When login() itself returns 0, the loading indicator is dismissed at once and the
        // failure is shown as code 4, the account-or-password warning.
        if (ret == 0) {
            dismissLoading();
            onLoginFailed(4);
        }
    }

    public void loginWithMail(String emailStr, String pwd) {
        showLoading();
        // Same flow as loginWithMobile, with login_type email and no country code.
        int ret = ZegoEntryManager.getInstance().login(emailStr, pwd, (seq, errorCode, subCode, nickname, accountName, accountInfoJson) -> {
            dismissLoading();
            ZegoAnalytics.track("Login_Result", new String[]{"login_type", "email", "is_active", String.valueOf(errorCode != 10013), "error_code", String.valueOf(errorCode)});
            if (errorCode == 0) {
                onLoginSuccess();
            } else {
                if (!processSpecialLoginError(seq, errorCode, subCode, accountName, null, accountInfoJson)) {
                    onLoginFailed(errorCode);
                }
            }
        });
        if (ret == 0) {
            dismissLoading();
            onLoginFailed(4);
        }
    }

    public void onLoginSuccess() {
        // Opens MainActivity with a slide-from-right transition; this activity is not finished
        // here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onLoginFailed(int errorCode) {
        // Without the personal version, codes 8 and 9 show a dialog saying the enterprise account
        // does not exist, and no warning follows.
        if (!ZegoPreferenceManager.getInstance().isPersonalVersionAvailable()
                && (errorCode == 8 || errorCode == 9)) {
            ZegoAlertDialog.newInstance(
                    getString(R.string.this_account_not_existed),
                    getString(R.string.enterprise_account_not_existed_description),
                    "ZegoAlertDialog_DEFAULT_OK", null, true)
                    .show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            return;
        }
        if (errorCode == 4) {
            //账号或密码错误,提示
            showTopWarning(R.string.account_or_pwd_error);
        } else {
            // Other codes are mapped through ZegoError to a string, with login_failed as the
            // default. Error type 0 shows it as a top warning, and any other type as a centred
            // toast.
            int stringId = ZegoError.getErrorStringID(errorCode, R.string.login_failed);
            if (ZegoError.getErrorType(errorCode) == 0) {
                showTopWarning(stringId);
            } else {
                ToastUtils.showCenterToast(stringId);
            }
        }
    }

    /**
     * 特殊错误码处理
     */
    private boolean processSpecialLoginError(int seq, int errorCode, int subCode, String accountName, String phoneNumber, String accountInfo) {
        // Returns true when the code was handled here, which tells the caller to skip
        // onLoginFailed.
        boolean isSpecialError = true;
        switch (errorCode) {
            case 10013: //此账号未激活
                startActiveAccount(seq, subCode, accountName, phoneNumber);
                break;
            case 10010: // 需要手机验证码二次校验
                // Prefers the cellphone field from the account info JSON; without it, the account
                // name is used as the number for the code request.
                JsonObject jsonObject = new JsonParser().parse(accountInfo).getAsJsonObject();
                showDoubleCheckView(jsonObject != null && jsonObject.has("cellphone") ? jsonObject.get("cellphone").getAsString() : accountName);
                break;
            default:
                isSpecialError = false;
                Logger.w(TAG, "processSpecialLoginError() errorCode = " + errorCode);
                break;
        }
        return isSpecialError;
    }

    /**
     * 需要双重校验登录
     */
    public void showDoubleCheckView(String mobile) {
        // The country code always comes from the password layout's prefix, whichever mode is
        // showing.
        startRequestPhoneCode(accountContent.getItemPrefixText(1), mobile);
    }

    private void startRequestPhoneCode(String countryCode, String mobile) {
        // Both code login and the double check pass 15 as the last argument to VerifyUtil.
        VerifyUtil.requestMobileVerificationCode(this, countryCode, mobile, 15);
    }

    /**
     * 未绑定手机号码，跳转到手机号码绑定页面
     */
    private void onNeedBindPhone(int seq, String accountInfo, String wxCode) {
        Logger.i(TAG, "onNeedBindPhone()  : seq = " + seq + ", accountInfoJson = " + accountInfo);
        JsonObject jsonObject = new JsonParser().parse(accountInfo).getAsJsonObject();
        // canSkip is true only when skip_bind_cellphone is present and true; a missing name
        // becomes an empty string.
        boolean canSkip = jsonObject.has("skip_bind_cellphone") && jsonObject.get("skip_bind_cellphone").getAsBoolean();
        String name = jsonObject.has("name") ? jsonObject.get("name").getAsString() : "";
        //跳转到手机号码绑定页面
        BindingPhoneActivity.startBindingActivity(this, canSkip, name, 2, seq, "", wxCode);
    }


    /*
     *@Function:  startRegister
     *@Param: 打开注册页面
     * */
    private void startRegister() {
        ActivityUtil.startActivity(this, RegisterActivity.class);
    }

    /*
     *@Function:  getCurrentPage
     *@Return: 找到当前登录的页面 对应的埋点字符串
     * */
    private String getCurrentPage() {
        // Checks visibility rather than mCurLogin. Because changeLogin shows one group at a time,
        // the result matches the mode, with password login as the fallback.
        if (codeLayoutGroup.getVisibility() == View.VISIBLE) {
            return "cellphone_code_login";
        } else if (emailLayoutGroup.getVisibility() == View.VISIBLE) {
            return "email_login";
        }

        return "cellphone_pwd_login";
    }

    /*
     *@Function:  startRetrieve
     *@Param: 打开找回密码
     * */
    private void startRetrieve() {
        ActivityUtil.startActivity(this, ForgetPwdActivity.class);
    }

    /**
     * 启动激活页
     */
    private void startActiveAccount(int seq, int subCode, String account, String phoneNumber) {
        // Reads the mode when the result arrives, not when the login was sent, so switching modes
        // in between changes which activation page opens. Email mode, like phone password mode,
        // opens the page that checks the activation code first.
        if (mCurLogin == Login.PHONE_PWD || mCurLogin == Login.EMAIL) {
            ActiveActivity.launchActivity(this, seq, subCode, account, phoneNumber);
        } else if (mCurLogin == Login.PHONE_VERIFY_CODE) {
            //直接跳转邮箱激活
            ActiveActivity.launchActivity(this, subCode);
        } else {
            Logger.e(TAG, "startActiveAccount() error mCurLogin = " + mCurLogin);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_login;
    }
}
