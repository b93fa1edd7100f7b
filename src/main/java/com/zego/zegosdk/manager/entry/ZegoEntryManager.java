/*
 * Wraps the app's account SDK entry object (ZegoEntry) as one shared instance that handles
 * sign-up, login, verification codes, password reset and checks, share links and country search,
 * and keeps login state, account data and start-up data. Most request methods call the SDK, which
 * returns a sequence number. A value at or below zero is reported to the caller's callback at once
 * with error -1. A positive value stores the callback in a SparseArray keyed by that number. Once
 * init has registered the inner ZegoEntryCallback, SDK replies find the callback by the same
 * number, call it and then remove it.
 */
package com.zego.zegosdk.manager.entry;

import android.net.Uri;
import android.util.SparseArray;

import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.entry.IZegoEntryCallback;
import com.zego.appdc.entry.ZegoEntry;
import com.zego.appdc.user.ZegoUser;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.bean.UnLoginAccountInfo;
import com.zego.zegosdk.manager.CommonResponse;
import com.zego.zegosdk.manager.CommonResponse1;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.regex.Pattern;

public class ZegoEntryManager {

    /**
     * Description 相关注册类型
     */
    public static final int CODE_TYPE_REGISTER_PHONE_OR_WX = 0X01;//监听短信情况下，发送的验证码类型
    public static final int CODE_TYPE_EMAIL_REGISTER = 0X80;//邮箱注册
    public static final int CODE_TYPE_WX = 0X20;//微信注册
    public static final int CODE_TYPE_FORGET_PWD = 0X02;//忘记密码的情况下发送验证码
    public static final int CODE_TYPE_LOGIN = 0X04;//是否开启双重验证
    private static final String TAG = "ZegoEntryManager";
    /**
     * Values kept in startSource; setStartData(null) and uninit reset it to START_NORMAL.
     */
    public static final int START_NORMAL = 0;
    public static final int START_URL = 1;
    public static final int START_MINIPROGRAM = 0;
    /**
     * Set by onLogin, onSignUp and onResetPassword from the SDK's reply, and cleared by logout and
     * uninit.
     */
    private boolean login;
    private int startSource;
    private AccountInfo accountInfo;
    /**
     * Created lazily by getListenerInfo and then reused; holds every pending callback until its
     * SDK reply arrives.
     */
    ListenerInfo mListenerInfo;
    public static final int HISTORY_TYPE_LOGIN = 1;
    public static final int HISTORY_TYPE_UNLOGIN = 2;
    /**
     * Filled from a launch Uri by setStartUpUri or set directly by setStartData; uninit clears it.
     */
    private StartData startData;
    //邮箱格式的正则
    private static final Pattern emailPattern = Pattern
                                               .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Matches 1 to 20 ASCII digits with nothing else, so "+8613800000000" or a number with spaces
     * is rejected.
     */
    private static final Pattern phonePattern =
            Pattern.compile("^[0-9]{1,20}$"); // 验证手机号
    /**
     * Requires 8 to 16 characters that are only ASCII letters and digits, and the two lookaheads
     * reject strings made only of digits or only of letters: "abc12345" matches, while "12345678"
     * and "abcdefgh" do not.
     */
    private static final Pattern pwdPattern1 = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");
    private static final Pattern pwdPattern2 = Pattern.compile("\\S+"); //密码不能为空，不能有空格
    /**
     * Stored and returned as given, with no other use in this class.
     */
    private WeChatAuthResultCallback WeChatAuthResultCallback;

    /**
     * Private so that the only instance is Holder.INSTANCE.
     */
    private ZegoEntryManager(){

    }

    /**
     * Holder pattern: the JVM initialises Holder, and so builds INSTANCE, only once, on the first
     * getInstance call.
     */
    private static final class Holder{
        private static final ZegoEntryManager INSTANCE = new ZegoEntryManager();

    }

    public static ZegoEntryManager getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Never returns null: while no account is held, each call returns a new UnLoginAccountInfo, so
     * callers must not expect the same object back.
     */
    public AccountInfo getCurrentAccountInfo(){
        return accountInfo == null ? new UnLoginAccountInfo() : accountInfo;
    }

    //是否是云房间版本
    public boolean isCloudRoomVersion(){
        // False whenever no account is held, such as before login or after logout.
        return accountInfo != null && accountInfo.isCloudRoomVersion();
    }

    /**
     * Registers the SDK callback wrapped by LogDynamicProxy, so every reply is logged before
     * ZegoEntryCallback handles it. Call this before any request, or replies will not reach the
     * stored callbacks; uninit undoes the registration.
     */
    public void init(){
        Logger.i(TAG,"init,registerCallback: " + IZegoEntryCallback.class.getSimpleName() );
        IZegoEntryCallback logProxy = LogDynamicProxy.getLogProxy(new ZegoEntryCallback(), IZegoEntryCallback.class);
        ZegoEntry.getInstance().registerCallback(logProxy);
    }

