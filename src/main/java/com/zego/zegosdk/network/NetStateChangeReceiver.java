/*
 * Keeps one static receiver instance that remembers the last network type it saw and passes only
 * changes of that type on to a static observer list. registerReceiver stores the current type
 * before registering, so a first broadcast that repeats it is dropped. onReceive then turns each
 * later change into onNetDisconnected or onNetConnected with the new NetworkUtil code.
 */
package com.zego.zegosdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity receiver: tells the registered observers about connects and disconnects.
 * It is one process-wide receiver of CONNECTIVITY_ACTION. Registering twice is harmless; the
 * receiver stays registered on the application context.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();

    private final List<NetStateChangeObserver> mObservers = new ArrayList<>();
    private boolean mRegistered = false;
    /**
     * -1 matches no NetworkUtil code; registerReceiver replaces it with the real type before any
     * broadcast can arrive.
     */
    private int mNetworkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int networkType = NetworkUtil.getNetworkType(context);
        // The sticky broadcast on registration repeats the current state; only changes are passed on.
        if (networkType == mNetworkType) {
            return;
        }
        mNetworkType = networkType;
        // Looping over a copy lets an observer register or unregister itself inside its callback
        // without a ConcurrentModificationException on mObservers.
        for (NetStateChangeObserver observer : new ArrayList<>(mObservers)) {
            // Example: Wi-Fi to no network gives NETWORK_NONE (0), so observers get
            // onNetDisconnected; Wi-Fi to LTE gives 4, so they get onNetConnected(4).
            if (networkType == NetworkUtil.NETWORK_NONE) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(networkType);
            }
        }
    }

    public static void registerReceiver(Context context) {
        if (context == null || INSTANCE.mRegistered) {
            return;
        }
        // Seeding here, before registering, is what makes the repeated current state compare equal
        // in onReceive.
        INSTANCE.mNetworkType = NetworkUtil.getNetworkType(context);
        context.getApplicationContext().registerReceiver(INSTANCE,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        INSTANCE.mRegistered = true;
    }

    public static void unRegisterReceiver(Context context) {
        if (context == null || !INSTANCE.mRegistered) {
            return;
        }
        INSTANCE.mRegistered = false;
        context.getApplicationContext().unregisterReceiver(INSTANCE);
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // The contains check keeps duplicates out, so each observer is called once per change.
        if (observer != null && !INSTANCE.mObservers.contains(observer)) {
            INSTANCE.mObservers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        // A null or unregistered observer is not in the list, so removing it leaves the list
        // unchanged.
        INSTANCE.mObservers.remove(observer);
    }
}
