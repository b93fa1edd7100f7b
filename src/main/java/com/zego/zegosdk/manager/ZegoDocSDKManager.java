/*
 * Configures the document SDK singleton through a static init: log path and level, cache folder,
 * the room SDK and engine versions, and a device ID taken from the monitor's GUID.
 */
package com.zego.zegosdk.manager;

import com.zego.appdc.monitor.ZegoMonitor;
import com.zego.docs.ZegoDocsSDK;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.config.ITestConfig;
import com.zego.zegosdk.utils.StorageUtils;

public class ZegoDocSDKManager {

    private static final String TAG = "ZegoDocSDKManager";

    private ZegoDocSDKManager() {
    }

    /**
     * testConfig is only logged and does not affect setup. The versions come from
     * ZegoRoomSDKManager, so those values must be available when this method runs.
     */
    public static void init(String cachePath, ITestConfig testConfig) {
        Logger.i(TAG, "init()  : cachePath = " + cachePath + ", testConfig = " + testConfig);
        ZegoDocsSDK.getInstance().setLog(StorageUtils.getSdkLogPath(), 3);
        ZegoDocsSDK.getInstance().setCache(cachePath);
        ZegoDocsSDK.getInstance().setExternVersion(ZegoRoomSDKManager.getSDKVersion(), ZegoRoomSDKManager.getEngineVersion());

        ZegoDocsSDK.getInstance().setDeviceId(ZegoMonitor.getInstance().getGUID());
    }

    public static ZegoDocSDKManager getInstance() {
        return Holder.INSTANCE;
    }

    private final static class Holder {
        private final static ZegoDocSDKManager INSTANCE = new ZegoDocSDKManager();
    }

}
