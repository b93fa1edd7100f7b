/*
 * Single-method callback with a sequence number, error code and ZegoUserInfo array; tagged
 * SnackListener.
 */
package com.zego.zegosdk.manager.conference;

import com.zego.appdc.user.ZegoUserInfo;

public interface AddUserListener extends SnackListener {

    void onAddUser(int seq , int errorCode , ZegoUserInfo[] members);

}
