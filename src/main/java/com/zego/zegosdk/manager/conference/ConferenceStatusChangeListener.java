/*
 * Single-method callback that receives a status as a string.
 */
package com.zego.zegosdk.manager.conference;

public interface ConferenceStatusChangeListener {

    void onConferenceStatusChange(String status);

}
