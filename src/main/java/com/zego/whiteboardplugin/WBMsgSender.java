package com.zego.whiteboardplugin;

import android.os.Looper;

import com.zego.zegosdk.ZegoMsgSender;

/**
 * Message Sender that is not required to be executed on Main Thread.
 */
public class WBMsgSender extends ZegoMsgSender {

    private static class Instance {
        private final static WBMsgSender INSTANCE = new WBMsgSender();
    }

    public static WBMsgSender getInstance() {
        return Instance.INSTANCE;
    }

    private WBMsgSender() {
    }

    /**
     * Returns null instead of the main looper, leaving ZegoMsgSender to decide where these
     * messages run.
     */
    @Override
    protected Looper getLooper() {
        return null;
    }
}
