/*
 * Broadcasts integer message codes to registered receivers, delivering each call through a Handler
 * on the main looper. Codes are offsets from two bases: whiteboard codes sit above 10000 and
 * document codes above 20000. The receiver list is guarded by one static lock. send creates the
 * main-thread Handler lazily, and post uses that Handler once it exists or runs the task inline
 * otherwise.
 */
package com.zego.zegosdk.custom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知sdk,需要注意当前为app业务继承，异步进入则统一放入mainThread()
 */
public class ZegoMsgSender {

    /**
     * Whiteboard codes fall into two bands: 11002 to 11005 for IME and view updates, and 12001 to
     * 12004 for text input and key events.
     */
    public static final int WHITE_BOARD = 10_000;

    /**
     * Document codes add to this base; for example, a page count change is 20004.
     */
    public static final int DOCUMENT = 20_000;
    public static final int DOCUMENT_PAGE_COUNT_CHANGE = DOCUMENT + 4;
    public static final int DOCUMENT_CURRENT_PAGE_INDEX_CHANGE = DOCUMENT + 5;
    public static final int DOCUMENT_CURRENT_SHEET_INDEX_CHANGE = DOCUMENT + 6;
    /**
     * 显示输入法
     */
    public static final int MSG_SHOW_IME = WHITE_BOARD + 1000 + 2;
    /**
     * 隐藏输入法
     */
    public static final int MSG_HIDE_IME = WHITE_BOARD + 1000 + 3;

    /**
     * 刷新界面
     */
    public static final int MSG_INVALIDATE = WHITE_BOARD + 1000 + 4;
    /**
     * Follows the same band as the IME and invalidate codes, giving 11005.
     */
    public static final int MSG_ON_Y_OFFSET = WHITE_BOARD + 1000 + 5;

    /**
     * 提交输入的文本
     */
    public static final int MSG_COMMIT_TEXT = WHITE_BOARD + 2000 + 1;


    /**
     * 触发键盘Delete事件
     */
    public static final int MSG_KEY_EVENT_DEL = WHITE_BOARD + 2000 + 2;
    /**
     * 触发键盘Enter事件
     */
    public static final int MSG_KEY_EVENT_ENTER = WHITE_BOARD + 2000 + 3;
    /**
     * 文字图形创建完成
     */
    public static final int MSG_TEXT_GRAPH_INPUT_DONE = WHITE_BOARD + 2000 + 4;


    private static final String TAG = "ZegoMsgSender";
    /**
     * The lock is static, so every instance shares it, not only the singleton.
     */
    private static final Object lock = new Object();
    private List<ZegoMsgReceiver> receivers;
    /**
     * Created on the first send that has a receiver, and reset to null by clearReceiver.
     */
    private Handler handler;

    public static ZegoMsgSender getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The constructor is public, so separate instances with their own receiver lists can exist
     * beside getInstance().
     */
    public ZegoMsgSender() {
        receivers = new ArrayList<>();
    }

    /**
     * Before the first delivering send, or after clearReceiver, handler is null and the runnable
     * runs synchronously on the caller's thread.
     */
    public final void post(Runnable runnable) {
        Handler current = handler;
        if (current != null) {
            current.post(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Each receiver gets its own posted call, so delivery is asynchronous even when send is called
     * on the main thread. With no receivers nothing is posted and no Handler is created.
     */
    public final void send(int msg, Object... extra) {
        Logger.i(TAG, "send() called with: msg = [" + msg + "], extra = [" + extra + "]");
        synchronized (lock) {
            for (int i = 0; i < receivers.size(); i++) {
                final ZegoMsgReceiver receiver = receivers.get(i);
                Handler current = handler;
                if (current == null) {
                    // Bound to the main looper so that receivers run on the main thread.
                    current = new Handler(Looper.getMainLooper());
                    handler = current;
                }
                // msg, extra and receiver are captured at this point, so a receiver unregistered
                // after the post still gets this message.
                current.post(() -> receiver.handZegoMsg(msg, extra));
            }
        }
    }

    public final void registerReceiver(ZegoMsgReceiver receiver) {
        synchronized (lock) {
            // The contains check keeps a receiver from being added twice, so it gets each message
            // once.
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    public final void unRegister(ZegoMsgReceiver receiver) {
        synchronized (lock) {
            // Removing a receiver that was never registered has no effect.
            receivers.remove(receiver);
        }
    }

    public final void clearReceiver() {
        synchronized (lock) {
            receivers.clear();
        }
        // The next send creates a fresh Handler; runnables already posted to the old one still
        // run.
        handler = null;
    }

    private static final class Holder {
        private static final ZegoMsgSender INSTANCE = new ZegoMsgSender();
    }
}
