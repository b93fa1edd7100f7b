/*
 * Single-method callback with a sequence number, error code and a conference id; tagged
 * SnackListener.
 */
package com.zego.zegosdk.manager.conference;

public interface UpdateListener extends SnackListener {

    void onUpdate(int seq , int errorCode , String conferenceId);

}
