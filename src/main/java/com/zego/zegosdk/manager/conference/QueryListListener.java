/*
 * Single-method callback with a sequence number, error code and a data string.
 */
package com.zego.zegosdk.manager.conference;

public interface QueryListListener {

    void onQuery(int seq , int errorCode , String data);

}
