/*
 * Groups the preference contracts. Base holds the media and log settings shared by room-level and
 * app-level sources. Room adds room identity and default devices, and App adds SDK refresh, raw
 * config lookup and login-page values. The static validators are package-private helpers for
 * deciding whether a value read from either source counts as set.
 */
package com.zego.zegosdk.zegopreference;

import com.zego.zegosdk.utils.ZegoJavaUtil;

public class IPreference {

    /**
     * Treats null and 0 alike as unset, so a setting whose real value is 0 reads as invalid.
     */
    static boolean isIntValueValid(Integer value) {
        return value != null && value != 0;
    }

    static boolean isStringValueValid(String value) {
        return ZegoJavaUtil.strHasContent(value);
    }

    /**
     * Any non-null Boolean counts, so false is a valid setting.
     */
    static boolean isBooleanValueValid(Boolean value) {
        return value != null;
    }

    public interface Base {
        Integer getLogSettings();

        Boolean isMicControlEnabled();

        Boolean isCameraControlEnabled();

        int getCameraEncodeResolutionWidth();

        int getCameraEncodeResolutionHeight();

        Boolean isCameraApplyMultilayer();

        int getMobileAudioDeviceMode();

        int getDesktopEncodeResolutionWidth();

        int getDesktopEncodeResolutionHeight();

        int getMediaMaxEncodeResolutionWidth();

        int getMediaMaxEncodeResolutionHeight();
    }

    public interface Room extends Base {
        Integer getGroupCode();

        String getGroupName();

        String getRoomName();

        Integer getRole();

        String getDefaultMicId();

        String getDefaultCameraId();

        String getDefaultSpeakerId();

        Integer getCompanyId();
    }


    public interface App extends Base {
        void getValuesFromSDK();

        String getConfig(String key);

        int getOpenRegistry();

        int getLimitedCoursewareCount();

        int getLimitedCoursewareFilesize();

        String getLoginPageDigest();

        String getLoginPageURL();

        int getLoginPageWidth();

        int getLoginPageHeight();

        boolean isMediaApplyMultiPlayer();

        String getAppHost();

        String OPEN_REGISTRY = "open_registry";
        String LIMITED_COURSEWARE_COUNT = "limited_courseware_count";
        String LIMITED_COURSEWARE_FILESIZE = "limited_courseware_filesize";

        /**
         * Parses the config string as an int: "12" gives 12, "abc" prints the
         * NumberFormatException and gives 0, and an entry that strHasContent rejects gives 0
         * without parsing.
         */
        default int getIntValueOfConfig(String configarationKey) {
            String value = getConfig(configarationKey);
            if (ZegoJavaUtil.strHasContent(value)) {
                try {
                    return Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }

}
