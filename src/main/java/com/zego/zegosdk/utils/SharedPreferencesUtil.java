/*
 * Keeps app state in Android SharedPreferences, spread over several private preference files. A
 * general file holds login details, order, ad and privacy flags. A per-user file takes its name
 * from the numeric user id. A quick-join file holds the last name, phone, email and region code, a
 * settings file holds media and language choices, and a test-environment file holds environment
 * switches and host overrides. Every accessor opens its file through the shared static context, so
 * setApplicationContext must run before any other call. Writes use apply(), which updates memory
 * at once and saves to disk in the background.
 */
package com.zego.zegosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.zego.zegosdk.bean.LoginInfo;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * All members are static, so the class works as a set of helpers with no per-instance state.
 */
public class SharedPreferencesUtil {

    public static final String HOST_MIC = "host_mic";
    public static final String HOST_CAMERA = "host_camera";
    public static final String ATTENDEE_MIC = "attendee_mic";
    public static final String ATTENDEE_CAMERA = "attendee_camera";
    public static final String SYNC_TO_CALENDAR = "sync_to_calendar";
    /**
     * Per-user key for whether the advanced options section is expanded; reading it yields true
     * when nothing is stored.
     */
    public static final String ADVANCED_OPTIONS = "advanced_options";
    /**
     * Keys under which cacheLoginInfo stores, and getLoginInfo reads back, the LoginInfo fields in
     * the general file.
     */
    public static final String USER_NAME = "userName";
    public static final String USER_ID = "userId";
    public static final String ROOM_ID = "roomId";
    public static final String ROOM_NAME = "roomName";
    public static final String ROLE = "role";
    public static final String ENTER_TYPE = "enter_type";

    /**
     * Names of the settings, quick-join and test-environment files; each name is a separate
     * preference file, so the same key text in two files never collides.
     */
    private static final String SETTING = "setting";
    private static final String JOIN_ROOM = "quick_join";
    private static final String TEST_ENV = "test_env";

    private static final String TAG = "SharedPreferencesUtil";

    /**
     * Set through setApplicationContext and read by every accessor; while it is null, any getter
     * or setter here throws NullPointerException.
     */
    private static Context context;

    public static void setApplicationContext(Context context) {
        SharedPreferencesUtil.context = context;
    }

    /**
     * MODE_PRIVATE limits the file to this app; Android caches each named instance, so opening the
     * file on every access is cheap.
     */
    private static SharedPreferences getSharedPreferences(String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void setLastStartVersion(final int versionCode) {
        // Uses the general file, shared with the login, order, ad and privacy values.
        SharedPreferences preferences = getSharedPreferences("com.zego.zegosdk");
        preferences.edit().putInt("lastStartVersion", versionCode).apply();
    }

    public static int getLastStartVersion() {
        SharedPreferences preferences = getSharedPreferences("com.zego.zegosdk");
        // Returns 0 when nothing was ever stored, as on a first install, so any positive version
        // code compares greater.
        return preferences.getInt("lastStartVersion", 0);
    }

    public static void cacheLoginInfo(LoginInfo loginInfo) {
        // A null argument leaves the cached values untouched instead of clearing them.
        if(loginInfo == null){
            return;
        }
        SharedPreferences preferences = getSharedPreferences("com.zego.zegosdk");
        // One editor batches all six fields into a single apply, so later reads see the whole
        // login together and never half of it.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_NAME, loginInfo.getUserName());
        editor.putString(USER_ID, loginInfo.getUserId());
        editor.putString(ROOM_ID, loginInfo.getRoomId());
        editor.putString(ROOM_NAME, loginInfo.getRoomName());
        editor.putInt(ROLE, loginInfo.getRole());
        editor.putInt(ENTER_TYPE, loginInfo.getEnterType());
        editor.apply();
    }

    public static LoginInfo getLoginInfo() {
        SharedPreferences preferences = getSharedPreferences("com.zego.zegosdk");

        // Defaults are built on every call. With no cached userId, each call returns the current
        // millisecond time as a decimal string and writes nothing back, so two calls can return
        // different ids until cacheLoginInfo stores one.
        String uniqueId = System.currentTimeMillis() + "";
        String model = Build.MODEL;

        String userId = preferences.getString(USER_ID, uniqueId);
        // Falls back to the device model name when no user name is cached.
        String userName = preferences.getString(USER_NAME, model);
        // Role and enter type default to 0, and room id and room name default to empty strings.
        int role = preferences.getInt(ROLE, 0);
        String roomID = preferences.getString(ROOM_ID, "");
        String roomName = preferences.getString(ROOM_NAME, "");
        int enterType = preferences.getInt(ENTER_TYPE, 0);

        LoginInfo loginInfo = new LoginInfo(userId, userName, role, roomID, roomName, enterType);
        return loginInfo;
    }

    /**
     * The user id itself is the key in the general file. Once set, the flag stays true, because
     * nothing here writes false for it.
     */
    public static void setHasShowAudioOnly(String userId) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        sharedPreferences.edit().putBoolean(userId, true).apply();
    }

