/*
 * Wraps ZegoUser and ZegoOrganization requests for the signed-in user's profile, account binding,
 * organization membership, feedback, kick-out and service data, and routes their asynchronous
 * replies back to the callers. Most request methods call the SDK, which returns a request id; an
 * id of zero or below is reported to the caller at once as a failure, otherwise the caller's
 * callback is stored in a SparseArray of the shared ListenerInfo, keyed by that id. init registers
 * ZegoUserCallback and ZegoOrganizationCallback, whose methods look up the stored callback by the
 * replied id, invoke it and remove it. Push events without an id go to single listeners held in
 * ListenerInfo or in searchUserListener.
 */
package com.zego.zegosdk.manager.person;

import android.util.SparseArray;

import com.zego.appdc.organization.IZegoOrganizationCallback;
import com.zego.appdc.organization.ZegoOrganization;
import com.zego.appdc.user.ZegoUser;
import com.zego.appdc.user.ZegoUserFeedbackInfo;
import com.zego.appdc.user.ZegoUserInfo;
import com.zego.appdc.user.callback.IZegoUserCallback;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.CommonResponse;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import org.json.JSONObject;

/**
 * 个人信息管理类
 * 设置个人信息、更改公司、意见反馈、显示会议时长
 *
 */
public class ZegoPersonManager {

    /**
     * Log tag for every Logger call in this class and its inner callback classes.
     */
    private static final String TAG = "ZegoPersonManager";
    /**
     * JSON template for bindCellphone; the two %s slots take the phone number and the password
     * after escapeJson has escaped them, so a quote inside a value cannot end the JSON string
     * early.
     */
    public static final String BIND_PHONE_JSON = "{\"name\":\"%s\", \"password\":\"%s\"}";
    /**
     * Same keys as BIND_PHONE_JSON; bindEmail fills name with the email address and password with
     * the login password.
     */
    public static final String BIND_EMAIL_JSON = "{\"name\":\"%s\", \"password\":\"%s\"}";
    /**
     * Template for bindWeChat; the first slot takes the WeChat app id argument and the second the
     * authorization code, both escaped first.
     */
    public static final String BIND_WECHAT_JSON = "{\"wechat_appid\":\"%s\",\"authorization_code\":\"%s\"}";



    /**
     * Shared registry of pending callbacks and push listeners; it is created on first use by
     * getListenerInfo, and code here reads it only through that method.
     */
    ListenerInfo mListenerInfo;
    /**
     * Receives every onQueryInfo reply; it is not keyed by request id, so one listener serves all
     * queries and a later assignment replaces the earlier one.
     */
    public SearchUserListener searchUserListener;

    /**
     * Private so the only instance is the one Holder creates.
     */
    private ZegoPersonManager() {

    }

    /**
     * INSTANCE is built when Holder is first loaded, which happens on the first getInstance call,
     * and JVM class initialization runs that step once even when several threads call at the same
     * time.
     */
    private static final class Holder {
        private static final ZegoPersonManager INSTANCE = new ZegoPersonManager();
    }

    public static ZegoPersonManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registers the reply handlers with both SDK singletons; each SDK is given the proxy object
     * returned by LogDynamicProxy.getLogProxy for the handler's interface rather than the handler
     * itself. Requests whose replies should reach the stored callbacks need these handlers
     * registered.
     */
    public void init() {
        ZegoUserCallback zegoUserCallback1 = new ZegoUserCallback();
        IZegoUserCallback zegoUserCallback = LogDynamicProxy.getLogProxy(zegoUserCallback1, IZegoUserCallback.class);
        ZegoUser.getInstance().registerCallback(zegoUserCallback);


        ZegoOrganizationCallback zegoOrganizationCallback1 = new ZegoOrganizationCallback();
        IZegoOrganizationCallback zegoOrganizationCallback = LogDynamicProxy.getLogProxy(zegoOrganizationCallback1, IZegoOrganizationCallback.class);
        ZegoOrganization.getInstance().registerCallback(zegoOrganizationCallback);
    }

