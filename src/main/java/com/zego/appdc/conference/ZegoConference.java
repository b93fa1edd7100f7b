package com.zego.appdc.conference;

import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.user.ZegoUserInfo;

/**
 * 会议相关
 */
public final class ZegoConference {
    /**
     * 会议取消标志 - 标志位1：取消本次
     */
    public static final int CancelFlagCancelThis = 1;
    /**
     * 会议取消标志 - 标志位2：取消本次以及以后
     */
    public static final int CancelFlagCancelThisAndAfter = 2;

    /**
     * 会议更新标志 - 标志位1：更新本次
     */
    public static final int UpdateFlagUpdateThis = 1;
    /**
     * 会议更新标志 - 标志位2：更新本次以及以后
     */
    public static final int UpdateFlagUpdateThisAndAfter = 2;

    /**
     * The single shared instance. getInstance creates it lazily and nothing ever resets or
     * replaces it, so every caller works on the same object and the same native state.
     */
    private static ZegoConference sInstance = null;

    /**
     * 获取单例对象
     * @return 单例对象
     */
    public static ZegoConference getInstance() {
        // Creation happens only on the first call. Every later call returns that same object.
        if (sInstance == null) {
            sInstance = new ZegoConference();
        }
        return sInstance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance. Every native_
     * method is an instance method, so each one runs on an object built here.
     */
    private ZegoConference() {
        // This call is made only for what creating the SDK singleton does, and the returned object
        // is not kept. It runs before any native_ call can be made, because those calls need an
        // instance from this constructor.
        ZegoAPPDCSDK.getInstance();
    }

    /**
     * 注册回调接口对象
     * @param callback 回调接口对象
     */
    public void registerCallback(IZegoConferenceCallback callback) {
        // Results of every method here that takes no callback of its own are reported to the
        // object registered here, so register it before calling them. Unlike the other calls, this
        // one returns no error code.
        native_registerCallback(callback);
    }

    /**
     * (使用前提配合组织架构使用)，申请建立context(每次建会之前都要申请)，通过手机号申请
     *
     * 相应结果回调至 onCreateContext
     * @return 错误码（详情见附录）
     */
    public int createContext() {
        // The returned int is only the immediate result of the request; the outcome arrives later
        // in onCreateContext. Every int-returning method in this class splits its result the same
        // way.
        return native_createContext();
    }

    /**
     * (使用前提配合组织架构使用)，释放context(每次建会后都要释放)
     *
     * 相应结果回调至 onFreeContext
     * @return 错误码（详情见附录）
     */
    public int freeContext() {
        return native_freeContext();
    }

    /**
     * (使用前提配合组织架构使用)，选择某个组织（或项目）
     *
     * 相应结果回调至 onAddDepartment
     * @param id 部门（项目）id
     * @return 错误码（详情见附录）
     */
    public int addDepartment(long id) {
        return native_addDepartment(id);
    }

    /**
     * (使用前提配合组织架构使用)，删除某个组织（或项目）
     *
     * 相应结果回调至 onRemoveDepartment
     * @param id 部门（项目）id
     * @return 错误码（详情见附录）
     */
    public int removeDepartment(long id) {
        return native_removeDepartment(id);
    }

    /**
     * (使用前提配合组织架构使用)，选择某个用户被选中（或取消选中）
     *
     * 相应结果回调至 onAddUser
     * @param phoneNumber 用户手机号
     * @return 错误码（详情见附录）
     */
    public int addUser(String phoneNumber) {
        return native_addUser(phoneNumber);
    }

    /**
     * (使用前提配合组织架构使用)，选择某个用户被选中（或取消选中）
     *
     * 相应结果回调至 onRemoveUser
     * @param phoneNumber 用户手机号
     * @return 错误码（详情见附录）
     */
    public int removeUser(String phoneNumber) {
        return native_removeUser(phoneNumber);
    }

    /**
     * (使用前提配合组织架构使用)，获取最近一次保存的已选成员
     *
     * 相应结果回调至 onGetSelectedMembersFrom
     * @param outData 成员信息列表
     * @return 错误码（详情见附录）
     *
     * 注意：需要先保存一次已选成员后，才能获取
     */
    public int getSelectedMembersFrom(ZegoUserInfo[] outData) {
        // A Java array cannot grow, so native code can at most fill the slots outData already has.
        // Allocate it at the needed length before the call.
        return native_getSelectedMembersFrom(outData);
    }

    /**
     * (使用前提配合组织架构使用)，获取所有已选成员（组织或用户）名单
     *
     * 相应结果回调至 onGetSelectedMembers
     * @return 错误码（详情见附录）
     */
    public int getSelectedMembers() {
        return native_getSelectedMembers();
    }

    /**
     * 保存已选成员
     *
     * 相应结果回调至 onSaveSelectedMembers
     * @return 错误码（详情见附录）
     */
    public int saveSelectedMembers() {
        return native_saveSelectedMembers();
    }

    /**
     * 获取上一次保存的已选成员，通过临时存储
     *
     * 相应结果回调至 onRestoreSelectedMembers
     * @return 错误码（详情见附录）
     */
    public int restoreSelectedMembers() {
        return native_restoreSelectedMembers();
    }

    /**
     * (使用前提配合组织架构使用)，获取某个组织内的成员
     *
     * 相应结果回调至 onGetDepartmentMembers
     * @param id 部门（项目）id
     * @return 错误码（详情见附录）
     */
    public int getDepartmentMembers(long id) {
        return native_getDepartmentMembers(id);
    }

    /**
     * (使用前提配合组织架构使用)，获取参会成员，若不设置context，则输入无效
     *
     * 相应结果回调至 onGetAttendees
     * @return 错误码（详情见附录）
     */
    public int getAttendees() {
        return native_getAttendees();
    }

    /**
     * 创建会议
     *
     * 相应结果回调至 onCreate
     * @param info ZegoConferenceInfo参数，包括创建会议信息
     * @return 错误码（详情见附录）
     */
    public int create(String info) {
        // info is forwarded as is; nothing in Java parses or checks it. update handles its info
        // the same way.
        return native_create(info);
    }

    /**
     * 更新会议，主持人修改会议信息
     *
     * 相应结果回调至 onUpdate
     * @param info ZegoConferenceInfo参数，包括待更新的会议信息
     * @return 错误码（详情见附录）
     */
    public int update(String info) {
        return native_update(info);
    }

    /**
     * 通过会议Token Id获取会议具体信息
     *
     * 相应结果回调至 onGetInformation
     * @param conferenceTokenId 参加会议Token Id
     * @param conferenceId 会议Id
     * @return 错误码（详情见附录）
     */
    public int getInformation(String conferenceTokenId, String conferenceId) {
        return native_getInformation(conferenceTokenId, conferenceId);
    }

    /**
     * 通过会议邀请码或短号参加会议
     *
     * 相应结果回调至 onAttend
     * @param password 会议邀请码或短号（出于安全考虑,组织内的成员建会，则会议版密码于个人会议id相同
     * @param conferenceId 会议Id: 预约会议：会议号为十位数字; 个人会议：当用户用会议短号入会时，会议号为五位数字
     * @return 错误码（详情见附录）
     */
    public int attend(String password, String conferenceId, boolean conferenceName) {
        // conferenceName is a boolean and is forwarded unchanged to native_attend.
        return native_attend(password, conferenceId, conferenceName);
    }

    /**
     * 根据ZegoConferenceQuery參數查詢历史/预约会议信息，包括自己创建的会议（历史和预约）以及被邀请的预约会议
     *
     * 相应结果回调至 onQuery
     * @param query ZegoConferenceQuery参数，查询条件，查询会议
     * @return 错误码（详情见附录）
     */
    public int query(ZegoConferenceQuery query) {
        return native_query(query);
    }

    /**
     * 取消会议
     *
     * 相应结果回调至 onCancel
     * @param conferenceTokenId 参加会议Token Id
     * @param conferenceId 会议Id
     * @param cancelFlag 取消标记（取消本次或取消本次及后续，默认取消本次）
     * @return 错误码（详情见附录）
     */
    public int cancel(String conferenceTokenId, String conferenceId, int cancelFlag) {
        // cancelFlag is passed through unchanged, and no default is applied here. Pass
        // CancelFlagCancelThis or CancelFlagCancelThisAndAfter explicitly.
        return native_cancel(conferenceTokenId, conferenceId, cancelFlag);
    }

    /**
     * 获取会议密码
     *
     * 相应结果回调至 onGetPassword
     * @param conferenceTokenId 参加会议Token Id
     * @param conferenceId 会议Id
     * @return 错误码（详情见附录）
     */
    public int getPassword(String conferenceTokenId, String conferenceId) {
        return native_getPassword(conferenceTokenId, conferenceId);
    }

    /**
     * 获取个人历史会议列表
     *
     * 相应结果回调至 onGetHistory
     * @return 错误码（详情见附录）
     */
    public int getHistory() {
        return native_getHistory();
    }

    /**
     * 移除个人历史会议
     *
     * 相应结果回调至 onQuery
     * @param conferenceId 会议Id
     * @return 错误码（详情见附录）
     */
    public int removeHistoryRecord(String conferenceId) {
        return native_removeHistoryRecord(conferenceId);
    }

    /**
     * 锁定会议，无法入会
     *
     * 相应结果回调至 onLock
     * @param conferenceId 会议Id
     * @return 错误码（详情见附录）
     */
    public int lock(String conferenceId) {
        return native_lock(conferenceId);
    }

    /**
     * 解锁，开放可入会
     *
     * 相应结果回调至 onUnlock
     * @param conferenceId 会议Id
     * @return 错误码（详情见附录）
     */
    public int unlock(String conferenceId) {
        return native_unlock(conferenceId);
    }

    /**
     * 主持人结束会议
     *
     * 相应结果回调至 onEnd
     * @param conferenceId 会议Id
     * @return 错误码（详情见附录）
     */
    public int end(String conferenceId) {
        return native_end(conferenceId);
    }

    /**
     * （使用前提配合组织架构使用)，若要此接口正常使用则需先调用createContext，获取某个时间段内的会议时间表
     *
     * 相应结果回调至 onGetSchedule
     * @param timeStart 时间段开始的时间戳
     * @param timeEnd 时间段结束的时间戳
     * @return 错误码（详情见附录）
     */
    public int getSchedule(long timeStart, long timeEnd) {
        // Both timestamps are forwarded unchanged. Their order and unit are not checked here.
        return native_getSchedule(timeStart, timeEnd);
    }

    /**
     * 退出已经参加的会议，主持人若退出，其它成员也自动退出
     *
     * 相应结果回调至 onQuit
     * @return 错误码（详情见附录）
     */
    public int quit() {
        return native_quit();
    }

    /**
     * 获取参会成员接收状态
     *
     * 需要创建会议者的身份信息。 相应结果回调至 onGetAttendStatus
     * @param callback 结果回调接口对象
     * @return 错误码（详情见附录）
     */
    public int getAttendStatus(IZegoConferenceGetAttendStatusCallback callback) {
        // The result goes to the callback passed here, not to the registered
        // IZegoConferenceCallback. queryStatus, setAssistant and getAssistants work the same way.
        return native_getAttendStatus(callback);
    }

    /**
     * 查询会议状态
     * @param conferenceId 会议Id
     * @param callback 结果回调接口对象
     * @return 错误码（详情见附录）
     */
    public int queryStatus(String conferenceId, IZegoConferenceQueryStatusCallback callback) {
        return native_queryStatus(conferenceId, callback);
    }

    /**
     * 设置会议助理
     * @param conferenceId 会议Id
     * @param assistantId 主持人paas userid
     * @param assistantName 主持人昵称
     * @param isSet true 是设置助理,false是删除助理
     * @param callback 结果回调接口对象
     * @return 错误码（详情见附录）
     */
    public int setAssistant(String conferenceId, String assistantId, String assistantName, boolean isSet, IZegoConferenceSetAssistantCallback callback) {
        // assistantId and assistantName are both forwarded whatever the value of isSet.
        return native_setAssistant(conferenceId, assistantId, assistantName, isSet, callback);
    }

    /**
     * 获取会议助理
     * @param conferenceId 会议Id
     * @param callback 结果回调接口对象
     * @return 错误码（详情见附录）
     */
    public int getAssistants(String conferenceId, IZegoConferenceGetAssistantCallback callback) {
        return native_getAssistants(conferenceId, callback);
    }

    /**
     * Each native_ method backs the public method of similar name. The public methods add nothing
     * but the call, so behaviour and return codes come entirely from the native side. JNI binds
     * these by name and signature, so renaming one or changing its parameters breaks the binding.
     */
    native int native_createContext();
    native int native_freeContext();
    native int native_addDepartment(long id);
    native int native_removeDepartment(long id);
    native int native_addUser(String phoneNumber);
    native int native_removeUser(String phoneNumber);
    native int native_getSelectedMembersFrom(ZegoUserInfo[] outData);
    native int native_getSelectedMembers();
    native int native_saveSelectedMembers();
    native int native_restoreSelectedMembers();
    native int native_getDepartmentMembers(long id);
    native int native_getAttendees();
    native int native_create(String info);
    native int native_update(String info);
    native int native_getInformation(String conferenceTokenId, String conferenceId);
    native int native_attend(String password, String conferenceId, boolean conferenceName);
    native int native_query(ZegoConferenceQuery query);
    native int native_cancel(String conferenceTokenId, String conferenceId, int cancelFlag);
    native int native_getPassword(String conferenceTokenId, String conferenceId);
    native int native_getHistory();
    native int native_removeHistoryRecord(String conferenceId);
    native int native_lock(String conferenceId);
    native int native_unlock(String conferenceId);
    native int native_end(String conferenceId);
    native int native_getSchedule(long timeStart, long timeEnd);
    native int native_quit();
    native void native_registerCallback(IZegoConferenceCallback callback);
    native int native_getAttendStatus(IZegoConferenceGetAttendStatusCallback callback);
    native int native_queryStatus(String conferenceId, IZegoConferenceQueryStatusCallback callback);
    native int native_setAssistant(String conferenceId, String assistantId, String assistantName, boolean isSet, IZegoConferenceSetAssistantCallback callback);
    native int native_getAssistants(String conferenceId, IZegoConferenceGetAssistantCallback callback);
}
