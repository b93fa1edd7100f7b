/*
 * Extends the SDK room-state callbacks with data-preparation outcomes and conference status codes.
 */
package com.zego.zegosdk.manager.room;

public interface AppRoomStateCallback extends SDKRoomStateCallback {

    void onDataPrepareFailed();

    void onDataPrepareSucceed();

    void onConferenceStatusChanged(int code);
}
