/*
 * Starts the APPDC SDK and relays its events. initAppDcSdk prepares preferences, the log folder
 * and language and device info. It then stores the app callback, the server message callback and
 * the country file path in statics, registers a private callback and calls the SDK's init. When
 * the SDK reports onInit, that callback marks init as done, starts the entry, person and
 * conference managers, logs in, hands over the stored file path and message callback, forwards
 * onInit to the app and checks for updates. onGetConfig parses config into appDcSdkConfig, and the
 * remaining events are forwarded to the app callback when one is set.
 */
package com.zego.zegosdk.manager;

import android.content.Context;

import com.zego.appdc.IZegoAPPDCSDKCallback;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.logger.ZegoLogger;
import com.zego.avkit.ZegoVideoExternalCapture;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.config.AppDcSdkConfig;
import com.zego.zegosdk.config.ITestConfig;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.LoginResult;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ServerMessageCallback;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.utils.StorageUtils;
import com.zego.zegosdk.utils.device.DevicesUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ZegoAPPDCSdkManager {

    private static final String TAG = "ZegoAPPDCSdkManager";
    /**
     * Set in onInit whatever the error code, so true means the SDK answered, not that it
     * succeeded.
     */
    private static boolean isAppDcInit;
    /**
     * 15 * 1024 * 1024 = 15,728,640, passed to ZegoLogger.setFolder together with the SDK log
     * path.
     */
    private static final int APP_LOG_FILE_MAX_SIZE = 15 * 1024 * 1024;
    /**
     * Stays null until onGetConfig parses a config, and is replaced by each later config.
     */
    private static AppDcSdkConfig appDcSdkConfig;
    /**
     * One instance, built in the static block and registered with the SDK by initAppDcSdk.
     */
    private static ZegoAPPDCSDKCallback sCallback;
    /**
     * These three statics are written by initAppDcSdk and read in the callbacks, so they must be
     * set before the SDK reports events.
     */
    private static String sCountryFile;
    private static ServerMessageCallback sServerMessageCallback;
    private static IZegoAPPDCSDKCallback sIZegoAPPDCSDKCallback;

    static {
        sCallback = new ZegoAPPDCSDKCallback();
    }

    private ZegoAPPDCSdkManager() {

    }


    /**
     * All state and behavior are static; the returned instance holds nothing.
     */
    public static ZegoAPPDCSdkManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Package-private. Preferences are initialized before the version code is stored. The statics
     * are assigned before sCallback is registered and init is called, so they are in place
     * whenever onInit fires.
     */
    static void initAppDcSdk(Context context, long appVersion, String countryConfigPath, Locale locale
            , ITestConfig config, IZegoAPPDCSDKCallback callback, ServerMessageCallback serverMessageCallback) {
        ZegoPreferenceManager.getInstance().init();
        ZegoPreferenceManager.getInstance().setAppVersionCode(appVersion);
        ZegoLogger.getInstance().setFolder(StorageUtils.getSdkLogPath(), APP_LOG_FILE_MAX_SIZE);
        //语言及设备信息
        setAppDcSdkConfig(locale, context);
        sIZegoAPPDCSDKCallback = callback;
        sServerMessageCallback = serverMessageCallback;
        sCountryFile = countryConfigPath;

        Logger.i(TAG, "initSdk() CHANNEL_ID = 1,"
                + "APPDC Version(): " + ZegoAPPDCSDK.getInstance().getVersion());

        initTestConfig(config);
        // Version info and the dist number are handed to the SDK before init is called.
        ZegoAPPDCSDK.getInstance().setExtraVersion(ZegoRoomSDKManager.getSDKVersion(), ZegoRoomSDKManager.getEngineVersion());
        ZegoAPPDCSDK.getInstance().setDistNumber(1);
        ZegoAPPDCSDK.getInstance().registerCallback(sCallback);

        // If init returns false, the app callback gets onInit(-1) and null is registered in place
        // of sCallback. isAppDcInit is not set on this path, and the managers are not started.
        // When init returns true, the outcome arrives through sCallback.onInit.
        if (!ZegoAPPDCSDK.getInstance().init("MiguVideoConference", appVersion, StorageUtils.getAppDataFolder())) {
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onInit(-1);
            }
            ZegoAPPDCSDK.getInstance().registerCallback(null);
        }

    }

    /**
     * Builds a JSON object with the language code and device identifiers and passes its text to
     * setAppInfo; for example, Locale.ENGLISH gives "language":"en". If a put throws
     * JSONException, the stack trace is printed and any keys added before the failure are still
     * sent.
     */
    private static void setAppDcSdkConfig(Locale language, Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", language.getLanguage()).put("imei", DevicesUtil.getImei(context))
                    .put("androidid", DevicesUtil.getAndroidId(context))
                    .put("oaid", DevicesUtil.getOaid())
                    .put("mac", DevicesUtil.getMacAddress(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAppInfo(jsonObject.toString());
    }

    /**
     * Returns null before a config has been parsed, or when parsing produced null; each null read
     * is reported through BuglyProxy.e rather than thrown.
     */
    public static AppDcSdkConfig getAppDcSdkConfig() {
        if (appDcSdkConfig == null) {
            BuglyProxy.e(TAG, "getAppDcSdkConfig() appDcSdkConfig is null");
        }
        return appDcSdkConfig;
    }


    public static void setAppInfo(String appInfoConfig) {
        Logger.i(TAG, "setAppInfo()  : appInfoConfig = " + appInfoConfig);
        ZegoAPPDCSDK.getInstance().setAppInfo(appInfoConfig);
    }

    /**
     * True once onInit has fired, even with a non-zero error.
     */
    public static boolean isAppDcInit() {
        return isAppDcInit;
    }

    private static void initTestConfig(ITestConfig testConfig) {
    }

    /**
     * Registered with the SDK. Apart from onGetConfig and onInit, each method only forwards to the
     * stored app callback, and the null check drops the event when no app callback was given.
     */
    private static class ZegoAPPDCSDKCallback implements IZegoAPPDCSDKCallback {
        @Override
        public void onGetConfig(int seq, int error, String config) {
            Logger.i(TAG, "155onGetConfig()  : seq = " + seq + ", error = " + error + ", config = " + config);
            // Gson returns null for a null or empty string, which leads to the error log below.
            appDcSdkConfig = ZegoSdkManager.gson.fromJson(config, AppDcSdkConfig.class);
            if (appDcSdkConfig != null) {
                //统计数据上报
                if (appDcSdkConfig.getEnable_analytics_data_upload() == 0) {
                    ZegoAnalytics.unInit();
                }
            } else {
                Logger.e(TAG, "onGetConfig() error ");
            }
        }

        @Override
        public void onInit(int error) {
            // Set before the error is checked, so a failed init also counts as done.
            isAppDcInit = true;
            if (error == 0) {
                // Preferences are refreshed only when error is 0; every step below runs whatever
                // the error.
                ZegoPreferenceManager.getInstance().update();
            }

            ZegoVideoExternalCapture.getInstance().enableCapture(1, true, 4);

            // The entry, person and conference managers are initialized before login and before
            // they receive the country file and message callback.
            ZegoEntryManager.getInstance().init();
            ZegoPersonManager.getInstance().init();
            ZegoConferenceManager.getInstance().init();
            Logger.i(TAG, "ZegoAPPDCSDK onInit() zegoAPPDCSDKCallback with: errorCode = [" + error + "]");
            ZegoEntryManager.getInstance().login(new LoginResult() {
                @Override
                public void onLoginResponse(int seq, int errorCode, int verifySeq, String jsonResult, String account, String accountInfoJson) {
                    Logger.i(TAG, "onLoginResponse()  : seq = " + seq + ", errorCode = " + errorCode + ", verifySeq = "
                            + verifySeq + ", jsonResult = " + jsonResult + ", account = " + account + ", accountInfoJson = " + accountInfoJson);
                    // After a failed login, config is requested from the SDK; a successful login
                    // requests nothing here.
                    if (errorCode != 0) {
                        ZegoAPPDCSDK.getInstance().getConfig();
                    }

                    // Tracked for every login result, success or failure, with the error code as
                    // the last array entry.
                    ZegoAnalytics.track("Login_Result", new String[]{"login_type", "sessionid", "is_active", "true", "error_code", String.valueOf(errorCode)});
                }
            });
            // The country file path and message callback stored by initAppDcSdk are handed over
            // only at this point, after login has been requested.
            ZegoEntryManager.getInstance().setCountryConfigFile(sCountryFile);
            ZegoPersonManager.getInstance().setMessageCallback(sServerMessageCallback);
            // The app hears onInit only after the managers are set up and login is requested, and
            // it receives the SDK's error code unchanged.
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onInit(error);
            }
            // The update check runs last, on every onInit.
            ZegoUpdateManager.getInstance().checkVersionUpdate();

        }


        @Override
        public void onSynchronizeShareFile() {
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onSynchronizeShareFile();
            }
        }

        @Override
        public void onSynchronizeHierarchy() {
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onSynchronizeHierarchy();
            }
        }

        @Override
        public void onSynchronizeMember() {
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onSynchronizeMember();
            }
        }

        @Override
        public void onAppError(int errorCode, String description) {
            // Unlike the other forwarded events, app errors are logged before they are forwarded.
            Logger.i(TAG, "onAppError() called with: errorCode = [" + errorCode + "], description = [" + description + "]");
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onAppError(errorCode, description);
            }
        }

        @Override
        public void onGetLocalData(int i, int i1, String s, String s1) {
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onGetLocalData(i, i1, s, s1);
            }
        }

        @Override
        public void onClientReport(int i, int i1) {
            if (sIZegoAPPDCSDKCallback != null) {
                sIZegoAPPDCSDKCallback.onClientReport(i, i1);
            }
        }
    }

    private final static class Holder {
        private final static ZegoAPPDCSdkManager INSTANCE = new ZegoAPPDCSdkManager();
    }

    /**
     * 提供部分空参数回调
     */
    public static class SimpleZegoAPPDCSDKCallback implements IZegoAPPDCSDKCallback {

        /**
         * All eight methods are no-ops, so a subclass overrides only the events it needs, such as
         * onInit to learn initAppDcSdk's result.
         */
        @Override
        public void onGetConfig(int i, int i1, String s) {

        }

        @Override
        public void onInit(int i) {

        }

        @Override
        public void onSynchronizeShareFile() {

        }

        @Override
        public void onSynchronizeHierarchy() {

        }

        @Override
        public void onSynchronizeMember() {

        }

        @Override
        public void onAppError(int i, String s) {

        }

        @Override
        public void onGetLocalData(int i, int i1, String s, String s1) {

        }

        @Override
        public void onClientReport(int i, int i1) {

        }
    }
}