    /**
     * Creates the ListenerInfo on the first call and returns the same object afterwards; every add
     * and lookup goes through here, so the maps need no separate setup step.
     */
    ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }

        mListenerInfo = new ListenerInfo();
        return mListenerInfo;
    }

    /**
     * Same effect as assigning the public field; passing null stops onQueryInfo forwarding.
     */
    public void setSearchUserListener(SearchUserListener searchUserListener) {
        this.searchUserListener = searchUserListener;
    }

    /**
     * 获取当前用户信息
     */
    public void getSelfInformation(ModifyInfoResult result) {
        // A request id of zero or less means the SDK did not start the request, so the caller
        // hears failure right away as (-1, -1, null) and nothing is stored; a positive id parks
        // the result until onGetSelfInformation answers.
        int reqId = ZegoUser.getInstance().getSelfInformation();
        if (reqId <= 0) {
            result.onModifyInfoResult(-1, -1, null);
        } else {
            addModifyInfoCallback(reqId, result);
        }
    }

    /**
     * Shared by getSelfInformation, modifySelfName and the three bind methods, so their replies
     * all come back through one map keyed by request id. SparseArray.append is tuned for ids that
     * keep growing; a repeated id replaces the earlier result.
     */
    private void addModifyInfoCallback(int reqId, ModifyInfoResult result) {
        if (getListenerInfo().modifyInfoResultSparseArray == null) {
            getListenerInfo().modifyInfoResultSparseArray = new SparseArray<>();
        }
        getListenerInfo().modifyInfoResultSparseArray.append(reqId, result);
    }

    /**
     * 用户修改姓名
     *
     * @param name 姓名
     */
    public void modifySelfName(String name, ModifyInfoResult result) {
        // The reply arrives in onModifyInformation, which takes the result from the same map as
        // the profile and bind requests.
        int reqId = ZegoUser.getInstance().modifySelfName(name);
        if (reqId <= 0) {
            result.onModifyInfoResult(-1, -1, null);
        } else {
            addModifyInfoCallback(reqId, result);
        }
    }

    /**
     * 当用户登录后，检查是否设置了过登录密码。
     */
    public void checkIsSetPassword(CommonResponse result) {
        // Failure to start is reported as (-1, -1); otherwise onCheckIsSetPassword delivers the
        // answer to this CommonResponse.
        int reqId = ZegoUser.getInstance().checkIsSetPassword();
        if (reqId <= 0) {
            result.onCommonResult(-1, -1);
        } else {
            addCommonCallback(reqId, result);
        }
    }

    /**
     * 转义 JSON 字符串中的特殊字符
     */
    private static String escapeJson(String value) {
        // Null passes through unchanged; String.format then writes the text null between the
        // template's quotes.
        if (value == null) {
            return null;
        }
        // JSONObject.quote returns the value escaped and wrapped in double quotes; dropping the
        // first and last character leaves only the escaped body. Example: a"b quotes to "a\"b" and
        // becomes a\"b, ready to sit inside the template's own quotes.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * @param verifyCodeReqId 验证码请求ID。
     * @param cellphone      用用户手机号。
     * @param password       登录密码。
     * @param result         结果回调
     */
    public void bindCellphone(int verifyCodeReqId, String cellphone, String password, ModifyInfoResult result) {
        // The phone number and verification request id are logged; the password is not.
        Logger.i(TAG, "bindCellphone()  : verifyCodeSeq = " + verifyCodeReqId + ", name = " + cellphone + ", result = " + result);
        // Builds {"name":"<phone>", "password":"<password>"}; the verification-code request id
        // travels separately as the first SDK argument.
        String param = String.format(BIND_PHONE_JSON, escapeJson(cellphone), escapeJson(password));
        int reqId = ZegoUser.getInstance().bindCellphone(verifyCodeReqId, param);
        if (reqId <= 0) {
            result.onModifyInfoResult(-1, -1, null);
        } else {
            addModifyInfoCallback(reqId, result);
        }
    }

    /**
     * @param verifyCodeReqId 验证码请求ID。
     * @param email          账号。
     * @param password       登录密码。
     * @param result         结果回调
     */
    public void bindEmail(int verifyCodeReqId, String email, String password, ModifyInfoResult result) {
        // Unlike bindCellphone, this log line leaves out the account itself.
        Logger.i(TAG, "bindEmail()  : verifyCodeSeq = " + verifyCodeReqId + ", result = " + result);
        // Same name/password layout as the phone binding, with the email address as name.
        String param = String.format(BIND_EMAIL_JSON, escapeJson(email), escapeJson(password));
        int reqId = ZegoUser.getInstance().bindEmail(verifyCodeReqId, param);
        if (reqId <= 0) {
            result.onModifyInfoResult(-1, -1, null);
        } else {
            addModifyInfoCallback(reqId, result);
        }
    }

    /**
     * 绑定微信或更新微信账号授权码
     */
    public void bindWeChat(String wechatId, String authorization_code, ModifyInfoResult result) {
        // No verification-code id here; the request is only the app id and authorization code in
        // JSON, answered through onBindAccount.
        String param = String.format(BIND_WECHAT_JSON, escapeJson(wechatId), escapeJson(authorization_code));
        int reqId = ZegoUser.getInstance().bindWeChat(param);
        if (reqId <= 0) {
            result.onModifyInfoResult(-1, -1, null);
        } else {
            addModifyInfoCallback(reqId, result);
        }
    }

    /**
     * 用户主动退出当前公司
     *
     * @param result 结果回调
     */
    public void quitFromOrganization(CommonResponse result) {
        Logger.i(TAG, "quitFromOrganization() called with: result = [" + result + "]");
        // Answered in onQuitFromOrganization through the common-response map.
        int reqId = ZegoUser.getInstance().quitFromOrganization();
        if (reqId <= 0) {
            result.onCommonResult(-1, -1);
        } else {
            addCommonCallback(reqId, result);
        }
    }

    /**
     * Map shared by checkIsSetPassword, quitFromOrganization, joinOrganization and
     * abortJoinOrganization; their replies are told apart only by request id.
     */
    private void addCommonCallback(int reqId, CommonResponse result) {
        if (getListenerInfo().commonResponseSparseArray == null) {
            getListenerInfo().commonResponseSparseArray = new SparseArray<>();
        }
        getListenerInfo().commonResponseSparseArray.append(reqId, result);
    }

    /**
     * 申请更改公司
     * @param company 公司名称
     * @param result 申请公司修改结果回调
     */
    public void joinOrganization(String company, CommonResponse result) {
        Logger.i(TAG, "joinOrganization() called with: companyName = [" + company + "], result = [" + result + "]");
        // The company name goes to the SDK as given; onJoinOrganization reports the outcome.
        int reqId = ZegoUser.getInstance().joinOrganization(company);
        if (reqId <= 0) {
            result.onCommonResult(-1, -1);
        } else {
            addCommonCallback(reqId, result);
        }
    }

    /**
     * 取消加入组织申请
     * @param result 取消加入组织申请结果回调
     */
    public void abortJoinOrganization(CommonResponse result) {
        Logger.i(TAG, "abortJoinOrganization() called with: result = [" + result + "]");
        // Answered in onAbortJoinOrganization; a request that does not start is reported as (-1,
        // -1).
        int reqId = ZegoUser.getInstance().abortJoinOrganization();
        if (reqId <= 0) {
            result.onCommonResult(-1, -1);
        } else {
            addCommonCallback(reqId, result);
        }
    }

    /**
     * 查询组织信息
     *
     * @param account 账号
     * @param result  结果回调
     */
    public void queryInformation(String account, CommonStringResponse1 result) {
        // Sent through ZegoOrganization rather than ZegoUser, so the reply arrives in
        // ZegoOrganizationCallback.onQueryInformation as a raw string.
        int reqId = ZegoOrganization.getInstance().queryInformation(account);
        if (reqId <= 0) {
            result.onCommonResult(-1, -1, null);
        } else {
            addCommon1Callback(reqId, result);
        }
    }

    /**
     * Separate map because this reply type carries a string payload; only queryInformation fills
     * it.
     */
    private void addCommon1Callback(int reqId, CommonStringResponse1 result) {
        if (getListenerInfo().commonResponse1SparseArray == null) {
            getListenerInfo().commonResponse1SparseArray = new SparseArray<>();
        }
        getListenerInfo().commonResponse1SparseArray.append(reqId, result);
    }

    /**
     * Holds one listener; a later call replaces it, and with null, organization status changes are
     * logged but not forwarded.
     */
    public void setORgChangeCallback(OrgChangeCallback orgChangeCallback) {
        getListenerInfo().orgChangeCallback = orgChangeCallback;
    }

    /**
     * 监听服务器推送的消息
     */
    public void setMessageCallback(ServerMessageCallback messageCallback){
        // Single push listener for onMessageChange; no request id is involved, so it stays until
        // replaced.
        getListenerInfo().mMessageCallback = messageCallback;
    }

    /**
     * 意见反馈
     *
     * @param info     反馈内容
     * @param listener 回调结果
     * @Return:(0:调用失败，  >0 调用成功)
     */
    public int feedback(ZegoUserFeedbackInfo info, FeedbackListener listener) {
        // Unlike most requests here, a refused request is not reported to the listener; the caller
        // must check the returned id, where zero or less means the listener was never stored and
        // will not be called.
        if (getListenerInfo().mFeedbackListenerSparseArray == null) {
            getListenerInfo().mFeedbackListenerSparseArray = new SparseArray<>();
        }
        int reqId = ZegoUser.getInstance().feedback(info);
        if (reqId > 0) {
            getListenerInfo().mFeedbackListenerSparseArray.append(reqId, listener);
        }
        return reqId;
    }

    /**
     * 主动与用户断开连接，将该用户踢出房间
     *
     * @param groupId  要被踢出的组Id
     * @param targetId 需要踢出的成员Id
     * @return 0 代表失败，其他表示请求Id
     */
    public int kickOutUser(String groupId, String targetId, IOnKickOutUserCallback callback) {

        // The third SDK argument is always the empty string here. The callback is stored with put
        // under the returned seq, replacing any callback already at that key; onKickOut calls it
        // and then removes it.
        int seq = ZegoUser.getInstance().kickOutUser(groupId, targetId, "");
        if (getListenerInfo().mKickOutUserCallbackSparseArray == null) {
            getListenerInfo().mKickOutUserCallbackSparseArray = new SparseArray<>();
        }

        getListenerInfo().mKickOutUserCallbackSparseArray.put(seq, callback);
        return seq;
    }




    /**
     * 获取服务数据
     *
     */
    public void getServiceData(ConferenceDurationCallback callback) {
        if (getListenerInfo().mConferenceDurationCallbacks == null) {
            getListenerInfo().mConferenceDurationCallbacks = new SparseArray<>();
        }
        // On refusal the callback gets the returned id itself (zero or negative), error -1 and an
        // empty string, rather than the -1 id that the other request methods pass.
        int reqId = ZegoUser.getInstance().getServiceData();
        if (reqId > 0) {
            getListenerInfo().mConferenceDurationCallbacks.append(reqId, callback);
        } else {
            callback.onGetServiceData(reqId, -1, "");
        }

    }

    public void getConferenceTimeFlow(String confUserId, ConferenceTimeFlowLCallback callback) {
        if (getListenerInfo().mConferenceTimeFlowLCallbacks == null) {
            getListenerInfo().mConferenceTimeFlowLCallbacks = new SparseArray<>();
        }
        // Mirrors getServiceData: stored on a positive id, otherwise reported at once with the
        // returned id, error -1 and an empty string; the answer comes through
        // onQueryConferenceTimeFlow.
        int reqId = ZegoUser.getInstance().queryConferenceTimeFlow(confUserId);
        if (reqId > 0) {
            getListenerInfo().mConferenceTimeFlowLCallbacks.append(reqId, callback);
        } else {
            callback.onQueryConferenceTimeFlow(reqId, -1, "");
        }


    }

    /**
     * Handles ZegoUser replies registered in init. Request replies follow one pattern: look up the
     * callback by id, call it, remove it; pushes without an id go to the single listeners.
     */
    private class ZegoUserCallback implements IZegoUserCallback {

        @Override
        public void onGetServiceData(int seq, int error, String s) {

            Logger.i(TAG, "onGetServiceData()  : seq = " + seq + ", error = " + error + ", s = " + s);
            // An id with no stored callback, such as one already answered, is only logged; the
            // entry is removed after the callback returns.
            if (getListenerInfo().mConferenceDurationCallbacks != null) {
                ConferenceDurationCallback mListener = getListenerInfo().mConferenceDurationCallbacks.get(seq);
                if (mListener != null) {
                    mListener.onGetServiceData(seq, error, s);
                    getListenerInfo().mConferenceDurationCallbacks.remove(seq);
                }
            }
        }

        @Override
        public void onQueryConferenceTimeFlow(int seq, int error, String s) {
            Logger.i(TAG, "onQueryConferenceTimeFlow()  : seq = " + seq + ", error = " + error + ", jsonResult = " + s);
            // Same look-up, call and remove sequence as onGetServiceData, using the time-flow map.
            if (getListenerInfo().mConferenceTimeFlowLCallbacks != null) {
                ConferenceTimeFlowLCallback mConferenceTimeFlowLCallback = getListenerInfo().mConferenceTimeFlowLCallbacks.get(seq);
                if ( mConferenceTimeFlowLCallback != null) {
                    mConferenceTimeFlowLCallback.onQueryConferenceTimeFlow(seq, error, s);
                    getListenerInfo().mConferenceTimeFlowLCallbacks.remove(seq);
                }
            }
        }

        @Override
        public void onKickOut(int reqId, int errorCode) {
            Logger.i(TAG, "onKickOut()  : seq = " + reqId + ", error = " + errorCode);
            // Matches the seq returned by kickOutUser; unknown ids are logged and ignored.
            if (getListenerInfo().mKickOutUserCallbackSparseArray != null) {
                IOnKickOutUserCallback callback = getListenerInfo().mKickOutUserCallbackSparseArray.get(reqId);
                if (callback != null)  {
                    callback.onKickOut(reqId, errorCode);
                    getListenerInfo().mKickOutUserCallbackSparseArray.remove(reqId);
                }
            }
        }

        @Override
        public void onMessageChange(String message) {
            // Push with no request id; dropped when no listener is set.
            if (getListenerInfo().mMessageCallback != null){
                getListenerInfo().mMessageCallback.onMessageChange(message);
            }
        }

        @Override
        public void onFeedback(int reqId, int errorCode) {
            Logger.i(TAG, "onFeedback() called with: seq = [" + reqId + "], error = [" + errorCode + "]");
            // Returns when feedback has never been requested, since only feedback creates this
            // map.
            if (getListenerInfo().mFeedbackListenerSparseArray == null) {
                return;
            }
            FeedbackListener listener = getListenerInfo().mFeedbackListenerSparseArray.get(reqId);
            listener.onFeedback(reqId, errorCode);
            getListenerInfo().mFeedbackListenerSparseArray.remove(reqId);
        }

        @Override
        public void onGetSelfInformation(int reqId, int errorCode, ZegoUserInfo zegoUserInfo) {
            Logger.i(TAG, "onGetSelfInformation() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "], zegoUserInfo = [" + zegoUserInfo + "]");

            // Read once into a local so the lookup and the removal use the same map.
            SparseArray<ModifyInfoResult> modifyInfoResultSparseArray = getListenerInfo().modifyInfoResultSparseArray;
            if (modifyInfoResultSparseArray != null) {
                ModifyInfoResult result = modifyInfoResultSparseArray.get(reqId);
                // The result is called only when it exists and ZegoSdkManager.checkCommonError
                // returns false for the code; in every case the entry is then removed.
                if (result != null && !ZegoSdkManager.checkCommonError(errorCode)) {
                    result.onModifyInfoResult(reqId, errorCode, zegoUserInfo);
                }
                modifyInfoResultSparseArray.remove(reqId);
            }
        }

        @Override
        public void onModifyInformation(int reqId, int errorCode, ZegoUserInfo zegoUserInfo) {
            Logger.i(TAG, "onModifyInformation() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "], zegoUserInfo = [" + zegoUserInfo + "]");

            // Replies for modifySelfName; every error code is passed to the result, with no
            // checkCommonError step.
            SparseArray<ModifyInfoResult> modifyInfoResultSparseArray = getListenerInfo().modifyInfoResultSparseArray;
            if (modifyInfoResultSparseArray != null) {
                ModifyInfoResult result = modifyInfoResultSparseArray.get(reqId);
                result.onModifyInfoResult(reqId, errorCode, zegoUserInfo);
                modifyInfoResultSparseArray.remove(reqId);
            }
        }

        @Override
        public void onCheckIsSetPassword(int reqId, int errorCode) {
            Logger.i(TAG, "onCheckIsSetPassword() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "]");

            // Reply to checkIsSetPassword, looked up by id in the map shared with the organization
            // requests.
            if (getListenerInfo().commonResponseSparseArray != null) {
                CommonResponse result = getListenerInfo().commonResponseSparseArray.get(reqId);
                // Codes for which checkCommonError returns true are not forwarded; the entry is
                // removed either way.
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    result.onCommonResult(reqId, errorCode);
                }
                getListenerInfo().commonResponseSparseArray.remove(reqId);
            }
        }

        @Override
        public void onBindAccount(int reqId, int errorCode, ZegoUserInfo zegoUserInfo) {
            Logger.i(TAG, "onBindAccount() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "], zegoUserInfo = [" + zegoUserInfo + "]");

            // Serves bindCellphone, bindEmail and bindWeChat, whose results share the map with the
            // profile requests.
            SparseArray<ModifyInfoResult> modifyInfoResultSparseArray = getListenerInfo().modifyInfoResultSparseArray;
            if (modifyInfoResultSparseArray != null) {
                ModifyInfoResult result1 = modifyInfoResultSparseArray.get(reqId);
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    result1.onModifyInfoResult(reqId, errorCode, zegoUserInfo);
                }
                modifyInfoResultSparseArray.remove(reqId);
            }
        }

        @Override
        public void onQuitFromOrganization(int reqId, int errorCode) {
            Logger.i(TAG, "onQuitFromOrganization() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "]");

            // Same handling as onCheckIsSetPassword, for quitFromOrganization.
            if (getListenerInfo().commonResponseSparseArray != null) {
                CommonResponse result = getListenerInfo().commonResponseSparseArray.get(reqId);
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    result.onCommonResult(reqId, errorCode);
                }
                getListenerInfo().commonResponseSparseArray.remove(reqId);
            }
        }

        @Override
        public void onJoinOrganization(int reqId, int errorCode) {
            Logger.i(TAG, "onJoinOrganization() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "]");

            // Same handling, for joinOrganization.
            if (getListenerInfo().commonResponseSparseArray != null) {
                CommonResponse result = getListenerInfo().commonResponseSparseArray.get(reqId);
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    result.onCommonResult(reqId, errorCode);
                }
                getListenerInfo().commonResponseSparseArray.remove(reqId);
            }
        }

        @Override
        public void onAbortJoinOrganization(int reqId, int errorCode) {
            Logger.i(TAG, "onAbortJoinOrganization() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "]");

            // Same handling, for abortJoinOrganization.
            if (getListenerInfo().commonResponseSparseArray != null) {
                CommonResponse result = getListenerInfo().commonResponseSparseArray.get(reqId);
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    result.onCommonResult(reqId, errorCode);
                }
                getListenerInfo().commonResponseSparseArray.remove(reqId);
            }
        }

        @Override
        public void onQueryInfo(int reqId, int errorCode, ZegoUserInfo[] zegoUserInfos) {
            Logger.i(TAG, "onQueryInfo() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "], zegoUserInfos = [" + zegoUserInfos + "]");

            // Not keyed by request id: any query reply goes to the one searchUserListener when it
            // is set and checkCommonError returns false for the code.
            if (searchUserListener != null) {
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    searchUserListener.onQueryInfo(reqId, errorCode, zegoUserInfos);
                }
            }
        }

        @Override
        public void onOrganizationStatusChange(int status, int type) {
            Logger.i(TAG, "onOrganizationStatusChange() called with: status = [" + status + "], type = [" + type + "]");
            // Only type 2 is forwarded, with its status; other types are only logged.
            if (type == 2) {
                if (getListenerInfo().orgChangeCallback != null) {
                    getListenerInfo().orgChangeCallback.onOrgChanged(status);
                }
            }
        }

        @Override
        public void onInfoChange(ZegoUserInfo userInfo) {
            Logger.i(TAG, "onInfoChange()  : userInfo = " + userInfo);
            // Pushes changed profile data into the current account held by ZegoEntryManager, with
            // no request callback involved.
            ZegoEntryManager.getInstance().getCurrentAccountInfo().update(userInfo);
        }
    }

    /**
     * Handles ZegoOrganization replies; only onQueryInformation is routed to a caller.
     */
    private class ZegoOrganizationCallback implements IZegoOrganizationCallback {
        @Override
        public void onQueryInformation(int reqId, int errorCode, String s) {
            Logger.i(TAG, "onQueryInformation() called with: seq = [" + reqId + "], errorCode = [" + errorCode + "], s = [" + s + "]");

            // Reads the map that queryInformation fills; the error check and removal follow the
            // same rules as the ZegoUser handlers.
            SparseArray<CommonStringResponse1> commonResponse1SparseArray = getListenerInfo().commonResponse1SparseArray;
            if (commonResponse1SparseArray != null) {
                CommonStringResponse1 resonse = commonResponse1SparseArray.get(reqId);
                if (!ZegoSdkManager.checkCommonError(errorCode)) {
                    resonse.onCommonResult(reqId, errorCode, s);

                }
                commonResponse1SparseArray.remove(reqId);
            }
        }

        @Override
        public void onGetHierarchy(int seq, int error, String s) {

        }
    }

    /**
     * Pending callbacks keyed by request id, plus two single push listeners. The service-data and
     * time-flow maps exist from construction; the others are created by the add helpers or request
     * methods on first use.
     */
    static class ListenerInfo {
        SparseArray<ModifyInfoResult> modifyInfoResultSparseArray;
        SparseArray<CommonResponse> commonResponseSparseArray;
        SparseArray<CommonStringResponse1> commonResponse1SparseArray;
        SparseArray<ConferenceDurationCallback> mConferenceDurationCallbacks = new SparseArray<>();
        SparseArray<ConferenceTimeFlowLCallback> mConferenceTimeFlowLCallbacks = new SparseArray<>();
        SparseArray<IOnKickOutUserCallback> mKickOutUserCallbackSparseArray;
        SparseArray<FeedbackListener> mFeedbackListenerSparseArray;
        ServerMessageCallback mMessageCallback;
        OrgChangeCallback orgChangeCallback;
    }



    /**
     * Holder with a nested Data object whose con_time is read through getCon_time; both are inner
     * classes, so creating one needs an enclosing instance.
     */
    public class ServiceData {

        Data data;

        public Data getData() {
            return data;
        }

        public class Data {

            long con_time;

            public long getCon_time() {
                return con_time;
            }
        }

    }

    /**
     * Receives the reply to getConferenceTimeFlow: request id, error code and the result string.
     */
    public interface ConferenceTimeFlowLCallback {
        void onQueryConferenceTimeFlow(int reqId, int error, String s);
    }

    /**
     * Receives the reply to getServiceData with the same three values.
     */
    public interface ConferenceDurationCallback {
        void onGetServiceData(int reqId, int error, String s);
    }
}
