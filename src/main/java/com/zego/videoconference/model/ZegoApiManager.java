/*
 * Single access point that sets up the media SDK, logging and preferences, then the APPDC SDK,
 * checks for updates, and starts or tears down the room-level managers. The expected order is
 * initSdk first, then initAppDcSdk, and hasInit reports true only after both have finished. Room
 * work goes through initRoomRelative on entry and unInitRoomRelative on exit. The APPDC init and
 * the update check each register a one-shot SDK callback that unregisters itself after firing, and
 * the update result is cached in updateInfo for later reads.
 */
package com.zego.videoconference.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zego.appdc.IZegoAPPDCSDKCallback;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.logger.ZegoLogger;
import com.zego.appdc.monitor.ZegoMonitor;
import com.zego.appdc.update.ZegoUpdate;
import com.zego.documentplugin.ZegoDocumentManager;
import com.zego.videoconference.BuildConfig;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.model.courseware.ZegoCoursewareManager;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.model.videomodule.ZegoVideoModuleManager;
import com.zego.videoconference.utils.StorageUtils;
import com.zego.whiteboardplugin.ZegoWhiteboardManager;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

/**
 * SDKManager 用于管理 SDK 的初始化、反初始化，以及管理房间流程直播周期内的所有 SDK Api.
 */
public final class ZegoApiManager {

    private static final String TAG = "ZegoApiManager";

    /**
     * app log 日志文件最大值
     */
    private static final int APP_LOG_FILE_MAX_SIZE = 15 * 1024 * 1024;

    /**
     * Stored by initSdk and returned by getAppContext; stays null until initSdk runs.
     */
    private Context context;
    private UpdateInfo updateInfo;
    /**
     * Set only inside the APPDC init callback, and set to true whatever error code that callback
     * carries.
     */
    private boolean appDcInitStatus = false;
    /**
     * Changed only through setUpdateChecked; nothing in this class sets it when a check completes.
     */
    private boolean isUpdateChecked;

    private static final class Holder {
        private static final ZegoApiManager INSTANCE = new ZegoApiManager();
    }

    private ZegoApiManager() {

    }

