/*
 * Single callback reporting the error and request sequence of a kick.
 */
package com.zego.appdc.user.callback;

public interface IZegoUserKickDeviceCallback {

    void onKickDevice(int error, int requestSeq);
}
