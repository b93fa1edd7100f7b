/*
 * Holds a signed-in user's account, organisation and service data, mapped to JSON keys through
 * Gson's SerializedName so it can be filled by deserialisation. update refreshes it from a
 * ZegoUserInfo. The nested ServiceBean carries the service mode and edition, which feed
 * isCloudRoomVersion, isFreeVersionEnd and getAnalyticsVersionName; the first two also require
 * orgStatus to equal ORG_BIND_ALREADY. Remaining conference time lives in a nested UserAccount
 * that is created on first write and read as 0 while absent.
 */
package com.zego.zegosdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.user.ZegoUserInfo;
import com.zego.zegosdk.Logger.Logger;

import java.util.List;

public class AccountInfo {
    private final static String TAG = "AccountInfo";

    /**
     * Organisation binding states. Only ORG_BIND_ALREADY is tested in this class, with == against
     * orgStatus, so these powers of two are not combined as bit masks here.
     */
    public static final int ORG_UNBIND = 1;
    public static final int ORG_BIND_REQUEST = 2;
    public static final int ORG_BIND_ALREADY = 4;
    public static final int ORG_BIND_REJECT = 8;


    /**
     * Values for appStatus; nothing in this class compares against them.
     */
    public static final int APP_STATUS_OVERDUE = 2;
    public static final int APP_STATUS_INTERRUPT = 4;

    /**
     * 试用版
     */
    public static final int APP_TYPE_TRAIL_VERSION = 1;
    /**
     * 正式版
     */
    public static final int APP_TYPE_OFFICIAL_VERSION = 2;

    /**
     * Values compared against ServiceBean.mode; isCloudRoomVersion checks SERVER_MODE_CLOUD_ROOM.
     */
    public static final int SERVER_MODE_UNKNOWN = 0;
    public static final int SERVER_MODE_CONCURRENCE = 1;
    public static final int SERVER_MODE_CLOUD_ROOM = 2;

    /**
     * Values compared against ServiceBean.version, read from the JSON key edition;
     * getAnalyticsVersionName turns them into labels.
     */
    public static final int VERSION_UNKNOWN = 0;
    public static final int VERSION_BASE = 1;
    public static final int VERSION_ENTERPRISE_PROFESSIONAL = 2;
    /**
     * 免费版
     */
    public static final int VERSION_ENTERPRISE_FREE = 4;
    public static final int VERSION_ENTERPRISE_NORMAL = 8;

    /**
     * 免费版
     */
    @Deprecated
    public static final int SERVER_MODE_FREE = 3;

    /**
     * Gson fills fields by these SerializedName keys. Unannotated fields such as avatar, email and
     * account use their own field names as keys.
     */
    @SerializedName("app_duration")
    private int appDuration;
    @SerializedName("app_status")
    private int appStatus;
    @SerializedName("app_timestamp")
    private long appTimestamp;
    @SerializedName("app_type")
    private int appType;

    @SerializedName("register_timestamp")
    private long registerTimestamp;
    private String avatar;
    @SerializedName("business_type")
    private int businessType;
    @SerializedName("can_modify")
    private boolean canModify;
    private String cellphone;
    @SerializedName("company_id")
    private long companyId;
    @SerializedName("company_name")
    private String companyName;

    @SerializedName("department_id")
    private long departmentId;
    @SerializedName("department_name")
    private String departmentName;
    /**
     * Read from the JSON key status; this is the value the bind checks compare with
     * ORG_BIND_ALREADY.
     */
    @SerializedName("status")
    private int orgStatus;
    private String account;
    @SerializedName("is_admin")
    private boolean isAdmin;

    private String adminName;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("user_groups")
    private List<String> userGroups;

    @SerializedName("activated")
    private boolean activated;
    @SerializedName("id")
    private long userId;
    @SerializedName("parent_id")
    private long parentId;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("name")
    private String name;
    /**
     * Null until deserialised or until setServiceMode or setVersion creates it. While it is null,
     * getVersion returns -1 and the cloud-room and free-version checks return false.
     */
    @SerializedName("service")
    private ServiceBean serviceBean;

    private String email;
    @SerializedName("wx_unionid")
    private String wxUnionid;
    @SerializedName("wx_name")
    private String wxName;
    @SerializedName("is_cloud_conference_room")
    private boolean isCloudConferenceRoom;

    /**
     * Status block from the JSON key ret, stored as is and not interpreted here.
     */
    private RetBean ret;
    @SerializedName("appid")
    private long appId;
    @SerializedName("app_biz_type")
    private int appBizType;


    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("unread_message_count")
    private int unreadMessageCount;

    @SerializedName("short_name_type")
    private int shortNameType;

    /**
     * isFreeVersionEnd treats beginTime as an epoch millisecond instant and duration as a number
     * of days.
     */
    @SerializedName("begin_time")
    private long beginTime;
    private int duration;
    /**
     * Nested under user_account in JSON and reached only through getRemainingDuration and
     * setRemainingDuration.
     */
    @SerializedName("user_account")
    private UserAccount mUserAccount;

