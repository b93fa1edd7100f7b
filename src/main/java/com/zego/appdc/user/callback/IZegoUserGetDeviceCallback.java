/*
 * Single callback passing an error, request sequence and device-list string.
 */
package com.zego.appdc.user.callback;

public interface IZegoUserGetDeviceCallback {

    void onGetDevice(int error, int requestSeq, String deviceList);
}
