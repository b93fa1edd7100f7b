/*
 * Callback that receives a reset-password response: seq, code, request type, user name, JSON and
 * success flag.
 */
package com.zego.zegosdk.manager.entry;

public interface ResetPasswordResult {

    void onResetPasswordResponse(int seq, int code, int requestType, String userName,
                                 String resultJson, boolean success);
}
