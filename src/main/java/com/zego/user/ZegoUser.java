/*
 * Lazily created singleton that forwards changes to room users' properties to native methods and
 * returns their int result codes unchanged. The private constructor calls ZegoSDK.getInstance()
 * before any native method is reached. Outcomes of the set calls are reported to the
 * IZegoUserCallback given to registerCallback, so it should be registered before changes are
 * issued.
 */
package com.zego.user;

import com.zego.ZegoSDK;

/**
 * 用户属性设置管理类，负责设置房间内用户的属性。
 */
public final class ZegoUser {

	/**
	 * 无效用户角色
	 */
	public static final int kZegoUserRoleNone = 0;

	/**
	 * 房间主持人用户角色
	 */
	public static final int kZegoUserRoleHost = 1;

	/**
	 * 房间普通用户角色
	 */
	public static final int kZegoUserRoleAttendee = 2;

	/**
	 * 无任何权限
	 */
	public static final int kZegoUserPermissionNone = 0x00000000;

	/**
	 * 白板权限
	 */
	public static final int kZegoUserPermissionWhiteboard = 0x00000001;

	/**
	 * 文档权限
	 */
	public static final int kZegoUserPermissionDocument = 0x00000002;

	/**
	 * 所有权限
	 */
	public static final int kZegoUserPermissionAll = 0xffffffff;

	private static ZegoUser sInstance = null;

	private ZegoUser() {
		ZegoSDK.getInstance();
	}

	public static ZegoUser getInstance() {
		if (sInstance == null) {
			sInstance = new ZegoUser();
		}
		return sInstance;
	}

	public void registerCallback(IZegoUserCallback callback) {
		native_registerCallback(callback);
	}

	/**
	 * Builds a plain Java ZegoUserModel only and sends nothing to native. The other fields keep
	 * their defaults, with mute true.
	 */
	public ZegoUserModel createModel(String userID, String nickName, int role) {
		return new ZegoUserModel(userID, nickName, role);
	}

	public int setSelfAvatar(String avatar) {
		return native_setSelfAvatar(avatar);
	}

	public int setSelfRaiseHand(boolean isRaiseHand) {
		return native_setSelfRaiseHand(isRaiseHand);
	}

	public int setMemberMute(String userID, boolean isMute) {
		return native_setMemberMute(userID, isMute);
	}

	public int setMemberSilence(String userID, boolean isSilence) {
		return native_setMemberSilence(userID, isSilence);
	}

	public int setMemberGiftCount(String userID, int giftCount) {
		return native_setMemberGiftCount(userID, giftCount);
	}

	public int enableMemberVideo(String userID, boolean enable) {
		return native_enableMemberVideo(userID, enable);
	}

	/**
	 * permissions is a bit mask of the kZegoUserPermission flags. For example, Whiteboard |
	 * Document = 0x3, while All sets every bit and reads as -1 as an int.
	 */
	public int setMemberPermissions(String userID, int permissions) {
		return native_setMemberPermissions(userID, permissions);
	}

	public int setMemberWait(String userID, int waitfor) {
		return native_setMemberWait(userID, waitfor);
	}

	public int setMemberNickName(String userID, String nickName) {
		return native_setMemberNickName(userID, nickName);
	}

	/**
	 * role takes one of the kZegoUserRole values: 0 none, 1 host, 2 attendee.
	 */
	public int setMemberRole(String userID, int role) {
		return native_setMemberRole(userID, role);
	}


	native void native_registerCallback(IZegoUserCallback callback);
	
	native int native_setMemberNickName(String userID, String nickName);
	
	native int native_setSelfAvatar(String avatar);
	
	native int native_setSelfRaiseHand(boolean isRaiseHand);
	
	native int native_setMemberMute(String userID, boolean isMute);
	
	native int native_setMemberSilence(String userID, boolean isSilence);
	
	native int native_setMemberGiftCount(String userID, int giftCount);
	
	native int native_enableMemberVideo(String userID, boolean enable);
	
	native int native_setMemberPermissions(String userID, int permissions);
	
	native int native_setMemberWait(String userID, int waitfor);
	
	native int native_setMemberRole(String userID, int role);
}
