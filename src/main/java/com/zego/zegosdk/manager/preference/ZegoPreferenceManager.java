/*
 * Answers feature and configuration questions for the app through one instance created by a holder
 * class. Feature flags come from ZegoAPPDCSDK build-control tests with SDKBuildBits masks, text
 * and links come from AppPreference config keys, and room details come from a RoomPreference set
 * on entering a room. init registers a ZegoPreference update callback that decides whether to pass
 * crash-report keys to ZegoUploadLogManager. setAppVersionCode should therefore run before updates
 * arrive. clearData drops the room state, and clearCallbacks replaces the callback. The
 * advertising JSON is parsed once and shared by both banner getters.
 */
package com.zego.zegosdk.manager.preference;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.preference.ZegoPreference;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.config.AppDcSdkConfig;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.ZegoAPPDCSdkManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.upload.ZegoUploadLogManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

/**
 * <p>
 * ClassName: ZegoPreferenceManager  <br>
 * Function: 管理AppPreference，包括App Info和App的BuildBits. <br>
 */
public final class ZegoPreferenceManager extends RoomBaseManager {

    public final static int LOG_UPLOAD = 1;
    public final static int LOG_SHARE = 2;
    private static final String TAG = "ZegoPreferenceManager";

    /**
     * Cached result of parsing the advertising config, set by whichever banner getter parses it
     * first. Nothing in this class resets it, so a later config update is not reread once it is
     * cached.
     */
    private JsonObject advertiseJsonObject;
    /**
     * Stays 0 until setAppVersionCode is called, and with 0 the check in the update callback fails
     * for any positive minimum, so no crash keys are set.
     */
    private long mAppVersionCode = 0;

    private ZegoPreferenceManager() {
    }

    public static ZegoPreferenceManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init() {
        // Runs on each config update. seq and errorCode are only logged, and the config reads
        // below happen whatever errorCode is.
        ZegoPreference.getInstance().registerCallback((seq, errorCode) -> {
            Logger.i(TAG, "ZegoPreference.onUpdate() seq = " + seq + ", errorCode = " + errorCode);

            long crashReportMinVersionCode = AppPreference.getLongValueOfConfig(AppPreference.CRASH_REPORT_MIN_VERSION_CODE_ANDROID);
            Logger.i(TAG, "onUpdate(), crash_report_min_version_code_android = " + crashReportMinVersionCode);

            // Example: a minimum of 120 with app version 125 passes the keys on. A minimum of 120
            // with app version 100 is skipped, and so is a minimum of 0, which means the key is
            // missing or not a number.
            if (crashReportMinVersionCode != 0 && mAppVersionCode >= crashReportMinVersionCode) {
                String keys = AppPreference.getConfig(AppPreference.CRASH_REPORT_KEYS_ANDROID);
                if (keys != null) {
                    ZegoUploadLogManager.setCrashReportKeys(keys);
                } else {
                    Logger.i(TAG, "onUpdate(), can't get CRASH_REPORT_KEYS_ANDROID");
                }
            } else {
                Logger.i(TAG, "onUpdate(), version too old, can't upload crash log");
            }
        });

    }

    @Override
    public void clearData() {
        clearRoomData();
    }

    @Override
    public void clearCallbacks() {
        // Replaces the callback registered in init with null, so the update handler above stops
        // being attached.
        ZegoPreference.getInstance().registerCallback(null);
    }

    public void clearRoomData() {
        roomPreference = null;
    }

    public void setAppVersionCode(long versionCode) {
        mAppVersionCode = versionCode;
    }

    /**
     * Set by setRoomPreference when entering a room and set to null by clearRoomData. The room
     * getters below return fallback values while it is null.
     */
    private RoomPreference roomPreference;

    public void setRoomPreference(RoomPreference preference) {
        roomPreference = preference;
    }

    private RoomPreference getRoomPreference() {
        return roomPreference;
    }