    /**
     * Returns 0 when user_account is missing, so an absent value and a zero value look the same to
     * callers.
     */
    public long getRemainingDuration() {
        if (mUserAccount == null) {
            return 0;
        }
        return mUserAccount.conferenceTime;
    }

    /**
     * Creates the nested UserAccount on first write so the value is kept even when the JSON had no
     * user_account.
     */
    public void setRemainingDuration(long remainingDuration) {
        if (mUserAccount == null) {
            mUserAccount = new UserAccount();
        }
        this.mUserAccount.conferenceTime = remainingDuration;
    }

    /**
     * Applies only to a bound company on VERSION_ENTERPRISE_FREE and otherwise returns false. The
     * end instant is beginTime plus duration days; for example, duration 30 adds 30 × 24 × 60 ×
     * 60000 = 2,592,000,000 ms.
     */
    public boolean isFreeVersionEnd() {
        if (isBindCompany()
                && serviceBean != null
                && serviceBean.version == VERSION_ENTERPRISE_FREE) {
            // The cast to long happens before the multiplications, so the arithmetic runs in long.
            // In int it would overflow from 25 days on, since 25 × 86,400,000 = 2,160,000,000
            // exceeds Integer.MAX_VALUE.
            long count = (long) duration * 24 * 60 * 60000;
            long endTime = beginTime + count;
            // Uses strictly earlier, so a clock equal to the end instant still counts as not
            // ended.
            return endTime < System.currentTimeMillis();
        }
        return false;
    }

    /**
     * No-argument constructor usable by Gson; every field starts at its Java default (0, false or
     * null).
     */
    public AccountInfo() {
    }

    public int getAppDuration() {
        return appDuration;
    }

