package com.zego.zegosdk.manager.person;

import com.zego.appdc.user.ZegoUserInfo;

/**
 * Delivers user search results as an array of ZegoUserInfo entries.
 */
public interface SearchUserListener {

    /**
     *
     * @param seq sdk 生成的seq
     * @param code 错误码
     * @param users 返回的用户信息
     */
    void onQueryInfo(int seq, int code, ZegoUserInfo[] users);
}
