/*
 * Lets callers reach native update checks through one shared object. getInstance creates it on
 * first use, registerCallback hands the listener to native code, and checkUpdate returns the
 * native int that the docs match to a later onCheckUpdate call.
 */
package com.zego.appdc.update;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoUpdate} main class for updating SDK-related components and configurations
 * 更新类
 */

public final class ZegoUpdate {

    private ZegoUpdate() {
        // Requests the ZegoAPPDCSDK instance first, so no native method of this class can run
        // before that singleton has been requested.
        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoUpdate sInstance = null;

    public static ZegoUpdate getInstance() {

        // The first call builds the object and later calls reuse it; the private constructor
        // leaves this as the only way to get one.
        if (sInstance == null) {
            sInstance = new ZegoUpdate();
        }
        return sInstance;
    }

    /**
     *
     * 注册消息通知回调，只支持注册一个回调。
     * @param callback 消息通知回调
     * */
    public void registerCallback(IZegoUpdateCallback callback) {

        native_registerCallback(callback);
    }

    /**
     *
     * 检查更新
     * @param updateType 更新方式
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     * {@see IZegoUpdateCallback#onCheckUpdate}
     *
     * */
    public int checkUpdate(int updateType) {
        // updateType is passed on unchecked, and the Source constants reuse the values 1 and 2 of
        // the Type constants, so either set gives the same number here.
        return native_checkUpdate(updateType);
    }


    /**
     *
     *  增量更新方式
     *
     * */
    public static final int kZegoAppDCUpdateTypeIncrement = 1;

    /**
     *
     *  全量更新方式
     *
     * */
    public static final int kZegoAppDCUpdateTypeTotal = 2;

    /**
     *
     *  自动更新
     *
     * */
    public static final int kZegoAppDCUpdateSourceAuto = 1;

    /**
     *
     *  主动更新
     *
     * */
    public static final int kZegoAppDCUpdateSourceManual = 2;

    native void native_registerCallback(IZegoUpdateCallback callback);
    native int native_checkUpdate(int updateType);
}
