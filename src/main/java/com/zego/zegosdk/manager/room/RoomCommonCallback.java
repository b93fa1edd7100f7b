/*
 * Single callback reporting an operation's error code, sequence number, extra data and response
 * data.
 */
package com.zego.zegosdk.manager.room;

public interface RoomCommonCallback {

    void onResult(int errorCode, int seq, String extraData, String respData);
}
