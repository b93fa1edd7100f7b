/*
 * Single-method callback with a sequence number, error code and a users string; tagged
 * SnackListener.
 */
package com.zego.zegosdk.manager.conference;

public interface AttendeesListener extends SnackListener {

    void onGetAttendees(int seq , int errorCode , String users);

}
