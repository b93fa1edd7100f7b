/*
 * Holds one conference record with the user's identity and role, company and group, creator, the
 * default camera, microphone and speaker ids, the camera encode size and several integer setting
 * switches, plus a nested block of four media flags. Gson fills it from JSON through the
 * @SerializedName keys; timestamp, role and settings carry none, so their field names are their
 * keys. HistoryConferenceComparator orders these records by timestamp, newest first. Only
 * getTokenId replaces null with the empty string, so the other String getters may return null.
 */
package com.zego.zegosdk.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryConference {

    /**
     * Read from the key settings; each flag is false when its key is missing from the JSON. The
     * keys match the snake_case field names of ConferenceListBean.SettingsBean.
     */
    public static class SettingsBean {
        @SerializedName("enable_attendee_cam")
        private boolean enableAttendeeCam;
        @SerializedName("enable_attendee_mic")
        private boolean enableAttendeeMic;
        @SerializedName("enable_host_cam")
        private boolean enableHostCam;
        @SerializedName("enable_host_mic")
        private boolean enableHostMic;

        public boolean isEnableAttendeeCam() {
            return enableAttendeeCam;
        }

        public void setEnableAttendeeCam(boolean enableAttendeeCam) {
            this.enableAttendeeCam = enableAttendeeCam;
        }

        public boolean isEnableAttendeeMic() {
            return enableAttendeeMic;
        }

        public void setEnableAttendeeMic(boolean enableAttendeeMic) {
            this.enableAttendeeMic = enableAttendeeMic;
        }

        public boolean isEnableHostCam() {
            return enableHostCam;
        }

        public void setEnableHostCam(boolean enableHostCam) {
            this.enableHostCam = enableHostCam;
        }

        public boolean isEnableHostMic() {
            return enableHostMic;
        }

        public void setEnableHostMic(boolean enableHostMic) {
            this.enableHostMic = enableHostMic;
        }
    }

    /**
     * Stays null unless set or present in the JSON, so callers must check it before reading the
     * flags.
     */
    private SettingsBean settings;

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    /**
     * Conference and user ids are strings here, while companyId and creatorId are ints.
     */
    @SerializedName("conference_id")
    private String conferenceId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("audio_device_mode")
    private int audioDeviceMode;

    /**
     * HistoryConferenceComparator uses this as its sort key; with no annotation, the JSON key is
     * timestamp.
     */
    private long timestamp;

    @SerializedName("cam_apply_multilayer")
    private int camApplyMultilayer;

    /**
     * Height and width are separate ints, each 0 when its key is absent.
     */
    @SerializedName("cam_encode_h")
    private int camEncodeH;

    @SerializedName("cam_encode_w")
    private int camEncodeW;

    @SerializedName("company_id")
    private int companyId;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("creator_id")
    private int creatorId;

    @SerializedName("creator_name")
    private String creatorName;

    @SerializedName("def_cam_id")
    private String defCamId;

    @SerializedName("def_mic_id")
    private String defMicId;

    @SerializedName("def_spk_id")
    private String defSpkId;

    /**
     * These switches are held as ints and are 0 when their keys are absent; nothing in this class
     * interprets them.
     */
    @SerializedName("enable_cam_settings")
    private int enableCamSettings;

    @SerializedName("enable_log_settings")
    private int enableLogSettings;

    @SerializedName("enable_mic_settings")
    private int enableMicSettings;

    @SerializedName("group_code")
    private int groupCode;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("user_name")
    private String userName;

    /**
     * role has no annotation, so its key is role; it is an int that defaults to 0.
     */
    private int role;

    /**
     * Has no setter, so only deserialization fills it.
     */
    @SerializedName("con_token_id")
    private String tokenId;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAudioDeviceMode() {
        return audioDeviceMode;
    }

    public void setAudioDeviceMode(int audioDeviceMode) {
        this.audioDeviceMode = audioDeviceMode;
    }

    /**
     * Calling setTimestamp after loading changes the sort key, and with it where the comparator
     * places this record.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCamApplyMultilayer() {
        return camApplyMultilayer;
    }

    public void setCamApplyMultilayer(int camApplyMultilayer) {
        this.camApplyMultilayer = camApplyMultilayer;
    }

    public int getCamEncodeH() {
        return camEncodeH;
    }

    public void setCamEncodeH(int camEncodeH) {
        this.camEncodeH = camEncodeH;
    }

    public int getCamEncodeW() {
        return camEncodeW;
    }

    public void setCamEncodeW(int camEncodeW) {
        this.camEncodeW = camEncodeW;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getDefCamId() {
        return defCamId;
    }

    public void setDefCamId(String defCamId) {
        this.defCamId = defCamId;
    }

    public String getDefMicId() {
        return defMicId;
    }

    public void setDefMicId(String defMicId) {
        this.defMicId = defMicId;
    }

    public String getDefSpkId() {
        return defSpkId;
    }

    public void setDefSpkId(String defSpkId) {
        this.defSpkId = defSpkId;
    }

    public int getEnableCamSettings() {
        return enableCamSettings;
    }

    public void setEnableCamSettings(int enableCamSettings) {
        this.enableCamSettings = enableCamSettings;
    }

    public int getEnableLogSettings() {
        return enableLogSettings;
    }

    public void setEnableLogSettings(int enableLogSettings) {
        this.enableLogSettings = enableLogSettings;
    }

    public int getEnableMicSettings() {
        return enableMicSettings;
    }

    public void setEnableMicSettings(int enableMicSettings) {
        this.enableMicSettings = enableMicSettings;
    }

    public int getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Returns the empty string instead of null when con_token_id was absent, so callers can use
     * the result without a null check.
     */
    public String getTokenId() {
        return tokenId == null ? "" : tokenId;
    }
}