    /**
     * 是否允许注册.
     *
     * @return true表示允许，false不允许.
     */
    public boolean isRegisterAvailable() {
        // Each flag getter asks the SDK about a single bit from SDKBuildBits rather than comparing
        // a whole value.
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.REGISTER_MASK);
    }

    /**
     * 是否支持微信登录.
     *
     * @return true表示支持，false不支持.
     */
    public boolean isWeChatAvailable() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.WECHAT_MASK);
    }


    /**
     * 是否将公司账号信息展示在侧边栏.
     *
     * @return true表示展示，false不展示.
     */
    public boolean isAccountInfoDisplay() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.ACCOUNT_MASK);
    }

    /**
     * 是否支持企业/个人版本切换.
     *
     * @return true表示支持，false不支持.
     */
    public boolean isPersonalVersionAvailable() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.PERSONAL_VERSION_AVAILABLE_MASK);
    }

    /**
     * 是否展示反馈问题
     */
    public boolean isFeedBackVisible() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.SHOW_FEEDBACK);
    }

    /**
     * 是否展示区域选择
     */
    public boolean isRegionSelectVisible() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.SHOW_REGION_SELECT);
    }

    /**
     * 是否支持广告banner
     */
    public boolean isAdBannerSupported() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.SUPPORT_AD_BANNER);
    }

    /**
     * 是否开启企业注册功能 0关闭
     */
    public int getOpenRegistry() {
        // Returns 0, which reads as closed, both when the key is absent and when its value is not
        // a number.
        return AppPreference.getIntValueOfConfig(AppPreference.OPEN_REGISTRY);
    }

    public String getRoomName() {
        // Returns "" rather than null both when no room is set and when the room has no name.
        if (getRoomPreference() == null) {
            return "";
        }
        if (getRoomPreference().getRoomName() == null) {
            return "";
        }
        return getRoomPreference().getRoomName();
    }

    /**
     * 房间信息缺失时返回-1
     */
    public int getRole() {
        // Returns -1 when there is no room or no role. companyId and groupCode fall back to 0
        // instead, so a real 0 there cannot be told apart from missing data.
        if (getRoomPreference() == null) {
            return -1;
        }
        if (getRoomPreference().getRole() == null) {
            return -1;
        }
        return getRoomPreference().getRole();
    }

    public int getCompanyId() {
        if (getRoomPreference() == null) {
            return 0;
        }
        if (getRoomPreference().getCompanyId() == null) {
            return 0;
        }
        return getRoomPreference().getCompanyId();
    }

    public int getGroupCode() {
        if (getRoomPreference() == null) {
            return 0;
        }
        if (getRoomPreference().getGroupCode() == null) {
            return 0;
        }
        return getRoomPreference().getGroupCode();
    }

    public boolean isCodeLoginEnabled() {
        return ZegoAPPDCSDK.getInstance().testBuildControl(AppPreference.SDKBuildBits.VERIFY_CODE_MASK);
    }

    public String getCopyrightStringEn() {
        return AppPreference.getConfig(AppPreference.COPYRIGHT_EN_STRING);
    }

    public String getCopyrightStringCh() {
        return AppPreference.getConfig(AppPreference.COPYRIGHT_CH_STRING);
    }

    public String getServiceProtocolLink() {
        return AppPreference.getConfig(AppPreference.SERVICE_PROTOCOL_LINK);
    }

    public String getPrvacyPolicyLink() {
        return AppPreference.getConfig(AppPreference.PRIVACY_POLICY_LINK);
    }

    public String getPriceLink() {
        return AppPreference.getConfig(AppPreference.TALKLINE_PRICE_LINK);
    }

    public String getPurchaseQuestionLink() {
        return AppPreference.getConfig(AppPreference.PURCHASE_QUESTION_LINK);
    }

    public String getApplyEnterPriseTrialVersionLink() {
        return AppPreference.getConfig(AppPreference.APPLY_ENTERPRISE_TRAIL_VERSION_LINK);
    }

    public void update() {
        Logger.i(TAG, "update called: ");
        ZegoPreference.getInstance().update();
    }

    public void setVideoFillMode(boolean videoFill) {
        SharedPreferencesUtil.setVideoFill(videoFill);
    }

    public boolean isVideoFillMode() {
        return SharedPreferencesUtil.isVideoFill();
    }


    public int getVideoFillMode() {
        // Maps the stored boolean to 1 for fill and 0 otherwise, for callers that need an int
        // mode.
        return isVideoFillMode() ? 1 : 0;
    }

    /**
     * ************************app dc数据部分********************************
     */

    public boolean isPhoneSearchSupport() {
        ZegoAPPDCSdkManager.getInstance();
        AppDcSdkConfig appDcSdkConfig = ZegoAPPDCSdkManager.getAppDcSdkConfig();
        // A null config counts as supported; only an explicit 0 in show_company_cell_phone turns
        // phone search off.
        return appDcSdkConfig == null || appDcSdkConfig.getShow_company_cell_phone() != 0;
    }

    public AdBannerBean getHeadBanner() {
        try {
            // Parsing happens on the first call. A null or non-object config throws into the
            // catch, which returns null and leaves the cache null, so the next call tries to parse
            // again.
            if (advertiseJsonObject == null) {
                String advertise = AppPreference.getConfig(AppPreference.ADVERTISING);
                Logger.i(TAG, "getHeadBanner,advertise: " + advertise);
                advertiseJsonObject = JsonParser.parseString(advertise).getAsJsonObject();
            }
            // If the object has no head_banner entry, get yields null and fromJson returns null,
            // so callers must handle a null banner.
            return ZegoSdkManager.gson.fromJson(advertiseJsonObject.get("head_banner"), AdBannerBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public AdBannerBean getAccountBanner() {
        try {
            if (advertiseJsonObject == null) {
                String advertise = AppPreference.getConfig(AppPreference.ADVERTISING);
                Logger.i(TAG, "getHeadBanner,advertise: " + advertise);
                advertiseJsonObject = JsonParser.parseString(advertise).getAsJsonObject();
            }
            // Same pattern as the head banner, reading account_banner from the same cached object.
            return ZegoSdkManager.gson.fromJson(advertiseJsonObject.get("account_banner"), AdBannerBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks a tier by pixel count, checking from the top down. Example: 1280x720 is 921600 pixels,
     * which meets the second tier and gives 1536000. 800x600 is 480000, below 960*540 (518400) but
     * at least 480*480 (230400), so it gives 614400. Zero or negative sizes reach the last branch
     * and give 153600.
     */
    public static int calcVideoPublishBitrate(int width, int height){
        int bitrate = 0;
        int videoSize = width * height;
        if (videoSize >= 1920 * 1080) {
            bitrate = 2560000;
        } else if (videoSize >= 1280 * 720) {
            bitrate = 1536000;
        } else if (videoSize >= 1024 * 768){
            bitrate = 1228800;
        } else if (videoSize >= 960 * 540) {
            bitrate = 1024000;
        } else if (videoSize >= 480 * 480) {
            bitrate = 614400;
        } else if (videoSize >= 480 * 320) {
            bitrate = 460800;
        } else if (videoSize >= 320 * 180) {
            bitrate = 307200;
        }else{
            bitrate = 153600;
        }
        return bitrate;
    }

    /**
     * The JVM creates INSTANCE once, when this class is first initialized on the first getInstance
     * call.
     */
    private static final class Holder {
        private static final ZegoPreferenceManager INSTANCE = new ZegoPreferenceManager();
    }
}
