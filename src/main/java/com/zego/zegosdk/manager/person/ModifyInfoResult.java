package com.zego.zegosdk.manager.person;

import com.zego.appdc.user.ZegoUserInfo;

/**
 * Returns the updated user information after a profile change request completes.
 */
public interface ModifyInfoResult {

    /**
     *
     * @param seq  sdk 生成的seq
     * @param code 错误码
     * @param zegoUserInfo 修改后的用户信息
     */
    void onModifyInfoResult(int seq, int code,ZegoUserInfo zegoUserInfo);
}
