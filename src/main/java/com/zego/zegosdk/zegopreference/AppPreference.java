/*
 * Caches application-level settings read from the ZegoPreference singleton and exposes them
 * through the IPreference.App getters. getValuesFromSDK copies every cached value in one pass.
 * Until it runs, each getter returns its field default (0, false or null), and values changed in
 * the SDK afterwards are not seen until it runs again. Three integer settings come from string
 * config entries through the interface's getIntValueOfConfig, which maps empty or non-numeric
 * values to 0, while getConfig bypasses the cache and queries the SDK on every call.
 */
package com.zego.zegosdk.zegopreference;

import com.zego.appdc.preference.ZegoPreference;
import com.zego.zegosdk.Logger.Logger;

public class AppPreference implements IPreference.App {
    private static final String TAG = "AppPreference";
    /**
     * Counts calls to getValuesFromSDK; it is only logged and printed by toString.
     */
    private int getCount = 0;
    private int logSettings;
    private boolean cameraToggleEnabled;
    private boolean cameraApplyMultilayer;
    private int cameraEncodeResolutionHeight;
    private int cameraEncodeResolutionWidth;
    private int loginPageHeight;
    private String loginPageURL;
    private int loginPageWidth;
    private String loginPageDigest;

    private boolean mediaApplyMultilayer;
    private int mediaMaxEncodeResolutionHeight;
    private int mediaMaxEncodeResolutionWidth;
    private boolean microphoneToggleEnabled;
    private int desktopEncodeResolutionHeight;
    private int desktopEncodeResolutionWidth;
    private int mobileAudioDeviceMode;
    /**
     * Filled from config strings via getIntValueOfConfig, unlike the fields above, which come from
     * dedicated SDK getters.
     */
    private int openRegistry;
    private int limitedCoursewareCount;
    private int limitedCoursewareFilesize;
    private String appHost;

    @Override
    public void getValuesFromSDK() {
        getCount++;
        Logger.printLog(TAG, "getValuesFromSDK() called getCount = " + getCount);
        logSettings = ZegoPreference.getInstance().getLogSettings();
        cameraToggleEnabled = ZegoPreference.getInstance().getCameraToggleEnabled();
        cameraApplyMultilayer = ZegoPreference.getInstance().getCameraApplyMultilayer();
        cameraEncodeResolutionHeight = ZegoPreference.getInstance().getCameraEncodeResolutionHeight();
        cameraEncodeResolutionWidth = ZegoPreference.getInstance().getCameraEncodeResolutionWidth();
        loginPageHeight = ZegoPreference.getInstance().getLoginPageHeight();
        loginPageURL = ZegoPreference.getInstance().getLoginPageURL();
        loginPageWidth = ZegoPreference.getInstance().getLoginPageWidth();
        loginPageDigest = ZegoPreference.getInstance().getLoginPageDigest();
        mediaApplyMultilayer = ZegoPreference.getInstance().getMediaApplyMultilayer();
        mediaMaxEncodeResolutionHeight = ZegoPreference.getInstance().getMediaMaxEncodeResolutionHeight();
        mediaMaxEncodeResolutionWidth = ZegoPreference.getInstance().getMediaMaxEncodeResolutionWidth();
        microphoneToggleEnabled = ZegoPreference.getInstance().getMicrophoneToggleEnabled();
        desktopEncodeResolutionHeight = ZegoPreference.getInstance().getDesktopEncodeResolutionHeight();
        desktopEncodeResolutionWidth = ZegoPreference.getInstance().getDesktopEncodeResolutionWidth();
        mobileAudioDeviceMode = ZegoPreference.getInstance().getMobileAudioDeviceMode();
        // These keys are read as strings and parsed; a missing or unparsable entry becomes 0
        // rather than failing the refresh.
        openRegistry = getIntValueOfConfig(OPEN_REGISTRY);
        limitedCoursewareCount = getIntValueOfConfig(LIMITED_COURSEWARE_COUNT);
        limitedCoursewareFilesize = getIntValueOfConfig(LIMITED_COURSEWARE_FILESIZE);
        appHost = ZegoPreference.getInstance().getAppHost();
    }

