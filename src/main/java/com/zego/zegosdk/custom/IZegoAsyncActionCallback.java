/*
 * Callback that receives an error code and any number of result objects.
 */
package com.zego.zegosdk.custom;

public interface IZegoAsyncActionCallback {
    void onComplete(int errorCode, Object... objects);
}
