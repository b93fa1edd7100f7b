package com.zego.whiteboardplugin;

import android.os.Looper;

import com.zego.zegosdk.ZegoMsgSender;

/**
 * Message Sender that is required to be executed on Main Thread.
 */
public class WBViewMsgSender extends ZegoMsgSender {

    private static class Instance {
        private final static WBViewMsgSender INSTANCE = new WBViewMsgSender();
    }

    /**
     * The main looper runs handling on the UI thread, where views may be touched. This overrides
     * the base method.
     */
    protected Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static WBViewMsgSender getInstance() {
        return Instance.INSTANCE;
    }

    private WBViewMsgSender() {
        super();
    }


}
