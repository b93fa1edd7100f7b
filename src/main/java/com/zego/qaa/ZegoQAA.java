package com.zego.qaa;

import com.zego.ZegoSDK;

/**
 * Q&A SDK
 */

public final class ZegoQAA {

    private static ZegoQAA sInstance;

    private ZegoQAA() {
        // Touching the SDK singleton here makes sure it exists before any native method of this
        // class is called.
        ZegoSDK.getInstance();
    }

    /**
     * get instance
     */
    public static ZegoQAA getInstance() {
        // Built on the first call; every later call returns the same instance.
        if (sInstance == null) {
            sInstance = new ZegoQAA();
        }
        return sInstance;
    }

    native void native_registerCallback(IZegoQAACallback callback);

    native int native_postRecord(ZegoQAARecord record);

    native int native_getHistory();

    /**
     * set callback
     */
    public void registerCallback(IZegoQAACallback callback) {
        native_registerCallback(callback);
    }

    /**
     * create a Q&A model
     *
     * @param isQuestion true: question; false: answer
     * @return model
     */
    public ZegoQAARecord createModel(boolean isQuestion) {
        return new ZegoQAARecord(isQuestion);
    }

    /**
     * given a Q&A model, post it
     *
     * @param record model
     */
    public int postRecord(ZegoQAARecord record) {
        // The native result code is returned unchanged.
        return native_postRecord(record);
    }

    /**
     * get historical Q&A list
     */
    public int getHistory() {
        return native_getHistory();
    }
}