    public static boolean hasShowAudioOnly(String userId) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        return sharedPreferences.getBoolean(userId, false);
    }

    public static void setCurOrderId(String orderId){
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        sharedPreferences.edit().putString("curOrderId",orderId).apply();
    }

    /**
     * Returns the caller's default when no order id has been stored.
     */
    public static String getCurOrderId(String defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        return sharedPreferences.getString("curOrderId",defaultValue);
    }

    public static void setCurOrderIdStatus(int status){
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        sharedPreferences.edit().putInt("curOrderId",status).apply();
     }

    public static int getCurOrderIdStatus(int defaultValue){
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        return sharedPreferences.getInt("curOrderId",defaultValue);
    }

    /**
     * The ad identifier is the key and the caller's long is stored as given; getAdHideTime returns
     * 0 for an ad never stored.
     */
    public static void setAdHideTime(String ad,long time){
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        sharedPreferences.edit().putLong(ad,time).apply();
    }

    public static long getAdHideTime(String ad){
        SharedPreferences sharedPreferences = getSharedPreferences("com.zego.zegosdk");
        return sharedPreferences.getLong(ad,0);
    }

    /**
     * Reads false until setPrivacyAgree(true) has run, so a fresh install counts as not agreed.
     */
    public static boolean isPrivacyAgree() {
        final SharedPreferences sp = getSharedPreferences("com.zego.zegosdk");
        return sp.getBoolean("agree_privacy", false);
    }

    public static void setPrivacyAgree(boolean agree) {
        getSharedPreferences("com.zego.zegosdk").edit()
                .putBoolean("agree_privacy", agree)
                .apply();
    }

    /**
     * Names the per-user file by hashing the decimal user id with the md5 helper; for example,
     * userId 42 hashes the string "42". If MD5 is unavailable, the plain "42" becomes the file
     * name instead. That is a different file, so values written under one naming are not seen
     * under the other.
     */
    private static SharedPreferences getUserSp(long userId) {
        String key = null;
        try {
            key = ZegoJavaUtil.md5(String.valueOf(userId));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = String.valueOf(userId);
        }
        return getSharedPreferences(key);
    }


    public static void setAvatarNews(long userId, boolean isAvatarNews) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putBoolean("avatar_news", isAvatarNews).apply();
    }

    public static boolean hasAvatarNews(long userId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getBoolean("avatar_news", false);
    }

    public static void setAccountNews(long userId, boolean isAccountNews) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putBoolean("account_news", isAccountNews).apply();
    }

    public static boolean hasAccountNews(long userId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getBoolean("account_news", false);
    }

    public static void setGiftType(long userId, int giftType) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putInt("gift_type", giftType).apply();
    }

    /**
     * The room id is the key inside the user's file; getDevicesStates reads it back and yields
     * true for a room never stored.
     */
    public static void updateDevicesStates(long userId, String roomId, boolean status) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putBoolean(roomId, status).apply();
    }

    public static void quickJoinSetLastRoom(String lastRoom) {
    }

    /**
     * Defaults to true, so the options count as expanded until false is stored.
     */
    public static boolean isAdvancedOptionsSpreaded(long userId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getBoolean(ADVANCED_OPTIONS, true);
    }

    public static void setAdvancedOptionsSpreaded(long userId, boolean spreaded) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putBoolean(ADVANCED_OPTIONS, spreaded).apply();
    }

    public static boolean getDevicesStates(long userId, String roomId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getBoolean(roomId, true);
    }

    /**
     * Stored under "weekView" in the per-user file; getMeetingListPage yields false when it is
     * unset.
     */
    public static void setMeetingListPage(long userId, boolean isCalendar) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putBoolean("weekView", isCalendar).apply();
    }

    public static boolean getMeetingListPage(long userId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getBoolean("weekView", false);
    }

    /**
     * Stored under "roomName" in the per-user file. This is separate from the ROOM_NAME login
     * entry in the general file, though the key text is the same.
     */
    public static void setRoomCancelName(long userId, String roomName) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putString("roomName", roomName).apply();
    }

    public static String getRoomCancelName(long userId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getString("roomName", "");
    }

    /**
     * 获取礼物 Type
     *
     * @return gift type. If it is not stored, return {@code defaultType}
     */
    public static int getGiftType(long userId, int defaultType) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getInt("gift_type", defaultType);
    }

    /**
     * Gift content sits beside gift type in the per-user file; getGiftContent yields an empty
     * string when it is unset.
     */
    public static void setGiftContent(long userId, String giftContent) {
        final SharedPreferences sp = getUserSp(userId);
        sp.edit().putString("gift_content", giftContent).apply();
    }

    public static String getGiftContent(long userId) {
        final SharedPreferences sp = getUserSp(userId);
        return sp.getString("gift_content", "");
    }

    /**
     * Uses the quick-join file, which is separate from the general and settings files; every
     * getter on it yields an empty string when the value is unset.
     */
    public static void quickJoinSetLastName(String lastName) {
        final SharedPreferences sp = getSharedPreferences(JOIN_ROOM);
        sp.edit().putString("lastName", lastName).apply();
    }

    public static String quickJoinGetLastName() {
        final SharedPreferences sp = getSharedPreferences(JOIN_ROOM);
        return sp.getString("lastName", "");
    }

    public static String quickJoinGetLastRoom() {
        final SharedPreferences sp = getSharedPreferences(JOIN_ROOM);
        return sp.getString("lastRoom", "");
    }

    /**
     * The last login phone and email sit in the quick-join file next to the last name and region
     * code.
     */
    public static void setLastLoginPhone(String phoneNumber) {
        final SharedPreferences sp = getSharedPreferences(JOIN_ROOM);
        sp.edit().putString("lastLogin", phoneNumber).apply();
    }

    public static String getLastLoginPhone() {
        final SharedPreferences sp = getSharedPreferences(JOIN_ROOM);
        return sp.getString("lastLogin", "");
    }

    /**
     * 设置最后选择的注册手机号码区号
     */
    public static void setLastSelectedRegionCode(String regionCode) {
        SharedPreferences sharedPreferences = getSharedPreferences(JOIN_ROOM);
        sharedPreferences.edit().putString("lastLoginRegion", regionCode).apply();
    }

    /**
     * 获取最后选择的注册手机号码区号
     */
    public static String getLastSelectedRegionCode() {
        SharedPreferences sharedPreferences = getSharedPreferences(JOIN_ROOM);
        // A stored non-empty code is returned as is. An empty or missing one falls through to a
        // guess from the locale, which is returned but not saved.
        String code = sharedPreferences.getString("lastLoginRegion", "");
        if (!TextUtils.isEmpty(code)){
            return code;
        }
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; older versions offer only
        // the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Only the language is compared, not the country: Japanese gives "+81", Korean gives
        // "+82", and any other language, for example English, gives "+86".
        if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())){
            code = "+81";
        } else if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            code = "+82";
        } else {
            code = "+86";
        }
        return code;
    }

    /**
     * 设置上一次登录的邮箱
     */
    public static void setLastLoginEmail(String email) {
        SharedPreferences sharedPreferences = getSharedPreferences(JOIN_ROOM);
        sharedPreferences.edit().putString("lastLoginEmail", email).apply();
    }

    /**
     * 获取上一次登录的邮箱
     */
    public static String getLastLoginEmail() {
        SharedPreferences sharedPreferences = getSharedPreferences(JOIN_ROOM);
        return sharedPreferences.getString("lastLoginEmail", "");
    }

    /**
     * Uses the settings file. Data saving, silent mic and camera off default to false; mirror,
     * fill and beauty default to true.
     */
    public static void setMobileDataSaving(boolean saving) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("save_mobile_data", saving).apply();
    }

    public static boolean getMobileDataSaving(){
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("save_mobile_data",false);
    }

    public static void setPreViewVideoMirror(boolean isMirror) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("video_mirror", isMirror).apply();
    }

    public static boolean isPreviewVideoMirror() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("video_mirror", true);
    }

    public static void setVideoFill(boolean isVideoFill) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("video_fill", isVideoFill).apply();
    }

    public static boolean isVideoFill() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("video_fill", true);

    }

    public static void setVideoBeauty(boolean isVideoBeauty) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("video_beauty", isVideoBeauty).apply();
    }

    public static boolean isVideoBeauty() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("video_beauty", true);
    }

    public static boolean getSilentMic() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("silentMic", false);
    }

    public static void setSilentMic(boolean isSilent) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("silentMic", isSilent).apply();
    }

    /**
     * 设置摄像头关
     */
    public static void setCameraOff(boolean isCameraOff) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("camera_off", isCameraOff).apply();
    }

    /**
     * 获取摄像头关
     */
    public static boolean getCameraOff() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("camera_off", false);
    }

    public static void setLastAppLanguageSetting(String locale) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putString("language", locale).apply();
    }

    public static String getLastAppLanguageSetting() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        // Without a stored value this returns the language of Locale.CHINA, "zh". Callers need
        // hasLastAppLanguageSetting to tell that default from a stored choice of the same
        // language.
        return sharedPreferences.getString("language", Locale.CHINA.getLanguage());
    }

    public static boolean hasLastAppLanguageSetting() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.contains("language");
    }

    /**
     * Both permission flags default to true and read true until false is stored.
     */
    public static void setFirstShowCameraPermission(boolean showCameraPermission) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("first_show_camera_permission", showCameraPermission).apply();
    }

    public static boolean isFirstShowCameraPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("first_show_camera_permission", true);

    }

    public static void setFirstShowAudioPermission(boolean showAudioPermission) {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        sharedPreferences.edit().putBoolean("first_show_audio_permission", showAudioPermission).apply();
    }

    public static boolean isFirstShowAudioPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences(SETTING);
        return sharedPreferences.getBoolean("first_show_audio_permission", true);

    }

    ///////////////////////////////////////////////////////////////////////////
    // region 测试环境
    /////////////////////////////////////////////////////////////////////////////

    /**
     * 获取对比测试 - 连接真实环境还是仿真环境
     *
     * @return type, 1 if not stored
     */
    public static int getTalkLineTestType() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        // Returns 1 when no type has been stored.
        return sp.getInt("test_env_type", 1);
    }

    /**
     * 设置对比测试开关 - 连接真实环境还是仿真环境
     */
    public static void setTalkLineTestType(int type) {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        sp.edit().putInt("test_env_type", type).apply();
    }

    /**
     * 用于 meeting room alpha 环境测试
     */
    public static boolean isMeetingRoomAlphaEnv() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        // Reads false until setMeetingRoomAlphaEnv(true) has run.
        return sp.getBoolean("meetingroom_env_type", false);
    }

    public static void setMeetingRoomAlphaEnv(boolean isAlpha) {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        sp.edit().putBoolean("meetingroom_env_type", isAlpha).apply();
    }

    /**
     * 瞬态噪声以及降噪效果展示
     */
    public static boolean isTransientNoiseSuppress() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        // Reads false until setTransientNoiseSuppress(true) has run.
        return sp.getBoolean("transient_noise_suppress_status", false);
    }

    public static void setTransientNoiseSuppress(boolean isShown) {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        sp.edit().putBoolean("transient_noise_suppress_status", isShown).apply();
    }

    /**
     * contains tells an unset host apart from one stored as an empty string, since getMainHostSite
     * returns "" in both cases; the feed and docs pairs work the same way.
     */
    public static boolean hasMainHostSite() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        return sp.contains("mainHostSite");
    }

    public static String getMainHostSite() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        return sp.getString("mainHostSite", "");
    }

    public static void setMainHostSite(String mainHostSite) {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        sp.edit().putString("mainHostSite", mainHostSite).apply();
    }

    public static boolean hasFeedHostSite() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        return sp.contains("feedHostSite");
    }

    public static String getFeedHostSite() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        return sp.getString("feedHostSite", "");
    }

    public static void setFeedHostSite(String feedHostSite) {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        sp.edit().putString("feedHostSite", feedHostSite).apply();
    }

    public static boolean hasDocsHostSite() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        return sp.contains("docsHostSite");
    }

    public static String getDocsHostSite() {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        return sp.getString("docsHostSite", "");
    }

    public static void setDocsHostSite(String docsHostSite) {
        final SharedPreferences sp = getSharedPreferences(TEST_ENV);
        sp.edit().putString("docsHostSite", docsHostSite).apply();
    }

    // endregion
}
