/*
 * Callback that receives a response code and any number of result values.
 */
package com.zego.zegosdk;

public interface IZegoAsyncActionCallback {

    void onComplete(int rspCode, Object... data);

}
