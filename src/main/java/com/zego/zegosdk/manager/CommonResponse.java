/*
 * Callback for a request that reports its sequence number and an error code.
 */
package com.zego.zegosdk.manager;

public interface CommonResponse {
    void onCommonResult(int seq, int error);
}
