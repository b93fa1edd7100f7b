/*
 * Wraps the EnterExtraInfo received on entering a room, together with the raw string it came from.
 * The getters forward to info, and toString returns the raw string. No getter checks info for
 * null, so the info given to getFromExtraInfo must be non-null before any getter is called.
 */
package com.zego.zegosdk.manager.preference;

import com.zego.zegosdk.manager.room.EnterExtraInfo;

/**
 * <p>
 *     进入房间时的房间信息
 * </p>
 */
public class RoomPreference {

    private EnterExtraInfo info;
    private String originalString;

    public static RoomPreference getFromExtraInfo(EnterExtraInfo info, String originalString) {
        RoomPreference result = new RoomPreference();
        result.info = info;
        result.originalString = originalString;
        return result;
    }

    public Integer getGroupCode() {
        return info.getGroup_code();
    }

    public String getGroupName() {
        return info.getGroup_name();
    }

    public String getRoomName() {
        return info.getRoom_name();
    }

    public Integer getRole() {
        return info.getRole();
    }

    public Integer getCompanyId() {
        return info.getCompany_id();
    }

    @Override
    public String toString() {
        return originalString;
    }
}
