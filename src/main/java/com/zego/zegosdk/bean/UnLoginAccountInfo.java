/*
 * Gives account details without a login: a fixed user id of -100, no cloud-room version, and a
 * name taken from the user manager's own model, or empty when that model is null.
 */
package com.zego.zegosdk.bean;

import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

public class UnLoginAccountInfo extends AccountInfo {
    @Override
    public long getUserId() {
        return -100;
    }

    @Override
    public String getName() {
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        return userModel != null ? userModel.getUserName() : "";
    }

    @Override
    public boolean isCloudRoomVersion() {
        return false;
    }

    @Override
    public String toString() {
        return "UnLoginAccountInfo:" + getName() + ".";
    }
}
