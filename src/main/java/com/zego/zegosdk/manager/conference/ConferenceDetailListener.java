/*
 * Single-method callback with a sequence number, error code and a conference id string.
 */
package com.zego.zegosdk.manager.conference;

public interface ConferenceDetailListener {

    void onGetInformation(int seq , int errorCode , String conferenceId);

}
