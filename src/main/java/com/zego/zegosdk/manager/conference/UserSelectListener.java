package com.zego.zegosdk.manager.conference;

import com.zego.appdc.user.ZegoUserInfo;

/**
 * 用户选择相关功能
 */
public interface UserSelectListener {

    /**
     * 添加部门成功
     * @param seq
     * @param errorCode
     * @param departmentMembers
     */

    void onAddDepartment(int seq, int errorCode, ZegoUserInfo[] departmentMembers);

    /**
     * 删除部门内容成功
     * @param seq
     * @param errorCode
     * @param departmentMembers
     */
    void onDeleteDepartment(int seq, int errorCode, ZegoUserInfo[] departmentMembers);

    /**
     * 请求成员部门列表成功
     * @param seq
     * @param errorCode
     * @param members
     */
    void onGetDepartmentMembers(int seq, int errorCode, ZegoUserInfo[] members);

    /**
     * 添加指定用户成功
     * @param seq
     * @param errorCode
     * @param members
     */
    void onAddUser(int seq, int errorCode, ZegoUserInfo[] members);

    /**
     * 删除指定用户成功
     * @param seq
     * @param errorCode
     * @param members
     */
    void onDeleteUser(int seq, int errorCode, ZegoUserInfo[] members);

    /**
     * 从剩余列表中获取已选用户列表成功
     * @param seq
     * @param errorCode
     * @param members
     */
    void onGetSelectedMembersFrom(int seq, int errorCode, ZegoUserInfo[] members);

    /**
     * 获取已选中列表成功
     * @param seq
     * @param errorCode
     * @param members
     */
    void onGetSelectedMembers(int seq, int errorCode, ZegoUserInfo[] members);

}
