/*
 * Single-method callback with only a sequence number and an error code.
 */
package com.zego.zegosdk.manager.conference;

public interface CancelConferenceListener {

    void onCancel(int seq , int errorCode);

}
