/*
 * Single-method callback with a sequence number, error code, ZegoConferenceInfo and a logged-in
 * user id.
 */
package com.zego.zegosdk.manager.conference;

import com.zego.appdc.conference.ZegoConferenceInfo;

public interface AttendListener {

    void onAttend(int seq , int errorCode , ZegoConferenceInfo information , String loginUserId);

}
