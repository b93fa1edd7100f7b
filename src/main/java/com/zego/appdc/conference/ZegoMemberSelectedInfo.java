package com.zego.appdc.conference;

/**
 * 已选成员信息
 */
public final class ZegoMemberSelectedInfo {
    /**
     * Until set, the ids are 0, mName is null, mIsUser is false and mStatus is 0. A parentId of 0
     * therefore looks the same as one never set.
     */
    private long mId;
    private String mName;
    private boolean mIsUser;
    private int mStatus;
    private long mParentId;

    /**
     * The constructor is package-private, so code outside com.zego.appdc.conference cannot create
     * this class, even though all its setters are public.
     */
    ZegoMemberSelectedInfo() { }

    /**
     * 成员ID
     * @return 返回成员ID
     */
    public long id() {
        return mId;
    }

    /**
     * 设置成员ID
     * @param id 成员ID
     */
    public void setId(long id) {
        mId = id;
    }

    /**
     * 成员名称
     * @return 返回成员名称
     */
    public String name() {
        return mName;
    }

    /**
     * 设置成员名称
     * @param name 成员名字
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 是否是用户
     * @return 返回是否为用户
     */
    public boolean isUser() {
        return mIsUser;
    }

    /**
     * 设置用户属性
     * @param isUser 是否是用户
     */
    public void setIsUser(boolean isUser) {
        mIsUser = isUser;
    }

    /**
     * 成员状态
     * @return 返回成员状态
     */
    public int status() {
        return mStatus;
    }

    /**
     * 设置成员状态
     * @param status 成员状态
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 所属部门id
     * @return 返回所属部门id
     */
    public long parentId() {
        return mParentId;
    }

    /**
     * 设置所属部门id
     * @param parentId 所属部门id
     */
    public void setParentId(long parentId) {
        mParentId = parentId;
    }
}
