package com.zego.user;

/**
 * 用户事件通知回调类，负责设置用户事件的通知回调。
 */
public interface IZegoUserCallback {

	/**
	 * 修改用户昵称通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param nickName
	 *            用户昵称
	 */
	void onSetMemberNickName(int errorCode, int sessionID, String targetUserID, String nickName);

	/**
	 * 修改用户头像通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param avatar
	 *            头像url
	 */
	void onSetSelfAvatar(int errorCode, int sessionID, String targetUserID, String avatar);

	/**
	 * 修改用户举手通知回调（房间内的自己会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param isRaiseHand
	 *            是否举手
	 */
	void onSetSelfRaiseHand(int errorCode, int sessionID, String targetUserID, boolean isRaiseHand);

	/**
	 * 设置用户静音通知回调（房间内的自己会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param isMute
	 *            是否静音
	 */
	void onSetMemberMute(int errorCode, int sessionID, String targetUserID, boolean isMute);

	/**
	 * 设置用户播放静音通知回调（房间内的自己会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param isSilence
	 *            是否播放静音
	 */
	void onSetMemberSilence(int errorCode, int sessionID, String targetUserID, boolean isSilence);

	/**
	 * 设置用户礼物数量通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param giftCount
	 *            礼物个数
	 */
	void onSetMemberGiftCount(int errorCode, int sessionID, String targetUserID, int giftCount);

	/**
	 * 开启/关闭用户视频通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param enable
	 *            是否开启视频
	 */
	void onEnableMemberVideo(int errorCode, int sessionID, String targetUserID, boolean enable);

	/**
	 * 修改用户权限通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param permissions
	 *            权限
	 */
	void onSetMemberPermissions(int errorCode, int sessionID, String targetUserID, int permissions);

	/**
	 * 修改用户待定信息通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param waitfor
	 *            待定参数
	 */
	void onSetMemberWait(int errorCode, int sessionID, String targetUserID, int waitfor);

	/**
	 * 修改用户等级通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param errorCode
	 *            错误码
	 * @param sessionID
	 *            操作每一次的唯一ID
	 * @param targetUserID
	 *            用户ID
	 * @param role
	 *            用户等级
	 */
	void onSetMemberRole(int errorCode, int sessionID, String targetUserID, int role);

	/**
	 * 用户昵称变更通知回调（房间内的其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param nickName
	 *            用户昵称
	 */
	void onUserNickNameChanged(String userID, String nickName);

	/**
	 * 用户头像变更通知回调（房间内的其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param avatar
	 *            用户头像
	 */
	void onUserAvatarChanged(String userID, String avatar);

	/**
	 * 用户举手通知回调（房间内的其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param isRaiseHand
	 *            是否举手
	 */
	void onUserRaiseHand(String userID, boolean isRaiseHand);

	/**
	 * 用户静音通知回调（房间内的其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param isMute
	 *            是否静音
	 */
	void onUserMute(String userID, boolean isMute);

	/**
	 * 用户播放静音通知回调（房间内的其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param isSilence
	 *            是否播放静音
	 */
	void onUserSilence(String userID, boolean isSilence);

	/**
	 * 用户礼物数量变更通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param giftCount
	 *            礼物个数
	 */
	void onUserGiftCountChanged(String userID, int giftCount);

	/**
	 * 用户视频开启/关闭通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param enabled
	 *            是否开启视频
	 */
	void onUserVideoEnabled(String userID, boolean enabled);

	/**
	 * 用户权限变更通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param permissions
	 *            权限
	 */
	void onUserPermissionsChanged(String userID, int permissions);

	/**
	 * 用户待定信息通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param waitfor
	 *            待定参数
	 */
	void onUserWaitChanged(String userID, int waitfor);

	/**
	 * 用户角色变更通知回调（房间内的自己和其他用户都会有回调）
	 * 
	 * @param userID
	 *            用户ID
	 * @param role
	 *            用户角色
	 */
	void onUserRoleChanged(String userID, int role);
}
