/*
 * Brings up and tears down the whole SDK stack and the per-room managers. The static init stores
 * the context, test config and version-change flag in static fields and copies the country JSON
 * config files. It then initialises three SDKs in fixed order: the room SDK (with alpha off), the
 * doc SDK (with the cache directory) and the APPDC SDK (with credentials and both callbacks).
 * After login, the singleton's initRoomRelative, clearRoomData and unInitRoomRelative drive the
 * room-level managers through their lifecycle, and unInitSdk shuts down entry, APPDC and room SDK.
 * The shared Gson instance is also used by other classes to parse SDK JSON.
 */
package com.zego.zegosdk.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.zego.appdc.IZegoAPPDCSDKCallback;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.config.ITestConfig;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.command.ZegoCommandManager;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ServerMessageCallback;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager;
import com.zego.zegosdk.manager.stream.ZegoPlayStreamLimitManager;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.Locale;

public final class ZegoSdkManager {
    private static final String TAG = "ZegoApiManager";
    /**
     * Set only by init; stays false until init runs.
     */
    public static boolean sStartVersionChanged;

    /**
     * Public and static so any class can reach the application context. It is null until init is
     * called.
     */
    public static Context sAppContext;
    private static ITestConfig sITestConfig;

    /**
     * One Gson instance reused for all parsing, for example by ZegoCloudRoomManager's JSON
     * helpers.
     */
    public static Gson gson = new Gson();

    private ZegoSdkManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, on the first getInstance call,
     * with no explicit locking.
     */
    private static final class Holder {
        private static final ZegoSdkManager INSTANCE = new ZegoSdkManager();
    }

    public static ZegoSdkManager getInstance() {
        return ZegoSdkManager.Holder.INSTANCE;
    }


    /**
     * 在使用 SDK 的其他功能前务必先调用此函数对 SDK 进行初始化
     *
     * @param context              应用上下文
     * @param appId                appId
     * @param appSign              应用签名
     * @param countryOrRegion      国家或地区
     * @param zegoAPPDCSDKCallback 登录服务器结果回调
     * @param serverMessageCallback app服务器消息回调
     */
    public static void init(Context context,
                            long appId,
                            String appSign,
                            Locale countryOrRegion,
                            IZegoAPPDCSDKCallback zegoAPPDCSDKCallback,
                            ServerMessageCallback serverMessageCallback,
                            ITestConfig testConfig,
                            boolean startVersionChanged
    ) {
        Logger.i(TAG, "init()  : context = " + context + ", testConfigImpl = " + testConfig);

        // The static fields are assigned before any sub-SDK starts, so getTestConfig already
        // returns the new config while those inits run.
        sAppContext = context;
        sStartVersionChanged = startVersionChanged;
        sITestConfig = testConfig;

        copyCountryCodeFile(context);

        // The second argument false keeps the room SDK out of the alpha environment.
        ZegoRoomSDKManager.init(context, false);
        // The doc SDK gets the absolute cache-directory path plus the same test config stored
        // above.
        ZegoDocSDKManager.init(context.getCacheDir().getAbsolutePath(), sITestConfig);
        ZegoAPPDCSdkManager.initAppDcSdk(context, appId, appSign, countryOrRegion, testConfig, zegoAPPDCSDKCallback, serverMessageCallback);

    }

    /**
     * Copies five config files, one per language name, through ZegoAndroidUtils.copyConfigFile;
     * init calls this before any SDK starts.
     */
    public static void copyCountryCodeFile(Context context) {
        ZegoAndroidUtils.copyConfigFile(context, "chineseCountryJson");
        ZegoAndroidUtils.copyConfigFile(context, "traditionChineseCountryJson");
        ZegoAndroidUtils.copyConfigFile(context, "englishCountryJson");
        ZegoAndroidUtils.copyConfigFile(context, "japaneseCountryJson");
        ZegoAndroidUtils.copyConfigFile(context, "koreanCountryJson");
    }

    /**
     * An instance method that returns the static field, so it returns null until init has run.
     */
    public ITestConfig getTestConfig() {
        return sITestConfig;
    }

    /**
     * 登录 userId 用户后，初始化房间相关功能
     */
    public void initRoomRelative() {
        Logger.i(TAG, "initRoomRelative()");
        // Eight room managers are initialised here. The custom-module and command managers are not
        // started here, although unInitRoomRelative clears their callbacks.
        ZegoUserManager.getInstance().init();
        ZegoVideoModuleManager.getInstance().init();
        ZegoWhiteboardManager.getInstance().init();
        ZegoSharedFileManager.getInstance().initManager();
        ZegoCoursewareManager.getInstance().init();
        ZegoStreamManager.getInstance().init();
        ZegoPlayStreamLimitManager.getInstance().init();
        ZegoDeviceManager.getInstance().init();
    }

    /**
     * 清除房间相关数据
     */
    public void clearRoomData() {
        Logger.i(TAG, "clearRoomData()");
        // Clears cached room data without unregistering anything, and resets the room part of
        // preferences.
        ZegoVideoModuleManager.getInstance().clearData();
        ZegoWhiteboardManager.getInstance().clearData();
        ZegoCoursewareManager.getInstance().clearData();
        ZegoStreamManager.getInstance().clearData();
        ZegoDeviceManager.getInstance().clearData();
        ZegoUserManager.getInstance().clearData();
        ZegoPreferenceManager.getInstance().clearRoomData();
    }

    /**
     * 退出房间，清除管理类缓存数据
     */
    public void unInitRoomRelative() {
        Logger.i(TAG, "unInitRoomRelative()");
        // The teardown order differs from initRoomRelative: the play-stream limit and stream
        // managers go first, and the user manager near the end.
        ZegoPlayStreamLimitManager.getInstance().unInit();
        ZegoStreamManager.getInstance().unInit();
        ZegoVideoModuleManager.getInstance().unInit();
        ZegoWhiteboardManager.getInstance().unInit();
        ZegoSharedFileManager.getInstance().uninitManager();
        ZegoCoursewareManager.getInstance().unInit();
        ZegoUserManager.getInstance().unInit();
        ZegoDeviceManager.getInstance().unInit();
        // The custom-module and command managers only have their callbacks cleared; they are not
        // uninitialised.
        ZegoCustomModuleManager.getInstance().clearCallback();
        ZegoCommandManager.getInstance().clearCallback();
    }

    /**
     * Shuts down only the entry manager and the two SDKs. Per-room managers are left to
     * unInitRoomRelative.
     */
    public void unInitSdk() {
        Logger.i(TAG, "unInitSdk() called");
        ZegoEntryManager.getInstance().uninit();
        ZegoAPPDCSDK.getInstance().unInit();
        ZegoRoomSDKManager.unInit();
    }


    /**
     * Example: error 10012 while logged out returns false; error 1 while logged in returns true;
     * any other code returns false.
     */
    public static boolean checkCommonError(int error) {
        //已登录时，错误码 10012 或 1 视为通用错误
        return ZegoEntryManager.getInstance().isLogin() && (error == 10012 || error == 1);
    }
}
