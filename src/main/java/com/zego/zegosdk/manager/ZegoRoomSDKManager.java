/*
 * Prepares the room SDK for use at app startup. init first logs the SDK and engine versions, then
 * records the app's external and internal file directories in StorageUtils, selects the alpha or
 * production environment, pushes a fixed config string, and last sets the SDK log folder from
 * StorageUtils.getSdkLogPath(). The storage base paths are recorded before the log path is read.
 * unInit passes teardown straight to the SDK.
 */
package com.zego.zegosdk.manager;

import android.content.Context;

import com.zego.ZegoSDK;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.StorageUtils;

import java.io.File;

/**
 * 视频会议Room SDK管理类
 */
public class ZegoRoomSDKManager {
    private static final String TAG = "ZegoRoomSDKManager";
    private static final String MAX_CHANNELS_CONFIG = "max_channels=";//多发的主播的最大数量
    //是否使用配置服务的checkToken getStreamToken功能，true配置服务，false业务服务器
    private static final String USE_LOCAL_CHECK_TOKEN_HOST_CONFIG = "USE_LOCAL_CHECK_TOKEN_HOST=";

    /**
     * Only static members are used, so the constructor is private to block instances.
     */
    private ZegoRoomSDKManager() {
    }

    /**
     * 初始化 SDK
     */
    public static void init(Context context, boolean isAlpha) {
        Logger.i(TAG, "init() , isAlpha = " + isAlpha
                + ", roomsdk version" + ZegoSDK.getInstance().SDKVersion()
                + ", engine version " + ZegoSDK.getInstance().engineVersion());

        setInternalPathBase(context);
        setAlphaEnv(isAlpha);
        setConfig();
        ZegoSDK.getInstance().setLogFolder(StorageUtils.getSdkLogPath());

    }

    private static void setConfig() {
        // Concatenating the key with the boolean gives "USE_LOCAL_CHECK_TOKEN_HOST=false", which
        // selects the business-server side described on the constant.
        ZegoSDK.getInstance().setConfig(USE_LOCAL_CHECK_TOKEN_HOST_CONFIG + false);
    }


    /**
     * Each directory is handled on its own. Android's getExternalFilesDir(null) can return null
     * when external storage is unavailable; a null directory is only logged, and that StorageUtils
     * base stays unset while the other one is still recorded.
     */
    private static void setInternalPathBase(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            StorageUtils.setExternalPathBase(externalFilesDir.getAbsolutePath());
        } else {
            Logger.i(TAG, "initMeetingRoomSdk,externalFilesDir == null");
        }

        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            StorageUtils.setInternalPathBase(filesDir.getAbsolutePath());
        } else {
            Logger.i(TAG, "initMeetingRoomSdk,filesDir == null");
        }
    }

    public static void unInit() {
        ZegoSDK.getInstance().unInit();
    }

    private static void setAlphaEnv(boolean isAlpha) {
        ZegoSDK.getInstance().setAlphaEnv(isAlpha);
    }

    /**
     * These version getters are package-private and read live from the SDK singleton on each call.
     */
    static String getSDKVersion() {
        return ZegoSDK.getInstance().SDKVersion();
    }

    static String getEngineVersion() {
        return ZegoSDK.getInstance().engineVersion();
    }
}
