package com.zego.appdc.conference;

import com.zego.appdc.user.ZegoUserInfo;

/**
 * 会议相关回调接口
 */
public interface IZegoConferenceCallback {
    /**
     * 添加组织到暂存列表结果通知
     * @param errorCode 错误码，0代表成功；800001004错误码说明失败原因为当前暂存的用户大于1000；其它错误码表示添加组织成功与否依赖onAddUser的errorCode。
     * @param state 待定
     * @param addFailedUserList 当前暂存列表中已有的但不能再添加成功的用户信息（成员ID和名字）
     */
    void onAddDepartment(int errorCode, int state, ZegoUserInfo[] addFailedUserList);

    /**
     * 添加用户到暂存列表结果通知
     * @param errorCode 错误码，0代表成功；800001004错误码说明失败原因为当前暂存的用户大于1000。
     * @param state 待定
     * @param addSuccessUserList 已添加的用户信息
     */
    void onAddUser(int errorCode, int state, ZegoUserInfo[] addSuccessUserList);

    /**
     * 参加会议结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param info  返回参加会议的信息
     * @param hostWebUrl
     */
    void onAttend(int errorCode, int state, ZegoConferenceInfo info, String hostWebUrl);

    /**
     * 取消会议结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onCancel(int errorCode, int state);

    /**
     * 会议状态改变通知
     *
     * @param content ZegoMeetingChangeEntity（包含会议状态，参考ZegoConferenceStatus）
     */
    void onConferenceStatusChange(String content);

    /**
     * 创建会议结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param hostWebUrl 如果creator是android，则为hostWebUrl为主持人的房间号；如果creator是web，则返回此webUrl,主持人点此链接进入到会议房间并开启会议
     */
    void onCreate(int errorCode, int state, String hostWebUrl);

    /**
     * 创建组织（或项目）context结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onCreateContext(int errorCode, int state);

    /**
     * 结束会议结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onEnd(int errorCode, int state);

    /**
     * 释放组织（或项目）context结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onFreeContext(int errorCode, int state);

    /**
     * 获取参会人员结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param attendeesJsonStr  返回参会人员详情(ZegoConferenceAttendee列表)
     */
    void onGetAttendees(int errorCode, int state, String attendeesJsonStr);

    /**
     * 获取某个组织的成员列表结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param userInfoArray 用户信息列表
     */
    void onGetDepartmentMembers(int errorCode, int state, ZegoUserInfo[] userInfoArray);

    /**
     * 获取历史会议结果通知
     *
     * @param errorCode 错误码，0代表成功。
     * @param infoJsonStr 返回历史会议信息(ZegoConferenceInfo列表)
     */
    void onGetHistory(int errorCode, String infoJsonStr);

    /**
     * 获取会议信息结果通知
     *
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param infoJsonStr 返回会议信息(ZegoConferenceInfo)
     */
    void onGetInformation(int errorCode, int state, String infoJsonStr);

    /**
     * 获取会议密码结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param password 成功：返回会议密码,否则：返回空串
     */
    void onGetPassword(int errorCode, int state, String password);

    /**
     * 获取某个时间段内的会议时间表结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param array 会议时间表
     */
    void onGetSchedule(int errorCode, int state, long[] array);

    /**
     * 获取已选成员结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param userInfoArray
     */
    void onGetSelectedMembers(int errorCode, int state, ZegoUserInfo[] userInfoArray);

    /**
     * 获取上一次成功保存的已选成员结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param userInfoArray
     */
    void onGetSelectedMembersFrom(int errorCode, int state, ZegoUserInfo[] userInfoArray);

    /**
     * 会议锁定结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onLock(int errorCode, int state);

    /**
     * 会议列表查询结果通知
     *
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param infoJsonStr query返回值，包含会议列表(ZegoConferenceInfo列表)
     */
    void onQuery(int errorCode, int state, String infoJsonStr);

    /**
     * 退出已经参加的会议结果通知
     *      包括被管理者踢出以及被会议创建者取消
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onQuit(int errorCode, int state);

    /**
     * 从暂存列表中删除组织结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param removeFailedUserList 无法删除的用户信息
     */
    void onRemoveDepartment(int errorCode, int state, ZegoUserInfo[] removeFailedUserList);

    /**
     * 从暂存列表中删除用户结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param addSuccessUserList 已删除的用户信息
     */
    void onRemoveUser(int errorCode, int state, ZegoUserInfo[] addSuccessUserList);

    /**
     * 恢复上一次成功保存的已选成员结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param userInfoArray
     */
    void onRestoreSelectedMembers(int errorCode, int state, ZegoUserInfo[] userInfoArray);

    /**
     * 保存已选成员结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onSaveSelectedMembers(int errorCode, int state);

    /**
     * 解锁会议结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     */
    void onUnlock(int errorCode, int state);

    /**
     * 更新会议结果通知
     * @param errorCode 错误码，0代表成功。
     * @param state 待定
     * @param hostWebUrl 如果creator是android，则为hostWebUrl为主持人的房间号；如果creator是web，则返回此webUrl,主持人点此链接进入到会议房间并开启会议
     */
    void onUpdate(int errorCode, int state, String hostWebUrl);
}
