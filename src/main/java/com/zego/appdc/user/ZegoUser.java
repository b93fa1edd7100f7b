/*
 * Exposes user account, organization, search, feedback and device actions as one shared object
 * whose methods each hand their arguments straight to a matching native method and return its
 * result. Only getInstance can create the object, and constructing it first requests the
 * ZegoAPPDCSDK singleton. Results come back through native callbacks: most requests rely on the
 * listener given to registerCallback, while getDevice and kickDevice take their own callback with
 * each call.
 */
package com.zego.appdc.user;

import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.user.callback.IZegoUserCallback;
import com.zego.appdc.user.callback.IZegoUserGetDeviceCallback;
import com.zego.appdc.user.callback.IZegoUserKickDeviceCallback;

/**
 *
 * {@link ZegoUser}User interface
 * 用户类
 */
public final class ZegoUser {

    /**
     * Plain ints with no check in this class; bindCellphone and bindEmail forward whatever
     * changeType they get.
     */
    public static final int BindChangeTypeClient = 1;
    public static final int BindChangeTypeServer = 2;

    /**
     * Each style is a separate bit (1, 2, 4, 8, 16), so styles can be OR'ed into one searchStyle,
     * e.g. SearchStyleName | SearchStyleEmail = 1 | 4 = 5.
     */
    public static final int SearchStyleName = (1 << 0);
    public static final int SearchStylePhone = (1 << 1);
    public static final int SearchStyleEmail = (1 << 2);
    public static final int SearchStyleLetterAll = (1 << 3);
    public static final int SearchStyleLetterShort = (1 << 4);
    /**
     * Combines all five bits: 1 | 2 | 4 | 8 | 16 = 31.
     */
    public static final int SearchStyleAll = (SearchStyleName | SearchStylePhone | SearchStyleEmail | SearchStyleLetterAll | SearchStyleLetterShort);

    private ZegoUser() {
        // Runs at most once per object; it requests the SDK singleton before any native user call
        // is possible.
        ZegoAPPDCSDK.getInstance();
    }

    /**
     * Stays null until the first getInstance call, then holds the one object that every later
     * caller shares.
     */
    private static ZegoUser sInstance = null;


    public static ZegoUser getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoUser();
        }

        return sInstance;
    }

    /**
     * The docs of the other manager classes describe such a registration as holding a single
     * callback at a time.
     */
    public void registerCallback(IZegoUserCallback callback) {
        native_registerCallback(callback);
    }

    public int getSelfInformation() {
        return native_getSelfInformation();
    }

    public int modifySelfName(String newName) {
        return native_modifySelfName(newName);
    }

    public int checkIsSetPassword() {
        return native_checkIsSetPassword();
    }

    public int bindCellphone(int changeType, String cellphone) {
        return native_bindCellphone(changeType, cellphone);
    }

    public int bindEmail(int changeType, String email) {
        return native_bindEmail(changeType, email);
    }

    public int bindWeChat(String code) {
        return native_bindWeChat(code);
    }

    public int quitFromOrganization() {
        return native_quitFromOrganization();
    }

    public int joinOrganization(String organizationCode) {
        return native_joinOrganization(organizationCode);
    }

    public int abortJoinOrganization() {
        return native_abortJoinOrganization();
    }

    /**
     * @param keyword 查询关键字
     * @param searchStyle 查询方式
     * @param department 是否查询部门
     * @param company 是否查询公司
     * @param user 是否查询用户
     * @return 请求标识id
     */
    public int searchInformation(String keyword, int searchStyle, boolean department, boolean company, boolean user) {
        // keyword, the style bits and the three booleans go to native code unchanged; per the doc
        // above, the booleans choose whether departments, companies and users are searched, and
        // the int returned identifies the request.
        return native_searchInformation(keyword, searchStyle, department, company, user);
    }

    public int feedback(ZegoUserFeedbackInfo info) {
        // Passes the ZegoUserFeedbackInfo object itself to native code, so its fields must be set
        // before this call.
        return native_feedback(info);
    }

    public int getServiceData() {
        return native_getServiceData();
    }

    public int queryConferenceTimeFlow(String beginTime) {
        return native_queryConferenceTimeFlow(beginTime);
    }

    /**
     * Returns nothing, so unlike the request methods it gives no id to match against a later
     * callback.
     */
    public void triggerHeartbeat() {
        native_triggerHeartbeat();
    }

    /**
     * The callback travels with this one request to native code instead of using the registered
     * listener.
     */
    public int getDevice(IZegoUserGetDeviceCallback blockCallBack) {
        return native_getDevice(blockCallBack);
    }

    public int kickDevice(String deviceName, IZegoUserKickDeviceCallback blockCallBack) {
        return native_kickDevice(deviceName, blockCallBack);
    }

    /**
     * All three strings go to native code as given, with no check on null or format here.
     */
    public int kickOutUser(String userName, String reason, String ip) {
        return native_kickOutUser(userName, reason, ip);
    }

    /**
     * Package-private natives bound by the native library; the names must keep their signatures
     * for that binding to hold.
     */
    native void native_registerCallback(IZegoUserCallback callback);
    native int native_getSelfInformation();
    native int native_modifySelfName(String newName);
    native int native_checkIsSetPassword();
    native int native_bindCellphone(int changeType, String cellphone);
    native int native_bindEmail(int changeType, String email);
    native int native_bindWeChat(String code);
    native int native_quitFromOrganization();
    native int native_joinOrganization(String organizationCode);
    native int native_abortJoinOrganization();
    native int native_searchInformation(String keyword, int searchStyle, boolean department, boolean company, boolean user);
    native int native_feedback(ZegoUserFeedbackInfo info);
    native int native_getServiceData();
    native int native_queryConferenceTimeFlow(String beginTime);
    native void native_triggerHeartbeat();
    native int native_getDevice(IZegoUserGetDeviceCallback blockCallBack);
    native int native_kickDevice(String deviceName, IZegoUserKickDeviceCallback blockCallBack);
    native int native_kickOutUser(String userName, String reason, String ip);
}