    /**
     * Lazy getter used by every add* helper and by the reply handler, so code that reads
     * mListenerInfo directly may see null.
     */
    ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }

        mListenerInfo = new ListenerInfo();

        return mListenerInfo;
    }

    /**
     * Reads the "rn", "userName" and "org" query parameters; a missing parameter leaves that field
     * null. A null Uri keeps the earlier startData, and startSource is not changed here.
     */
    public void setStartUpUri(Uri uri){
        if(uri != null){
            startData = new StartData();
            startData.roomNumber = uri.getQueryParameter("rn");
            startData.userName = uri.getQueryParameter("userName");
            startData.organization = uri.getQueryParameter("org");
        }
    }

    public int getStartSource() {
        return startSource;
    }

    /**
     * Not checked against the START_* constants, so any int is kept as given.
     */
    public void setStartSource(int startSource) {
        this.startSource = startSource;
    }

    /**
     * Clearing the data with null also resets startSource to START_NORMAL, so the two fields stay
     * in step.
     */
    public void setStartData(StartData startData) {
        this.startData = startData;
        if(startData == null){
            startSource = START_NORMAL;
        }
    }

    public StartData getStartData() {
        return startData;
    }

    /**
     * Plain holder for room number, user name and organisation taken from a launch link.
     */
    public static class StartData{
        public String roomNumber;
        public String userName;
        public String organization;
    }

    public boolean isLogin(){
        return login;
    }

    /**
     * The login flag is cleared on every call, but the SDK logout and the analytics reset run only
     * when an account is held, so calling logout twice sends just one SDK logout.
     */
    public void logout(){
        BuglyProxy.d(TAG,"logout()");
        login = false;
        if(accountInfo != null){
            ZegoEntry.getInstance().logout(getCurrentAccountInfo().getAccount());
            ZegoAnalytics.resetUserProperty();
        }
        //将账号信息设置为null
        accountInfo = null;
    }


    /**
     * One map per reply type, keyed by the SDK sequence number of the pending request;
     * countriesCallback is a single slot, not a map, so a newer search replaces the older
     * callback.
     */
    static class ListenerInfo{
        SparseArray<ShareLinkListener> shareLinkListener;
        SparseArray<RequestVerifyCodeResult> requestVerifyCodeResults;
        SparseArray<CheckVerifyCodeResult> checkVerifyCodeResults;
        SparseArray<SignUpResult> signUpResults;//注册返回
        SparseArray<ResetPasswordResult> resetPasswordResults;//重置密码返回
        SparseArray<LoginResult> loginResults;
        CommonResponse1<String> countriesCallback;//获取国家列表返回
        SparseArray<CommonResponse> checkPasswordResults;//校验证密码返回
    }

    public void setWeChatAuthResultCallback(WeChatAuthResultCallback weChatAuthResultCallback){
        WeChatAuthResultCallback = weChatAuthResultCallback;
    }

    public WeChatAuthResultCallback getWeChatAuthResultCallback(){
        return WeChatAuthResultCallback;
    }

    /**
     * Description 生成分享链接
     *
     * @param params 参数
     * @param shortUrl      未使用
     * @param shareLinkListener       结果回调接口
     **/
    public void generateShareLink(String params,
                                  boolean shortUrl,
                                  ShareLinkListener shareLinkListener) {
        Logger.i(TAG, "generateShareLinkWithRoomNumber,conferenceJson: " + params);
        // The SDK call always gets true for the short-link flag, whatever shortUrl is.
        int ret = ZegoEntry.getInstance().generateShareLink(params, true);
        // Unlike the other requests, only a negative return counts as a failure here, so a return
        // of 0 is stored as a key like any positive sequence.
        if (ret < 0 && shareLinkListener != null) {
            shareLinkListener.onShareLinkGenerated(-1, "");
        } else {
            if(getListenerInfo().shareLinkListener == null){
                getListenerInfo().shareLinkListener = new SparseArray<>();
            }
            getListenerInfo().shareLinkListener.append(ret, shareLinkListener);
        }
    }

    /**
     * Description 请求发送短信验证码
     *
     * @param method              触发该接口是因为什么原因 *
     * @return 结果
     **/
    public int requestMobileVerificationCode(String regionCode, String
            phoneNumber, int method, RequestVerifyCodeResult requestVerifyCodeResult) {
        Logger.i(TAG, "requestMobileVerificationCode() called with: countryCode = ["
                      + regionCode + "], phoneNum = [" + phoneNumber + "], reqType = ["
                      + method + "], requestVerifyCodeResult = [" + requestVerifyCodeResult + "]");
        String countryCode = regionCode;
        // Adds a leading "+" when the code has content, so "86" becomes "+86" and "+86" stays as
        // it is; a code without content is passed on unchanged.
        if (ZegoJavaUtil.strHasContent(countryCode)) {
            if (!countryCode.startsWith("+")) {
                countryCode = "+" + countryCode;
            }
        }
        int seq = ZegoEntry.getInstance().requestMobileVerificationCode(countryCode, phoneNumber, method);
        // On failure the callback gets the returned value as its seq and -1 as its error, and
        // nothing is stored; this method and the other requests expect a non-null callback.
        if (seq <= 0) {
            requestVerifyCodeResult.onRequestVerifyCodeResponse(seq, -1, null);
        }else{
            addRequestVerifyCodeResult(seq, requestVerifyCodeResult);
        }

        // The returned seq is the one to pass later to checkVerificationCode, signUp,
        // resetPassword or the code-based login.
        return seq;
    }

    /**
     * Description 请求发送邮箱验证码
     *
     * @param method 触发该接口是因为什么原因 *
     * @return 结果
     **/
    public int requestMailVerificationCode(String account, int method, RequestVerifyCodeResult requestVerifyCodeResult){
        Logger.i(TAG, "requestMailVerificationCode() called with: mail = ["
                      + account + "], reqType = [" + method + "], requestVerifyCodeResult = [" + requestVerifyCodeResult + "]");
        int seq = ZegoEntry.getInstance().requestMailVerificationCode(account, method);
        if (seq <= 0) {
            requestVerifyCodeResult.onRequestVerifyCodeResponse(seq, -1, null);
        }else{
            addRequestVerifyCodeResult(seq, requestVerifyCodeResult);
        }
        return seq;
    }

    /**
     * Description 双重验证登录验证码请求
     *
     * @param seq  双重验证标识
     *             return 结果
     **/
    public int requestDoubleCheckLoginVerificationCode(int seq, RequestVerifyCodeResult requestVerifyCodeResult){
        Logger.i(TAG, "requestDoubleCheckLoginVerificationCode() called with: doubleCheckSeq = [" + seq + "]");
        // The argument is the double-check seq from an earlier login reply, and the new seq
        // returned here is the key for the code-request callback.
        int ret = ZegoEntry.getInstance().requestDoubleCheckLoginVerificationCode(seq);
        if (ret <= 0) {
            requestVerifyCodeResult.onRequestVerifyCodeResponse(ret, -1, null);
        }else{
            addRequestVerifyCodeResult(ret, requestVerifyCodeResult);
        }
        return ret;
    }

    /**
     * Shared by the mobile, mail and double-check code requests, so all three replies arrive
     * through onVerificationCode. SparseArray.append replaces any earlier callback stored under
     * the same seq.
     */
    private void addRequestVerifyCodeResult(int seq, RequestVerifyCodeResult requestVerifyCodeResult){
        if(getListenerInfo().requestVerifyCodeResults == null){
            getListenerInfo().requestVerifyCodeResults = new SparseArray<>();
        }
        getListenerInfo().requestVerifyCodeResults.append(seq, requestVerifyCodeResult);
    }

    public void setCountryConfigFile(String string){
        Logger.i(TAG, "setCountryConfigFile() called with: string = [" + string + "]");
        // Passes the string on to the SDK as is; nothing here checks its content.
        ZegoEntry.getInstance().setCountryConfigFile(string);
    }

    public void getAllCountries(CommonResponse1<String> countryResponse){
        // Searching with an empty keyword is how the full country list is asked for.
        searchCountryConfig("", countryResponse);
    }

    /**
     * Description 检索国家
     *
     * @param keyword   检索的关键字
     * @param countriesCallback   结果回调
     **/
    public void searchCountryConfig(String keyword,  CommonResponse1<String> countriesCallback) {
        // The log runs after the call, so it shows the seq the SDK returned.
        int seq = ZegoEntry.getInstance().searchCountryConfig(keyword);
        Logger.i(TAG,"seq :"+seq+ "searchCountryConfig() called with: response = [" + countriesCallback + "]");
        // Zero or negative counts as an immediate failure here, as in the other requests.
        if(seq <= 0){
            countriesCallback.onCommonResult(-1, -1, null);
        }else{
            // Only one search can wait at a time: the slot is overwritten and is never cleared on
            // reply, so this callback runs for every later search result until another search
            // replaces it.
            getListenerInfo().countriesCallback = countriesCallback;
        }
    }

    /**
     * Description 校验密码请求
     *
     * @param password  密码
     * return 结果
     **/
    public void checkPassword(String password, CommonResponse response){
        Logger.i(TAG, "checkPassword() called with: commonResponse = [" + response + "]");
        // The reply arrives through onVerifyPassword, which finds this callback by the returned
        // seq.
        int seq = ZegoEntry.getInstance().verifyPassword(password);
        if (seq <= 0) {
            response.onCommonResult(seq, -1);
        }else{
            addcheckPasswordResult(seq, response);
        }
    }

    /**
     * Keyed by the seq from verifyPassword; a repeated seq replaces the earlier callback.
     */
    private void addcheckPasswordResult(int seq, CommonResponse response){
        if(getListenerInfo().checkPasswordResults == null){
            getListenerInfo().checkPasswordResults = new SparseArray<>();
        }
        getListenerInfo().checkPasswordResults.append(seq, response);
    }


    /**
     * 校验验证码
     * @param seq 该seq指的是请求验证码的时候，返回的验证码seq
     * @param code 验证码
     * @param checkVerifyCodeResult 校验结果回调
     * @see ZegoEntryManager#requestMailVerificationCode(String, int, RequestVerifyCodeResult)
     * @see ZegoEntryManager#requestMobileVerificationCode(String, String, int, RequestVerifyCodeResult)
     */
    public void checkVerificationCode(
        int seq,
        String code,
        CheckVerifyCodeResult checkVerifyCodeResult
    )  {
        Logger.i(TAG, "checkVerificationCode() called with: verifySeq = [" + seq + "], verificationCode = ["
                      + code + "], checkVerifyCodeResult = [" + checkVerifyCodeResult + "]");
        // The SDK returns a new seq for the check itself; that seq, not the input seq, is the key
        // for the reply, and the reply also carries the verifySeq of the code request.
        int checkCodePreSeq = ZegoEntry.getInstance().checkVerificationCode(seq, code);
        if (checkCodePreSeq <= 0) {
            // The three -1 values stand in for error, verifySeq and bindStatus, and activated is
            // false.
            checkVerifyCodeResult.onCheckVerificationCodeResponse(checkCodePreSeq, -1, -1, -1, false);
        }else {
            addCheckVerifyCodeResult(checkCodePreSeq, checkVerifyCodeResult);
        }
    }

    private void addCheckVerifyCodeResult(int seq, CheckVerifyCodeResult checkVerifyCodeResult){
        if(getListenerInfo().checkVerifyCodeResults == null){
            getListenerInfo().checkVerifyCodeResults = new SparseArray<>();
        }
        getListenerInfo().checkVerifyCodeResults.append(seq, checkVerifyCodeResult);
    }

    /**
     *  注册用户
     *
     * @param verifyCodeSeq *发送验证码返回的seq
     * @param verifyCode    *短信验证码
     * @param account             手机号或者邮箱
     * @param password            密码
     * @param nickName            昵称
     * @param signUpResult        相关回调的接口
     **/
    public void signUp(int verifyCodeSeq, String verifyCode,
                       String account, String password, String nickName,
                       SignUpResult signUpResult){

        Logger.i(TAG, "signUp() called with: verifySeq = ["
                      + verifyCodeSeq + "], verificationCode = [" + verifyCode + "], name = ["
                      + account + "], email = [" + nickName + "], signUpResult = [" + signUpResult + "]");
        // verifyCodeSeq and verifyCode must come from a finished code request; a successful reply
        // that allows login also logs the user in here (see onSignUp).
        int ret = ZegoEntry.getInstance().signUp(verifyCodeSeq, verifyCode, account, password, nickName);
        if (ret <= 0) {
            signUpResult.onSignUpResponse(ret, -1, -1, null, null, false);
        }else {
            addSignUpResult(ret, signUpResult);
        }
    }

    /**
     * 微信注册
     *
     * @param loginSeq  微信授权登录返回值
     * @param verifyCodeSeq *短信验证码接口返回seq
     * @param wxCodeFromWeChat 微信授权返回的参数
     * @param account        用户名
     * @see ZegoEntry#loginWithWeChat(String, String)
     **/
    public void signUpByWeChat( int loginSeq, int verifyCodeSeq,
                               String wxCodeFromWeChat, String account, SignUpResult signUpResult){
        Logger.i(TAG, "signUpByWeChat() called with: loginSeq = [" + loginSeq + "], verifySeq = ["
                      + verifyCodeSeq + "], userName = [" + account + "], signUpResult = [" + signUpResult + "]");
        // loginSeq comes from an earlier WeChat login reply and verifyCodeSeq from a mobile code
        // request; the reply goes through onSignUp like a normal sign-up.
        int ret = ZegoEntry.getInstance().signUpByWeChat(loginSeq, verifyCodeSeq, wxCodeFromWeChat, account);
        if (ret <= 0) {
            signUpResult.onSignUpResponse(ret, -1, -1, null, null, false);
        } else {
            addSignUpResult(ret, signUpResult);
        }
    }

    /**
     * Shared by signUp and signUpByWeChat, so both are handled by the one onSignUp reply handler.
     */
    private void addSignUpResult(int seq, SignUpResult signUpResult){
        if(getListenerInfo().signUpResults == null){
            getListenerInfo().signUpResults = new SparseArray<>();
        }
        getListenerInfo().signUpResults.append(seq, signUpResult);
    }

    /**
     * Description 重设密码
     *
     * @param verifySeq       取得短信验证码接口返回seq         * @param verificationCode 验证码         * @param resetPasswordResult  相关回调接口
     **/
    public void resetPassword(int verifySeq,String verificationCode,String newPassword,ResetPasswordResult resetPasswordResult) {
        Logger.i(TAG, "resetPassword() called with: verifySeq = [" + verifySeq + "], verificationCode = ["
                      + verificationCode + "], resetPasswordResult = [" + resetPasswordResult + "]");
        // A successful reply with canLogin set also stores the account and sets the login flag
        // (see onResetPassword).
        int ret = ZegoEntry.getInstance().resetPassword(verifySeq, verificationCode, newPassword);
        if (ret <= 0) {
            resetPasswordResult.onResetPasswordResponse(ret, -1, -1, null, null, false);
        }else {
            addResetPasswordResult(ret, resetPasswordResult);
        }
    }

    public void modifyPassword(int verifySeq, String newPassword, ResetPasswordResult resetPasswordResult){
        Logger.i(TAG, "modifyPassword() called with: verifySeq = [" + verifySeq + "], resetPasswordResult = ["
                      + resetPasswordResult + "]");
        // Uses the same callback map and reply handler as resetPassword, so the caller gets an
        // onResetPasswordResponse for either request.
        int ret = ZegoEntry.getInstance().modifyPassword(verifySeq, newPassword);
        if (ret <= 0) {
            resetPasswordResult.onResetPasswordResponse(ret, -1, -1, null, null, false);
        }else {
            addResetPasswordResult(ret, resetPasswordResult);
        }
    }

    /**
     * Keyed by the seq of the reset or modify request, not by verifySeq.
     */
    private void addResetPasswordResult(int seq, ResetPasswordResult resetPasswordResult){
        if(getListenerInfo().resetPasswordResults == null){
            getListenerInfo().resetPasswordResults = new SparseArray<>();
        }
        getListenerInfo().resetPasswordResults.append(seq, resetPasswordResult);
    }

    /**
     * 账户登录
     * @param loginResult  相关回调接口
     **/
    public void login(LoginResult loginResult){
        Logger.i(TAG, "login() called with: loginResult = [" + loginResult + "]");
        // Login without arguments; the credentials used are up to the SDK. The reply comes back
        // through onLogin.
        int ret = ZegoEntry.getInstance().login();
        if (ret <= 0) {
            loginResult.onLoginResponse(ret, -1, -1, null, null, null);
        }else {
            addLoginResult(ret, loginResult);
        }
    }

    /**
     * 验证码登录，这个是短信验证码
     * @param verifySeq 取得短信验证码接口返回seq
     * @param verificationCode 验证码
     * @param loginResult  相关回调接口
     * @return 结果
     **/
    public int login(int verifySeq, String verificationCode,LoginResult loginResult){
        Logger.i(TAG, "login() called with: verifySeq = [" + verifySeq + "], verificationCode = ["
                      + verificationCode + "], loginResult = [" + loginResult + "]");
        // verifySeq is the seq returned by requestMobileVerificationCode, and the code is the one
        // the user received.
        int ret = ZegoEntry.getInstance().loginWithVerificationCode(verifySeq,verificationCode);
        if (ret <= 0) {
            loginResult.onLoginResponse(ret, -1, -1, null, null, null);
        }else {
            addLoginResult(ret, loginResult);
        }
        return ret;
    }

    /**
     * 邮箱密码登录
     * @param mail 邮箱
     * @param password 密码
     * @param loginResult  相关回调接口
     * @return 结果
     **/
    public int login(String mail, String password, LoginResult loginResult) {
        Logger.i(TAG, "login() called with: mail = [" + mail + "], loginResult = [" + loginResult + "]");
        int ret = ZegoEntry.getInstance().loginWithMail(mail, password);
        if (ret <= 0) {
            loginResult.onLoginResponse(ret, -1, -1, null, null, null);
        } else {
            addLoginResult(ret, loginResult);
        }
        return ret;
    }

    /**
     * 手机号密码登录
     *
     * @param countryCode 国家码
     * @param phoneNumber 手机号
     * @param password    密码
     * @param loginResult 相关回调接口
     * @return 结果
     */
    public int login(String countryCode, String phoneNumber, String password, LoginResult loginResult) {
        // Unlike the mobile code request, the country code is passed on without adding "+".
        int ret = ZegoEntry.getInstance().loginWithMobile(countryCode, phoneNumber, password);
        Logger.i(TAG, "login() called with: sequence = " + ret
                + ",countryCode = [" + countryCode + "], phoneNum = [" + phoneNumber + "], loginResult = [" + loginResult + "]");
        if (ret <= 0) {
            loginResult.onLoginResponse(ret, -1, -1, null, null, null);
        } else {
            addLoginResult(ret, loginResult);
        }

        return ret;
    }

    /**
     * 微信登录
     * @param appId 微信的appId
     * @param authCode 调用微信授权登录返回的参数
     * @param loginResult  相关回调接口
     * @return 结果
     **/
    public int loginByWechat(String appId,String authCode,LoginResult loginResult) {
        Logger.i(TAG,
            "loginByWechat() called with: wxAppId = ["
            + appId + "], wxAuthCode = ["
            + authCode + "], loginResult = ["
            + loginResult + "]");
        // The returned seq is also what signUpByWeChat expects as loginSeq when the WeChat account
        // still has to be registered.
        final int seq = ZegoEntry.getInstance().loginWithWeChat(appId, authCode);
        if (seq <= 0) {
            loginResult.onLoginResponse(seq, -1, -1, null, null, null);
        } else {
            addLoginResult(seq, loginResult);
        }
        return seq;
    }

    /**
     * 双重验证
     * @param seq  双重验证标识
     * @param verificationCode 验证码
     */
    public void doubleCheckLogin(int seq, String verificationCode, LoginResult loginResult) {
        // seq is the double-check seq from the login reply that asked for it; the result comes
        // through onLogin like any other login.
        int ret = ZegoEntry.getInstance().doubleCheckLogin(seq, verificationCode);
        if (ret <= 0) {
            loginResult.onLoginResponse(ret, -1, -1, null, null, null);
        } else {
            addLoginResult(ret, loginResult);
        }
    }


    /**
     * All six login paths share this map, so onLogin serves each of them.
     */
    private void addLoginResult(int seq, LoginResult loginResult){
        if(getListenerInfo().loginResults == null){
            getListenerInfo().loginResults = new SparseArray<>();
        }
        getListenerInfo().loginResults.append(seq, loginResult);
    }

    /**
     * Runs when the SDK replies. Each handler looks up the stored callback by seq and calls it
     * only if ZegoSdkManager.checkCommonError returns false for the error code, then removes the
     * entry either way, so each callback gets at most one reply.
     */
    private class ZegoEntryCallback implements IZegoEntryCallback {

        @Override
        public void onVerificationCode(int seq, int errorCode, String accountInfoJson) {
            Logger.i(TAG,
                "onVerificationCode() called with: seq = ["
                        + seq + "], errorCode = ["
                        + errorCode + "], accountInfoJson = ["
                        + accountInfoJson + "]");
            SparseArray<RequestVerifyCodeResult> requestVerifyCodeResults = getListenerInfo().requestVerifyCodeResults;
            if(requestVerifyCodeResults != null){
                // The lookup gives null when no callback was stored for this seq.
                RequestVerifyCodeResult intResult = requestVerifyCodeResults.get(seq);
                if(!ZegoSdkManager.checkCommonError(errorCode)){
                    intResult.onRequestVerifyCodeResponse(seq, errorCode, accountInfoJson);
                }
                // The entry is removed even when checkCommonError returned true and the callback
                // was not called.
                requestVerifyCodeResults.remove(seq);
            }
        }

        @Override
        public void onCheckVerificationCode(int seq, int errorCode, int verifySeq, int bindStatus, boolean activated) {
            Logger.i(TAG, "onCheckVerificationCode()  : seq = " + seq + ", errorCode = " + errorCode
                    + ", verifySeq = " + verifySeq + ", bindStatus = " + bindStatus + ", activated = " + activated);
            SparseArray<CheckVerifyCodeResult> checkVerifyCodeResults = getListenerInfo().checkVerifyCodeResults;
            if(checkVerifyCodeResults != null){
                CheckVerifyCodeResult verifyCodeResult = checkVerifyCodeResults.get(seq);
                if(!ZegoSdkManager.checkCommonError(errorCode)){
                    verifyCodeResult.onCheckVerificationCodeResponse(seq, errorCode, verifySeq, bindStatus, activated);
                }
                checkVerifyCodeResults.remove(seq);
            }
        }

        @Override
        public void onSignUp(int seq, int errorCode, int verifySeq, String jsonResult, String account, boolean canLogin) {
            Logger.i(TAG,
                "onSignUp()  : seq = " + seq
                        + ", errorCode = " + errorCode
                        + ", verifySeq = " + verifySeq
                        + ", jsonResult = " + jsonResult
                        + ", account = " + account
                        + ", canLogin = " + canLogin);
            // Login state and account data change only when the error is 0 and the server allows
            // login; in any other case the existing login flag stays as it is.
            if(errorCode == 0 && canLogin){
                login = true;
                updateAccountInfo(jsonResult, account);
            }
            SparseArray<SignUpResult> signUpResults = getListenerInfo().signUpResults;
            if(signUpResults != null){
                SignUpResult signUpResult = signUpResults.get(seq);
                if(!ZegoSdkManager.checkCommonError(errorCode)){
                    signUpResult.onSignUpResponse(seq, errorCode, verifySeq, jsonResult, account, canLogin);
                }
                signUpResults.remove(seq);
            }
        }

        @Override
        public void onResetPassword(int seq, int errorCode, int verifySeq, String accountJson, String account, boolean canLogin) {
            Logger.i(TAG, "onResetPassword() called with: seq = [" + seq + "], errorCode = ["
                          + errorCode + "], verifySeq = [" + verifySeq + "], accountJson = ["
                          + accountJson + "], account = [" + account + "], canLogin = [" + canLogin + "]");
            //验证码是不是对的
            if(errorCode == 0){
                //能不能直接登录
                login = canLogin;
                // With error 0, login follows canLogin and can turn false, and account data is
                // refreshed only when it is true; with a non-zero error, the flag and account are
                // left unchanged.
                if(login){
                    updateAccountInfo(accountJson, account);
                }
            }
            SparseArray<ResetPasswordResult> resetPasswordResults = getListenerInfo().resetPasswordResults;
            if(resetPasswordResults != null){
                ResetPasswordResult resetPasswordResult = resetPasswordResults.get(seq);
                if(!ZegoSdkManager.checkCommonError(errorCode)){
                    resetPasswordResult.onResetPasswordResponse(seq, errorCode, verifySeq, accountJson, account, canLogin);
                }
                resetPasswordResults.remove(seq);
            }
        }

        @Override
        public void onVerifyPassword(int seq, int errorCode) {
            Logger.i(TAG, "onVerifyPassword() called with: seq = [" + seq + "], errorCode = [" + errorCode + "]");
            SparseArray<CommonResponse> checkPasswordResults = getListenerInfo().checkPasswordResults;
            if(checkPasswordResults != null){
                // Looked up by the seq returned from verifyPassword in checkPassword.
                CommonResponse commonResponse = checkPasswordResults.get(seq);
                if(!ZegoSdkManager.checkCommonError(errorCode)){
                    commonResponse.onCommonResult(seq, errorCode);
                }
                checkPasswordResults.remove(seq);
            }
        }

        @Override
        public void onLogin(int seq, int errorCode, int verifySeq, String jsonResult, String account, String accountInfoJson) {
            Logger.i(TAG, "onLogin() called with: seq = [" +
                          seq + "], errorCode = [" + errorCode
                          + "], account = [" + account + "], accountJson = [" + accountInfoJson + "]");
            // Any non-zero error clears the login flag, even when the user was already logged in,
            // but accountInfo is kept; only error 0 replaces the account data.
            login = (errorCode == 0);
            if(errorCode == 0){
                updateAccountInfo(accountInfoJson, account);
            }
            SparseArray<LoginResult> loginResults = getListenerInfo().loginResults;
            if(loginResults != null){
                LoginResult loginResult = loginResults.get(seq);
                if(!ZegoSdkManager.checkCommonError(errorCode)){
                    loginResult.onLoginResponse(seq,errorCode,verifySeq, jsonResult, account, accountInfoJson);
                }
                loginResults.remove(seq);
            }
        }

        @Override
        public void onAccountUpdate(String accountInfoJson) {
        }

        @Override
        public void onGenerateShareLink(int seq, int errorCode, String shareUrl) {
            // A reply is handled only when at least one share-link listener is waiting and
            // checkCommonError returns false; if not, the entry stays in the map.
            if(getListenerInfo().shareLinkListener.size() > 0
                    && !ZegoSdkManager.checkCommonError(errorCode)) {
                ShareLinkListener listener = getListenerInfo().shareLinkListener.get(seq);
                if (listener != null) {
                    listener.onShareLinkGenerated(errorCode, shareUrl);
                }
                getListenerInfo().shareLinkListener.remove(seq);
            }
        }

        @Override
        public void onSearchCountryConfig(int seq, int errorCode, String countryListJsonStr) {
            // Not filtered by checkCommonError and not keyed by seq: the single stored callback
            // gets every search result with its raw error code.
            if(getListenerInfo().countriesCallback != null) {
                getListenerInfo().countriesCallback.onCommonResult(seq, errorCode, countryListJsonStr);
            }
        }
    }

    /**
     * Description 反初始化
     **/
    public void uninit() {
        // Resets start-up data, account and login state without calling the SDK logout, then
        // unregisters both the entry and user callbacks, so no later reply reaches this class
        // until init runs again.
        startData = null;
        startSource = START_NORMAL;
        Logger.i(TAG,"uninit() called,accountInfo null");
        accountInfo = null;
        login = false;

        ZegoEntry.getInstance().registerCallback(null);
        ZegoUser.getInstance().registerCallback(null);
    }

    /**
     * Passes the seq of a verification code request to the SDK and returns its elapsed-time value
     * for that request.
     */
    public int getSequenceTimeCount(int seq) {
        return ZegoEntry.getInstance().getVerifyRequestElapseTime(seq);
    }

    /**
     * 根据上层传的json格式的string构建 accountInfo
     * @param accountInfoJson 账户信息的json字符串
     * @param userID 账号
     */
    public void updateAccountInfo(String accountInfoJson, String userID) {
        ZegoAPPDCSDK.getInstance().getConfig();
        try {
            // Gson returns null for a null JSON string, which sets accountInfo to null; if parsing
            // throws, the assignment is skipped and the earlier account is kept.
            accountInfo = ZegoSdkManager.gson.fromJson(accountInfoJson, AccountInfo.class);
            updateAnalytics(accountInfo);
        }catch (Exception e){
            // The stack trace is written to the log line by line, so a parse failure can be seen
            // in the app's own logs.
            e.printStackTrace();
            StackTraceElement[] traceElements = e.getStackTrace();
            for(int i = 0; i < traceElements.length; i++) {
                Logger.i(TAG, "onLogin,error: "+traceElements[i].toString());
            }
        }
        BuglyProxy.d(TAG,"updateAccountInfo:" + accountInfo);
        // When an account is present, the userID argument becomes its account, which overrides any
        // account value from the JSON; it is the value logout later passes to the SDK.
        if(this.accountInfo != null){
            this.accountInfo.setAccount(userID);
        } else {
            Logger.e(TAG,"updateAccountInfo() error ");
        }
    }

    //数据统计数据设置
    private void updateAnalytics(AccountInfo accountInfo) {
        // Does nothing without an account, so a failed parse leaves analytics unchanged.
        if(accountInfo == null){
            return;
        }
        // String.valueOf handles both numeric and object IDs; a null object would become "null".
        String userId = String.valueOf(accountInfo.getUserId());

        String analyticsVersionName = accountInfo.getAnalyticsVersionName();



        // The version is set both as a super property and as a profile field; company_id is always
        // the fixed "0".
        ZegoAnalytics.registerSuperProperties("version",analyticsVersionName);
        ZegoAnalytics.profileSet("version", analyticsVersionName);
        ZegoAnalytics.profileSet("company_id", "0");

        // Called last, after the properties are set.
        ZegoAnalytics.login(userId);
    }




    //邮箱格式校验
    public static boolean isEmailValid(String email){
        return emailPattern.matcher(email).matches();
    }

    //密码格式检测
    public static boolean isPasswordValid(String password){
        // Both patterns must match the whole string; pwdPattern2 also rejects an empty string or
        // any whitespace.
        boolean pwd1 = pwdPattern1.matcher(password).matches();
        boolean pwd2 = pwdPattern2.matcher(password).matches();
        return (pwd1 && pwd2);
    }

    //昵称字符串检测
    public static boolean isNameValid(String userName){
        // Delegates to ZegoJavaUtil.strHasContent; no length or character rules apply.
        return ZegoJavaUtil.strHasContent(userName);
    }


    //手机号格式校验
    public static boolean isPhoneValid(String phone){
        // A null input throws instead of returning false.
        return phonePattern.matcher(phone).matches();
    }

    //房间号校验
    public static boolean isRoomIdValid(String roomId){
        try{
            // Long.valueOf rejects anything that is not an integer in long range, and a null input
            // is caught as well. Length is then checked on the raw text, so "123456789" passes,
            // "12345678" fails, and a signed value such as "+12345678" also counts as nine
            // characters.
            Long.valueOf(roomId);
            return roomId.length() == 9;
        }catch (Exception e){
            Logger.i(TAG, "isRoomIdValid,: "+roomId );
            return false;
        }
    }
}
