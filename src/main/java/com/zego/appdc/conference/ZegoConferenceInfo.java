package com.zego.appdc.conference;

/**
 * 会议信息
 */
public class ZegoConferenceInfo {
    /**
     * Every field starts at its Java default: null for the strings and settings, 0 for the ids and
     * timestamps. Constructors can fill only conferenceId and conferenceTokenId; every other field
     * needs its setter.
     */
    private String mConferenceId;
    private String mConferenceTokenId;
    private long mCreatorId;
    private String mCreatorName;
    private long mCompanyId;
    private String mCompanyName;
    private long mCreateTime;
    private long mAttendTime;
    private ZegoConferenceSettings mSettings;

    /**
     * This constructor leaves every field at its default. The fields are then set only through the
     * setters.
     */
    public ZegoConferenceInfo() { }

    /**
     * 构造函数
     * @param conferenceId 会议Id
     */
    public ZegoConferenceInfo(String conferenceId) {
        mConferenceId = conferenceId;
    }

    /**
     * 构造函数
     * @param conferenceId 会议Id
     * @param conferenceTokenId 会议Token Id
     */
    public ZegoConferenceInfo(String conferenceId, String conferenceTokenId) {
        mConferenceId = conferenceId;
        mConferenceTokenId = conferenceTokenId;
    }

    /**
     * 获取会议Id
     * @return 返回会议Id
     */
    public String conferenceId() {
        return mConferenceId;
    }

    /**
     * 设置会议Id
     * @param conferenceId 会议Id
     */
    public void setConferenceId(String conferenceId) {
        mConferenceId = conferenceId;
    }

    /**
     * 获取token Id（用于入会，类似于url）
     * @return 返回会议Token Id
     */
    public String conferenceTokenId() {
        return mConferenceTokenId;
    }

    /**
     * 设置会议Token Id
     * @param conferenceTokenId 会议Token Id
     */
    public void setConferenceTokenId(String conferenceTokenId) {
        mConferenceTokenId = conferenceTokenId;
    }

    /**
     * 获取创建者Id
     * @return 返回会议创建者Id
     */
    public long creatorId() {
        return mCreatorId;
    }

    /**
     * 设置创建者Id
     * @param creatorId 创建者Id
     */
    public void setCreatorId(long creatorId) {
        mCreatorId = creatorId;
    }

    /**
     * 获取创建者Name
     * @return 返回创建者名称
     */
    public String creatorName() {
        return mCreatorName;
    }

    /**
     * 设置创建者Name
     * @param creatorName 创建者名称
     */
    public void setCreatorName(String creatorName) {
        mCreatorName = creatorName;
    }

    /**
     * 获取companyId
     * @return 返回会议的companyId
     */
    public long companyId() {
        return mCompanyId;
    }

    /**
     * 设置companyId
     * @param companyId 公司Id
     */
    public void setCompanyId(long companyId) {
        mCompanyId = companyId;
    }

    /**
     * 获取companyName
     * @return 返回会议的companyName
     */
    public String companyName() {
        return mCompanyName;
    }

    /**
     * 设置companyName
     * @param companyName 所属公司名称
     */
    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    /**
     * 获取创建时间戳
     * @return 返回会议创建时间戳
     */
    public long createTime() {
        return mCreateTime;
    }

    /**
     * 设置创建时间戳
     * @param createTime 创建时间戳
     */
    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * 获取下次参会开始时间戳
     * @return 返回下次的参会开始时间戳
     */
    public long attendTime() {
        return mAttendTime;
    }

    /**
     * 设置下次参会开始时间戳
     * @param attendTime 下次参会的开始时间戳
     */
    public void setAttendTime(long attendTime) {
        mAttendTime = attendTime;
    }

    /**
     * 会议配置
     * @return 返回会议配置
     */
    public ZegoConferenceSettings settings() {
        // This may return null, because only setSettings assigns mSettings and no constructor
        // fills it. The stored object itself is returned, so changes made to it show through this
        // info.
        return mSettings;
    }

    /**
     * 设置会议配置
     * @param settings 会议配置
     */
    public void setSettings(ZegoConferenceSettings settings) {
        // The reference is stored as given, and null is accepted. Later changes to that settings
        // object show through here.
        mSettings = settings;
    }
}
