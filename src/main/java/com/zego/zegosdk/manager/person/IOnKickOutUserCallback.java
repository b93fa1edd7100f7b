package com.zego.zegosdk.manager.person;

public interface IOnKickOutUserCallback {

    /**
     * Called when the user is removed from a room; roomID is an int here.
     */
    void onKickOut(int roomID, int reason);
}
