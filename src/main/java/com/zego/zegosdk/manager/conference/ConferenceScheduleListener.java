/*
 * Single-method callback with a sequence number, error code and an array of long values.
 */
package com.zego.zegosdk.manager.conference;

public interface ConferenceScheduleListener {

    void onGetSchedule(int seq , int errorCode , long[] startTimeAndStopTime);

}
