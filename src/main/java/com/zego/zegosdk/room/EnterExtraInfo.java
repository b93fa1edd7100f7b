/*
 * Holds the user, room, device and permission details used when entering a room, as a bean whose
 * snake_case JSON keys are bound by Gson SerializedName annotations. Fields without the annotation
 * map under their own field names. Optional flags and ids are boxed Integers, so they stay null
 * when their keys are absent. Their setters take primitive ints, so once set they can never go
 * back to null.
 */
package com.zego.zegosdk.room;

import com.google.gson.annotations.SerializedName;

public class EnterExtraInfo {

    /**
     * Read from the JSON key app_id; a primitive long, so a missing key leaves 0.
     */
    @SerializedName("app_id")
    private long appId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_name")
    private String userName;

    /**
     * No annotation, so Gson binds this to the key "permissions" exactly as spelled; a missing key
     * leaves 0.
     */
    private long permissions;                   //用户权限

    @SerializedName("audio_device_mode")
    private int audioDeviceMode;

    /**
     * Boxed, so a missing enable_cam_settings key can be told apart from an explicit 0: the getter
     * returns null instead.
     */
    @SerializedName("enable_cam_settings")
    private Integer enableCamSettings;

    @SerializedName("enable_mic_settings")
    private Integer enableMicSettings;

    /**
     * cam_encode_h and cam_encode_w are primitive ints, so when either key is absent the value
     * reads back as 0, not null.
     */
    @SerializedName("cam_encode_h")
    private int camEncode_h;

    @SerializedName("cam_encode_w")
    private  int camEncode_w;

    @SerializedName("room_id")
    private  String roomId;

    @SerializedName("room_name")
    private String roomName;

    @SerializedName("group_code")
    private Integer groupCode;

    @SerializedName("group_name")
    private String groupName;

    /**
     * Boxed and unannotated: keyed as "role" and null when absent.
     */
    private Integer role;

    /**
     * Unannotated, so the JSON key is "avatar".
     */
    private String avatar;                    //用户头像链接

    @SerializedName("company_id")
    private Integer companyId;                   //机构id

    @SerializedName("company_name")
    private String companyName;              //机构名

    @SerializedName("def_mic_id")
    private String defMicId;                   //设备id

    @SerializedName("def_spk_id")
    private String defSpkId;                   //设备id

    @SerializedName("def_cam_id")
    private String defCamId;                   //设备id

    @SerializedName("cam_apply_multilayer")
    private Integer camApplyMultilayer;        //摄像头是否可以申请叠加层

    @SerializedName("enable_log_settings")
    private Integer enableLogSettings;

    /**
     * Primitive int, so a missing biz_type reads as 0 rather than null.
     */
    @SerializedName("biz_type")
    private int bizType;                      //场景类型


    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getPermissions() {
        return permissions;
    }

    public void setPermissions(long permissions) {
        this.permissions = permissions;
    }

    public int getAudioDeviceMode() {
        return audioDeviceMode;
    }

    /**
     * The parameter is named audioApiMode but writes audioDeviceMode, which serializes under
     * audio_device_mode.
     */
    public void setAudioDeviceMode(int audioApiMode) {
        this.audioDeviceMode = audioApiMode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * Returns null when the field was never set or deserialized, so assigning the result to an int
     * unboxes and throws NullPointerException in that case.
     */
    public Integer getCamApplyMultilayer() {
        return camApplyMultilayer;
    }

    /**
     * Accepts a primitive and autoboxes it, so this setter, like every setter of a boxed field
     * here, cannot restore the null state.
     */
    public void setCamApplyMultilayer(int camApplyMultilayer) {
        this.camApplyMultilayer = camApplyMultilayer;
    }

    public int getCamEncode_h() {
        return camEncode_h;
    }

    public void setCamEncode_h(int camEncode_h) {
        this.camEncode_h = camEncode_h;
    }

    public int getCamEncode_w() {
        return camEncode_w;
    }

    public void setCamEncode_w(int camEncode_w) {
        this.camEncode_w = camEncode_w;
    }

    /**
     * Null-returning like the other boxed getters; check before unboxing.
     */
    public Integer getCompanyId() {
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

    /**
     * Null when enable_cam_settings was absent; a caller comparing with == to an int unboxes and
     * throws in that case.
     */
    public Integer getEnableCamSettings() {
        return enableCamSettings;
    }

    public void setEnableCamSettings(int enableCamSettings) {
        this.enableCamSettings = enableCamSettings;
    }

    public Integer getEnableLogSettings() {
        return enableLogSettings;
    }

    public void setEnableLogSettings(int enableLogSettings) {
        this.enableLogSettings = enableLogSettings;
    }

    public Integer getEnableMicSettings() {
        return enableMicSettings;
    }

    public void setEnableMicSettings(int enableMicSettings) {
        this.enableMicSettings = enableMicSettings;
    }

    public Integer getGroupCode() {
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

    /**
     * Null when "role" was absent from the JSON.
     */
    public Integer getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
