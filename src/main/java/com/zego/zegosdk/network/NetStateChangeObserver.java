/*
 * Callback contract for network loss and for reconnection with an integer network type.
 */
package com.zego.zegosdk.network;

public interface NetStateChangeObserver {
    /**
     * 网络连接断开
     */
    void onNetDisconnected();

    /**
     * 网络连接
     */
    void onNetConnected(int networkType);
}
