/*
 * Declares integer codes for UI-related messages and exposes one shared sender whose getLooper
 * hands the Android main looper to the base sender. Callers reach the sender only through
 * getInstance.
 */
package com.zego.videoconference.model;

import android.os.Looper;

import com.zego.zegosdk.ZegoMsgSender;

/**
 * 在主线程处理的 UI 相关消息
 */
public class UIMsgSender extends ZegoMsgSender {

    public static final int MSG_ON_VIDEO_REMOVED = 2032;
    public static final int MSG_ON_VIDEO_ADD = 2034;
    public static final int MSG_ACTION_ACTIVE_COURSEWARE = 1004;
    public static final int MSG_ON_STREAM_ADD = 2036;

    public static final int MSG_ENTER_FULLSCREEN = 2040;
    public static final int MSG_EXIT_FULLSCREEN = 2041;

    public static final int MSG_ON_VIDEO_DESTROY = 2043;

    public static final int MSG_ACTION_SHOW_GUIDE_WINDOW = 2044;
    public static final int MSG_ACTION_HIDE_GUIDE_WINDOW = 2045;
    public static final int MSG_ACTION_MODULE_REMOVED = 2046;


    /**
     * 创建 ZegoMsgSender 对象, 这里使用单例.
     */
    private static class Instance {
        /**
         * Created the first time getInstance touches the holder class; JVM class-initialization
         * locking ensures this happens exactly once.
         */
        private static final UIMsgSender INSTANCE = new UIMsgSender();
    }

    public static UIMsgSender getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * @return 返回主线程 Looper
     */
    @Override
    protected Looper getLooper() {
        return Looper.getMainLooper();
    }
}