    public static ZegoApiManager getInstance() {
        return Holder.INSTANCE;
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * Runs the media SDK init before configuring loggers and preferences; the preference manager
     * receives its context before init is called on it.
     */
    public void initSdk(Context context) {
        this.context = context;
        // 初始化 SDK 相关配置
        ZegoSDKManager.getInstance().init(true);
        // app log 配置
        ZegoLogger.getInstance().setFolder(StorageUtils.getSdkLogPath(), APP_LOG_FILE_MAX_SIZE);
        // 本地 log folder 初始化
        Logger.logSettings(VideoConferenceApplication.getApplication().isDevelop());

        // 设置 preference 的上下文变量
        ZegoPreferenceManager.getInstance().setAppContext(context);
        ZegoPreferenceManager.getInstance().init();

    }

    public void initAppDcSdk(IZegoAPPDCSDKCallback callback) {
        ZegoAPPDCSDK.getInstance().setTestEnv(false);
        Logger.printLog(TAG, "initAppDcSdk,setTestEnv: false");
        // Registered before calling init, so the result of this init call has a listener in place.
        ZegoAPPDCSDK.getInstance().registerCallback(errorCode -> {
            Logger.printLog(TAG, "ZegoAPPDCSDK.init() callback with: error = [" + errorCode + "]");
            // Preferences are pulled from the SDK and pushed back only on success (error code 0),
            // while the caller is notified in either case.
            if (errorCode == 0) {
                // 获取 Preference 配置项
                ZegoPreferenceManager.getInstance().getPreferenceValuesFromSDK();
                // 更新设置到 SDK
                ZegoPreferenceManager.getInstance().update();
                // 同步打印 App 监控上报项信息
                printZegoMonitorMsg();
            }
            if (callback != null) {
                callback.onInit(errorCode);
            }
            appDcInitStatus = true;
            // Unregistering makes the callback one-shot, so a later initAppDcSdk call must
            // register again.
            ZegoAPPDCSDK.getInstance().registerCallback(null);
        });
        boolean result = ZegoAPPDCSDK.getInstance().init(BuildConfig.APP_TYPE, BuildConfig.VERSION_CODE, StorageUtils.getAppDataFolder());
        // When init returns false, the caller is notified directly with -1, in addition to
        // anything the registered callback may report.
        if (!result && callback != null) {
            callback.onInit(-1);
        }
        Logger.printLog(TAG, "initAppDcSdk() BuildConfig.APP_TYPE = " + BuildConfig.APP_TYPE +
                "，BuildConfig.VERSION_CODE = " + BuildConfig.VERSION_CODE +
                ",StorageUtils.getAppDataFolder()" + StorageUtils.getAppDataFolder() + " result = " +
                result);

    }

    public boolean hasInit() {
        // True only after ZegoSDKManager.init has run and the APPDC init callback has fired, even
        // if that callback reported an error.
        return ZegoSDKManager.getInstance().hasInit() && appDcInitStatus;
    }

    private void printZegoMonitorMsg() {
        Logger.printLog(TAG, "initAppDcSdk,getGUID: " + ZegoMonitor.getInstance().getGUID());
        Logger.printLog(TAG, "initAppDcSdk,: " + ZegoMonitor.getInstance().getPlatformInfo());
        Logger.printLog(TAG, "initAppDcSdk,: " + ZegoMonitor.getInstance().getCPUUsage());
        Logger.printLog(TAG, "initAppDcSdk,: " + ZegoMonitor.getInstance().getMemoryUsage());
        Logger.printLog(TAG, "initSdk,getPlatformType: " + ZegoMonitor.getInstance().getPlatformType());
    }

    public void checkVersionUpdate(CheckUpdateCallback callback) {
        // 请注册回调后再检测更新
        ZegoUpdate.getInstance().registerCallback((seq, errorCode, updateInfoJson) -> {
            Logger.printLog(TAG, "IZegoUpdateCallback onCheckUpdate() seq = " + seq +
                    ", errorCode = " + errorCode +
                    ", updateInfoJson = " + updateInfoJson
            );
            if (errorCode == 0) {
                // Cleared before parsing, so malformed JSON leaves null instead of a stale result.
                // On a nonzero error code the previous updateInfo is kept and passed to the caller
                // unchanged.
                updateInfo = null;
                try {
                    updateInfo = new Gson().fromJson(updateInfoJson, UpdateInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            if (callback != null) {
                callback.onCheckUpdate(errorCode, updateInfo);
            }
            ZegoUpdate.getInstance().registerCallback(null);
        });

        // 获取本地和线上版本进行比较，等待回调，每次调用之后都需要重新设置回调
        boolean result = ZegoUpdate.getInstance().checkUpdate(1);
        Logger.printLog(TAG, "checkVersionUpdate() result = " + result);
    }

    /**
     * 初始化所有类型回调监听
     */
    public void initRoomRelative() {
        // Starts the room managers in a fixed sequence. The stream manager is not started here,
        // although clearRoomData and clearRoomCallbacks both clear it.
        Logger.printLog(TAG, "initRoomRelative()");
        ZegoRoomManager.getInstance().init();
        ZegoUserManager.getInstance().init();
        ZegoVideoModuleManager.getInstance().init();
        ZegoWhiteboardManager.getInstance().init();
        ZegoDocumentManager.getInstance().init(true, "https://doc-convert.example/index.php");
        ZegoCoursewareManager.getInstance().init();
        ZegoDeviceManager.getInstance().init();
    }

    /**
     * 清理所有类型数据
     */
    public void clearRoomData() {
        // Clears data for each room manager and the room-scoped preferences; the room manager
        // itself is not cleared here.
        Logger.printLog(TAG, "clearRoomData()");
        ZegoVideoModuleManager.getInstance().clearData();
        ZegoWhiteboardManager.getInstance().clearData();
        ZegoDocumentManager.getInstance().clearData();
        ZegoCoursewareManager.getInstance().clearData();
        ZegoStreamManager.getInstance().clearData();
        ZegoDeviceManager.getInstance().clearData();
        ZegoUserManager.getInstance().clearData();
        ZegoPreferenceManager.getInstance().clearRoomData();
    }

    /**
     * 注销所有类型回调监听
     */
    public void clearRoomCallbacks() {
        Logger.printLog(TAG, "clearRoomCallbacks()");
        ZegoStreamManager.getInstance().clearCallbacks();
        ZegoVideoModuleManager.getInstance().clearCallbacks();
        ZegoWhiteboardManager.getInstance().clearCallbacks();
        ZegoDocumentManager.getInstance().clearCallbacks();
        ZegoCoursewareManager.getInstance().clearCallbacks();
        ZegoUserManager.getInstance().clearCallbacks();
        ZegoDeviceManager.getInstance().clearCallbacks();
    }

    /**
     * Clears data before removing callbacks, so the clearing runs while listeners are still
     * registered.
     */
    public void unInitRoomRelative() {
        clearRoomData();
        clearRoomCallbacks();
    }

    public interface CheckUpdateCallback {
        /**
         * Called once per checkVersionUpdate result with the SDK error code and the parsed info,
         * which can be null.
         */
        void onCheckUpdate(int errorCode, UpdateInfo updateInfo);
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public boolean isUpdateChecked() {
        return isUpdateChecked;
    }

    public void setUpdateChecked(boolean updateChecked) {
        isUpdateChecked = updateChecked;
    }
}
