/*
 * Wraps the one-time media SDK setup and a throttled log upload. init sets a token-check config
 * and always sets the SDK log folder. It calls the SDK init with a sign key only when the
 * application does not log in through a web view, then marks the manager initialised in both
 * cases.
 */
package com.zego.videoconference.model;

import android.util.Log;

import com.zego.ZegoSDK;
import com.zego.videoconference.BuildConfig;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.utils.StorageUtils;

/**
 * ZegoSDKManager 对象
 * 用来对 SDK 做初始化、日志目录和日志上传等设置
 */
public class ZegoSDKManager {
    private static final String TAG = "ZegoSDKManager";
    private long lastUploadTime = 0;
    private boolean hasInit = false;
    private static final String CONFIG = "USE_LOCAL_CHECK_TOKEN_HOST=";
    private static final long UPLOAD_LOG_INTERVAL_TIME = 60 * 1000L;

    private static final class Holder {
        private static final ZegoSDKManager INSTANCE = new ZegoSDKManager();
    }

    private ZegoSDKManager() {

    }

    public static ZegoSDKManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化SDK
     *
     * @param isOnline 为 false 时使用本地 token 校验地址
     */
    public void init(boolean isOnline) {
        // For isOnline true this builds USE_LOCAL_CHECK_TOKEN_HOST=false.
        String config = CONFIG + !isOnline;
        Log.i(TAG, "ZegoSDKManager init() with config = " + config);
        ZegoSDK.getInstance().setConfig(config);
        if (VideoConferenceApplication.getApplication().loginWithWebView()) {
            ZegoSDK.getInstance().setLogFolder(StorageUtils.getSdkLogPath());
        } else {
            ZegoSDK.getInstance().setLogFolder(StorageUtils.getSdkLogPath());
            ZegoSDK.getInstance().setBusinessType(0);
            ZegoSDK.getInstance().init(0L, BuildConfig.SIGN_KEY);
        }

        hasInit = true;
    }

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * 上传SDK日志,每一分钟最多上传一次
     */
    public void uploadSdkLog() {
        long curTime = System.currentTimeMillis();
        // The first call always uploads because lastUploadTime starts at 0; after an upload at
        // time T, calls up to T + 60000 ms are ignored.
        if ((curTime - lastUploadTime) > UPLOAD_LOG_INTERVAL_TIME) {
            ZegoSDK.getInstance().uploadLog();
            lastUploadTime = curTime;
        }
    }
}
