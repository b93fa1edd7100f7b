/*
 * Holds one room user's state in Java. Id, name and role are fixed at construction, and avatar and
 * group code and name can be set. The mute, raise-hand, silence, gift, video, permission, wait and
 * enter-time fields have getters but no setter in this class.
 */
package com.zego.user;

/**
 * User model
 */
public final class ZegoUserModel {

	private String mId;
	private String mName;
	private int mRole;
	private String mAvatar;
	private boolean mIsRaiseHand;

	/**
	 * Starts true, so a new model reads as muted. Every other flag starts false and every number
	 * at zero.
	 */
	private boolean mIsMute = true;
	private boolean mIsSilence;

	private int mGiftCount;
	private int mGroupCode;
	private String mGroupName;

	/**
	 * No method in this class assigns it, so it reads 0 unless set from outside.
	 */
	private long mEnterTime;
	private boolean mIsVideoEnabled;
	private int mPermissions;
	private int mWaitfor;

	public ZegoUserModel(String userID, String nickName, int role) {
		this.mId = userID;
		this.mName = nickName;
		this.mRole = role;
	}

	public String id() {
		return mId;
	}

	public String name() {
		return mName;
	}

	public int role() {
		return mRole;
	}

	public String avatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	public boolean isRaiseHand() {
		return mIsRaiseHand;
	}

	public boolean isMute() {
		return mIsMute;
	}

	public boolean isSilence() {
		return mIsSilence;
	}

	public int giftCount() {
		return mGiftCount;
	}

	public int groupCode() {
		return mGroupCode;
	}

	public void setGroupCode(int groupCode) {
		this.mGroupCode = groupCode;
	}

	public String groupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public long enterTime() {
		return mEnterTime;
	}

	public boolean isVideoEnabled() {
		return mIsVideoEnabled;
	}

	public int permissions() {
		return mPermissions;
	}

	public int waitfor() {
		return mWaitfor;
	}
}
