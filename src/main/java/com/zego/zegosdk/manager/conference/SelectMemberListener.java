/*
 * Single-method callback with a sequence number, error code and ZegoUserInfo array.
 */
package com.zego.zegosdk.manager.conference;

import com.zego.appdc.user.ZegoUserInfo;

public interface SelectMemberListener {

    void onGetSelectedMembers(int seq , int errorCode , ZegoUserInfo[] members);

}