    @Override
    public String getAppHost() {
        return appHost;
    }

    @Override
    public Integer getLogSettings() {
        return logSettings;
    }

    @Override
    public Boolean isMicControlEnabled() {
        return microphoneToggleEnabled;
    }

    @Override
    public Boolean isCameraControlEnabled() {
        return cameraToggleEnabled;
    }


    @Override
    public int getCameraEncodeResolutionWidth() {
        return cameraEncodeResolutionWidth;
    }

    @Override
    public int getCameraEncodeResolutionHeight() {
        return cameraEncodeResolutionHeight;
    }

    @Override
    public Boolean isCameraApplyMultilayer() {
        return cameraApplyMultilayer;
    }

    @Override
    public int getMobileAudioDeviceMode() {
        return mobileAudioDeviceMode;
    }

    @Override
    public int getDesktopEncodeResolutionWidth() {
        return desktopEncodeResolutionWidth;
    }

    @Override
    public int getDesktopEncodeResolutionHeight() {
        return desktopEncodeResolutionHeight;
    }

    @Override
    public int getMediaMaxEncodeResolutionWidth() {
        return mediaMaxEncodeResolutionWidth;
    }

    @Override
    public int getMediaMaxEncodeResolutionHeight() {
        return mediaMaxEncodeResolutionHeight;
    }

    @Override
    public String getConfig(String key) {
        return ZegoPreference.getInstance().getConfig(key);
    }

    @Override
    public String getLoginPageDigest() {
        return loginPageDigest;
    }

    @Override
    public String getLoginPageURL() {
        return loginPageURL;
    }

    @Override
    public int getLoginPageWidth() {
        return loginPageWidth;
    }

    @Override
    public int getLoginPageHeight() {
        return loginPageHeight;
    }

    @Override
    public int getOpenRegistry() {
        return openRegistry;
    }

    @Override
    public boolean isMediaApplyMultiPlayer() {
        return mediaApplyMultilayer;
    }

    @Override
    public int getLimitedCoursewareCount() {
        return limitedCoursewareCount;
    }

    @Override
    public int getLimitedCoursewareFilesize() {
        return limitedCoursewareFilesize;
    }

    @Override
    public String toString() {
        return "AppPreference{" +
                "getCount =" + getCount +
                "logSettings=" + logSettings +
                ", cameraToggleEnabled=" + cameraToggleEnabled +
                ", cameraApplyMultilayer=" + cameraApplyMultilayer +
                ", cameraEncodeResolutionHeight=" + cameraEncodeResolutionHeight +
                ", cameraEncodeResolutionWidth=" + cameraEncodeResolutionWidth +
                ", loginPageHeight=" + loginPageHeight +
                ", loginPageURL='" + loginPageURL + '\'' +
                ", loginPageWidth=" + loginPageWidth +
                ", loginPageDigest='" + loginPageDigest + '\'' +
                ", mediaApplyMultilayer=" + mediaApplyMultilayer +
                ", mediaMaxEncodeResolutionHeight=" + mediaMaxEncodeResolutionHeight +
                ", mediaMaxEncodeResolutionWidth=" + mediaMaxEncodeResolutionWidth +
                ", microphoneToggleEnabled=" + microphoneToggleEnabled +
                ", desktopEncodeResolutionHeight=" + desktopEncodeResolutionHeight +
                ", desktopEncodeResolutionWidth=" + desktopEncodeResolutionWidth +
                ", mobileAudioDeviceMode=" + mobileAudioDeviceMode +
                ", openRegistry=" + openRegistry +
                ", limitedCoursewareCount=" + limitedCoursewareCount +
                ", limitedCoursewareFilesize=" + limitedCoursewareFilesize +
                '}';
    }
}
