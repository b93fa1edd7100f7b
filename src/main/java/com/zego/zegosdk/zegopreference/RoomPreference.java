/*
 * Adapts an EnterExtraInfo into the IPreference.Room view, keeping an accompanying string for
 * toString. Instances are built through getFromExtraInfo, and each getter dereferences info, so
 * the info passed there must be non-null. Desktop and media resolutions always report 0.
 */
package com.zego.zegosdk.zegopreference;

import com.zego.zegosdk.room.EnterExtraInfo;

public class RoomPreference implements IPreference.Room {
    /**
     * Every getter reads this on each call, so any later change to the EnterExtraInfo object shows
     * through.
     */
    private EnterExtraInfo info;
    private String originalString;

    @Override
    public Integer getLogSettings() {
        return info.getEnableLogSettings();
    }

    @Override
    public Boolean isMicControlEnabled() {
        // Integer flags map to a tri-state Boolean: null when absent and true only for 1, so 0 and
        // 2 both give false.
        return info.getEnableMicSettings() == null ? null : info.getEnableMicSettings() == 1;
    }

    @Override
    public Boolean isCameraControlEnabled() {
        return info.getEnableCamSettings() == null ? null : info.getEnableCamSettings() == 1;
    }

    @Override
    public int getCameraEncodeResolutionWidth() {
        return info.getCamEncode_w();
    }

    @Override
    public int getCameraEncodeResolutionHeight() {
        return info.getCamEncode_h();
    }

    @Override
    public Boolean isCameraApplyMultilayer() {
        return info.getCamApplyMultilayer() == null ? null : info.getCamApplyMultilayer() == 1;
    }

    @Override
    public int getMobileAudioDeviceMode() {
        return info.getAudioDeviceMode();
    }

    @Override
    public int getDesktopEncodeResolutionWidth() {
        return 0;
    }

    @Override
    public int getDesktopEncodeResolutionHeight() {
        return 0;
    }

    @Override
    public int getMediaMaxEncodeResolutionWidth() {
        return 0;
    }

    @Override
    public int getMediaMaxEncodeResolutionHeight() {
        return 0;
    }

    /**
     * Stores both arguments directly, without copying or validating them.
     */
    public static RoomPreference getFromExtraInfo(EnterExtraInfo info, String originalString) {
        RoomPreference ins = new RoomPreference();
        ins.info = info;
        ins.originalString = originalString;
        return ins;
    }

    @Override
    public Integer getGroupCode() {
        return info.getGroupCode();
    }

    @Override
    public String getGroupName() {
        return info.getGroupName();
    }

    @Override
    public String getRoomName() {
        return info.getRoomName();
    }

    @Override
    public Integer getRole() {
        return info.getRole();
    }

    @Override
    public String getDefaultMicId() {
        return info.getDefMicId();
    }

    @Override
    public String getDefaultCameraId() {
        return info.getDefCamId();
    }

    @Override
    public String getDefaultSpeakerId() {
        return info.getDefSpkId();
    }

    @Override
    public Integer getCompanyId() {
        return info.getCompanyId();
    }

    @Override
    public String toString() {
        return originalString;
    }
}