    public void setAppDuration(int appDuration) {
        this.appDuration = appDuration;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public long getAppTimestamp() {
        return appTimestamp;
    }

    public void setAppTimestamp(long appTimestamp) {
        this.appTimestamp = appTimestamp;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }


    public long getRegisterTimestamp() {
        return registerTimestamp;
    }

    public void setRegisterTimestamp(long registerTimestamp) {
        this.registerTimestamp = registerTimestamp;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    /**
     * True only for a bound company whose service mode is SERVER_MODE_CLOUD_ROOM. It does not
     * consult the separate isCloudConferenceRoom field.
     */
    public boolean isCloudRoomVersion() {
        if (isBindCompany()
                && serviceBean != null
                && serviceBean.mode == SERVER_MODE_CLOUD_ROOM) {
            return true;
        }
        return false;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getOrgStatus() {
        return orgStatus;
    }


    /**
     * Same test as isBindCompany.
     */
    public boolean hasBindCompany() {
        return orgStatus == ORG_BIND_ALREADY;
    }

    public void setOrgStatus(int orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }


    public List<String> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<String> userGroups) {
        this.userGroups = userGroups;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns an empty string without a cellphone and the bare number without a country code;
     * otherwise it joins them with a hyphen, so country code 86 and number 12345 give 86-12345.
     */
    public String getCellPhoneWithCountryCode() {
        if (TextUtils.isEmpty(cellphone))
            return "";
        if (TextUtils.isEmpty(countryCode))
            return cellphone;

        return countryCode + "-" + cellphone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServiceBean getServiceBean() {
        return serviceBean;
    }

    public void setServiceBean(ServiceBean serviceBean) {
        this.serviceBean = serviceBean;
    }

    public boolean isIsCloudConferenceRoom() {
        return isCloudConferenceRoom;
    }

    public void setIsCloudConferenceRoom(boolean isCloudConferenceRoom) {
        this.isCloudConferenceRoom = isCloudConferenceRoom;
    }


    public RetBean getRet() {
        return ret;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getAppBizType() {
        return appBizType;
    }

    public void setAppBizType(int appBizType) {
        this.appBizType = appBizType;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getShortNameType() {
        return shortNameType;
    }

    public void setShortNameType(int shortNameType) {
        this.shortNameType = shortNameType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing AccountInfo. The outer
     * class reads mode and version directly as well as through the accessors.
     */
    public class ServiceBean {
        int mode;
        /**
         * Bound to the JSON key edition and compared with the VERSION_ constants.
         */
        @SerializedName("edition")
        int version;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            // Used by AccountInfo.toString to print the nested service data.
            return "ServiceBean{" +
                    "mode=" + mode +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * Holds the code and message from the JSON ret object; nothing here branches on them.
     */
    public static class RetBean {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }


    /**
     * Creates serviceBean on demand so update can store the mode even when no service data was
     * deserialised.
     */
    public void setServiceMode(int mode) {
        if (serviceBean == null) {
            serviceBean = new ServiceBean();
        }
        serviceBean.setMode(mode);
    }

    /**
     * Same lazy creation as setServiceMode, so the two setters can run in either order.
     */
    public void setVersion(int version) {
        if (serviceBean == null) {
            serviceBean = new ServiceBean();
        }
        serviceBean.setVersion(version);
    }

    /**
     * Returns -1 for a missing serviceBean, which differs from VERSION_UNKNOWN (0).
     */
    public int getVersion() {
        if (serviceBean == null) {
            return -1;
        }

        return serviceBean.version;
    }

    /**
     * Both enterprise editions map to enterprise, professional maps to pro and base maps to base.
     * Any other value, including -1 and VERSION_UNKNOWN, is returned as its decimal text, so 0
     * gives "0".
     */
    public String getAnalyticsVersionName() {
        int vs = getVersion();
        switch (vs) {
            case VERSION_ENTERPRISE_FREE:
            case VERSION_ENTERPRISE_NORMAL:
                return "enterprise";
            case VERSION_ENTERPRISE_PROFESSIONAL:
                return "pro";
            case VERSION_BASE:
                return "base";
            default:
                return getVersion() + "";
        }
    }

    /**
     * Gate shared by isFreeVersionEnd and isCloudRoomVersion.
     */
    public boolean isBindCompany() {
        return orgStatus == ORG_BIND_ALREADY;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWxUnionid() {
        return wxUnionid;
    }

    public void setWxUnionid(String wxUnionid) {
        this.wxUnionid = wxUnionid;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    /**
     * Overwrites profile, organisation and service fields from the SDK's ZegoUserInfo. Fields it
     * does not touch, such as avatar, userId and countryCode, keep their current values. Because
     * bindStatus feeds orgStatus, the bind checks follow the SDK after this call.
     */
    public void update(ZegoUserInfo accountInfo) {
        Logger.i(TAG, "update() ");
        this.setOrgStatus(accountInfo.bindStatus());
        this.setShortName(accountInfo.shortName());
        this.setCellphone(accountInfo.cellphone());
        this.setEmail(accountInfo.email());

        this.setAdmin(accountInfo.isAdmin());
        this.setCompanyName(accountInfo.companyName());

        this.setCompanyId(accountInfo.companyId());

        this.setDepartmentName(accountInfo.department());
        this.setDepartmentId(accountInfo.departmentId());
        this.setName(accountInfo.name());

        // These go through setServiceMode and setVersion, which create serviceBean if it is still
        // null.
        this.setServiceMode(accountInfo.serviceMode());
        this.setVersion(accountInfo.version());
        // countryCode is only logged here and is not copied into this object.
        Logger.i(TAG, "info.countryCode(): " + accountInfo.countryCode());
        Logger.i(TAG, "version: " + accountInfo.version());
        Logger.i(TAG, "info.companyName(): " + accountInfo.companyName());
        Logger.i(TAG, "info.department(): " + accountInfo.department());


        this.setWxName(accountInfo.weChatName());
        // The return value of getConfig is discarded.
        ZegoAPPDCSDK.getInstance().getConfig();
    }

    /**
     * Prints every field. serviceBean uses its own toString, while ret and mUserAccount print
     * through Object.toString because their classes define none.
     */
    @Override
    public String toString() {
        return "AccountInfo{" +
                "appDuration=" + appDuration +
                ", appStatus=" + appStatus +
                ", appTimestamp=" + appTimestamp +
                ", appType=" + appType +
                ", registerTimestamp=" + registerTimestamp +
                ", avatar='" + avatar + '\'' +
                ", businessType=" + businessType +
                ", canModify=" + canModify +
                ", cellphone='" + cellphone + '\'' +
                ", companyId=" + companyId +
                ", companyName='" + companyName + '\'' +
                ", departmentId=" + departmentId +
                ", departmentName='" + departmentName + '\'' +
                ", orgStatus=" + orgStatus +
                ", isAdmin=" + isAdmin +
                ", shortName='" + shortName + '\'' +
                ", userGroups=" + userGroups +
                ", activated=" + activated +
                ", userId=" + userId +
                ", parentId=" + parentId +
                ", countryCode='" + countryCode + '\'' +
                ", name='" + name + '\'' +
                ", serviceBean=" + serviceBean +
                ", email='" + email + '\'' +
                ", wxUnionid='" + wxUnionid + '\'' +
                ", wxName='" + wxName + '\'' +
                ", isCloudConferenceRoom=" + isCloudConferenceRoom +
                ", ret=" + ret +
                ", appId=" + appId +
                ", appBizType=" + appBizType +
                ", sessionId='" + sessionId + '\'' +
                ", unreadMessageCount=" + unreadMessageCount +
                ", shortNameType=" + shortNameType +
                ", beginTime=" + beginTime +
                ", duration=" + duration +
                ", mUserAccount=" + mUserAccount +
                ", account='" + account + '\'' +
                ", adminName='" + adminName + '\'' +
                '}';
    }

    /**
     * Wrapper for the JSON user_account object.
     */
    public static class UserAccount {
        /**
         * Returned unchanged by getRemainingDuration; no unit conversion is applied in this class.
         */
        @SerializedName("conference_time")
        private long conferenceTime;
    }
}
