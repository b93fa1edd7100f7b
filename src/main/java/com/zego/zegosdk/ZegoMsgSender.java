/*
 * Fans out integer messages with optional extra arguments to a set of registered receivers. When
 * the subclass supplies a Looper, each delivery is posted to a Handler on it; otherwise the
 * receiver is called at once on the sending thread. Registration, removal and the send loop all
 * synchronize on one lock that is shared by every instance. clearReceiver drops both the receivers
 * and the handler, so later send and post calls run inline.
 */
package com.zego.zegosdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public abstract class ZegoMsgSender {

    /**
     * Static, so every sender subclass contends on the same monitor, not one per instance.
     */
    private static final Object lock = new Object();
    private Set<ZegoMsgReceiver> receivers = new HashSet<>();
    private Handler handler;

    public ZegoMsgSender() {
        if (getLooper() != null) {
            handler = new Handler(getLooper());
        }
    }

    protected abstract Looper getLooper();

    public final void send(final int msg, final Object... extra) {
        synchronized (lock) {
            final Handler handler = this.handler;
            // Iterating a copy lets a receiver register or unregister from inside an inline
            // callback (the lock is reentrant) without disturbing this loop; such changes affect
            // only the next send.
            for (final ZegoMsgReceiver receiver : new HashSet<>(receivers)) {
                if (handler!=null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            receiver.handZegoMsg(msg, extra);
                        }
                    });
                }else {
                    receiver.handZegoMsg(msg, extra);
                }
            }
        }
    }

    public final void post(Runnable runnable) {
        final Handler handler = this.handler;
        if (handler!=null){
            handler.post(runnable);
        }else {
            runnable.run();
        }
    }

    public final void registerReceiver(ZegoMsgReceiver receiver) {
        synchronized (lock) {
            receivers.add(receiver);
        }
    }

    public final void unRegister(ZegoMsgReceiver receiver) {
        synchronized (lock) {
            receivers.remove(receiver);
        }
    }

    public final void clearReceiver() {
        synchronized (lock) {
            receivers.clear();
        }
        handler =null;
    }

}
