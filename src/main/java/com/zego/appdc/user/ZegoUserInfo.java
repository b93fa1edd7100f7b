/*
 * Holds the values that describe one user, such as name, department, company, contact details,
 * flags, bind status, version, service mode and conference time, in plain fields with getters and
 * setters. The id is fixed at construction, while every other field can be changed later, and
 * setters store values without checks. The int constants give the values the int fields are
 * compared against.
 */
package com.zego.appdc.user;

/**
 *
 * {@link ZegoUserInfo} User information
 * 用户信息类
 */
public class ZegoUserInfo {

    /**
     * Each bind status is a separate bit (1, 2, 4, 8), so a value can be tested with a bitwise
     * AND; the default 0 matches none of them.
     */
    public static final int BindStatusNo = (1 << 0);
    public static final int BindStatusRequest = (1 << 1);
    public static final int BindStatusYes = (1 << 2);
    public static final int BindStatusReject = (1 << 3);

    /**
     * Versions are also separate bits (1, 2, 4), and VersionUnknown is 0 with no bit set, which is
     * also what mVersion holds until setVersion runs.
     */
    public static final int VersionUnknown = 0x00000000;
    public static final int VersionBase = (1 << 0);
    public static final int VersionProfession = (1 << 1);
    public static final int VersionEnterprise = (1 << 2);

    /**
     * Declared apart from the other service modes below; 0 is also what mServiceMode holds until
     * it is set.
     */
    public static final int ServiceModeUnknown = 0;

    /**
     * Uses 1 and 2, so the default 0 of mSelectedStatus matches neither yes nor no.
     */
    public static final int SelectedStatusYes = 1;
    public static final int SelectedStatusNo = 2;

    /**
     * Service modes are sequential values 1 to 3 and, unlike the bind and version constants, are
     * not bit flags, so compare them with ==.
     */
    public static final int ServiceModePorts = 1;
    public static final int ServiceModeRoom = 2;
    public static final int ServiceModeFree = 3;

    /**
     * Has no setter; only the constructor taking an id can give it a value.
     */
    private long mId;
    private String mName;
    private String mShortName;
    private String mWeChatName;
    private long mDepartmentId;
    private String mDepartment;
    private long mCompanyId;
    private String mCompanyName;
    private String mCountryCode;
    private String mCellphone;
    private String mEmail;
    private boolean mIsAdmin;
    private boolean mCanModify;
    private boolean mIsUser;
    private int mSelectedStatus;
    private int mBindStatus;
    private int mVersion;
    private int mServiceMode;
    private long mConferenceTime;

    /**
     * Leaves the id at 0 and every other field at its Java default: null strings, false flags and
     * 0 numbers.
     */
    public ZegoUserInfo() {
        // nothing to do
    }

    public ZegoUserInfo(long id) {
        this.mId = id;
    }


    public long id() {
        return mId;
    }

    public String name() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }


    public String weChatName() {
        return mWeChatName;
    }

    public void setWeChatName(String mWeChatName) {
        this.mWeChatName = mWeChatName;
    }

    public long departmentId() {
        return mDepartmentId;
    }

    public void setDepartmentId(long mDepartmentId) {
        this.mDepartmentId = mDepartmentId;
    }

    public String department() {
        return mDepartment;
    }

    public void setDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }

    public long companyId() {
        return mCompanyId;
    }

    public void setCompanyId(long mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    public String companyName() {
        return mCompanyName;
    }

    public void setCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String countryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public String cellphone() {
        return mCellphone;
    }

    public void setCellphone(String mCellphone) {
        this.mCellphone = mCellphone;
    }

    public String email() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public boolean isAdmin() {
        return mIsAdmin;
    }

    public void setIsAdmin(boolean mIsAdmin) {
        this.mIsAdmin = mIsAdmin;
    }

    public boolean canModify() {
        return mCanModify;
    }

    public void setCanModify(boolean mCanModify) {
        this.mCanModify = mCanModify;
    }

    public boolean isUser() {
        return mIsUser;
    }

    public void setIsUser(boolean mIsUser) {
        this.mIsUser = mIsUser;
    }

    public String shortName() {
        return mShortName;
    }

    public void setShortName(String mShortName) {
        this.mShortName = mShortName;
    }

    public int selectedStatus() {
        return mSelectedStatus;
    }

    /**
     * The parameter is named mSelectedState, but the value is stored in mSelectedStatus and read
     * back through selectedStatus().
     */
    public void setSelectedStatus(int mSelectedState) {
        this.mSelectedStatus = mSelectedState;
    }

    public int bindStatus() {
        return mBindStatus;
    }

    public void setBindStatus(int mBindStatus) {
        this.mBindStatus = mBindStatus;
    }

    public int version() {
        return mVersion;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public int serviceMode() {
        return mServiceMode;
    }

    public void setServiceMode(int mServiceMode) {
        this.mServiceMode = mServiceMode;
    }

    public long conferenceTime() {
        return mConferenceTime;
    }

    /**
     * The value is stored as given, with no unit applied and no range check.
     */
    public void setConferenceTime(long mConferenceTime) {
        this.mConferenceTime = mConferenceTime;
    }
}
