package com.zego.zegosdk.manager.person;

public interface IOnKickOutUserCallback {

    /**
     * Called with the result of a kickOutUser request; seq is the request, error 0 means success.
     */
    void onKickOut(int seq, int error);
}
