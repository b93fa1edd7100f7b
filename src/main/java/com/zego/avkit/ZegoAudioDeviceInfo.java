/*
 * Holds a device id and name, set once by the package-private constructor.
 */
package com.zego.avkit;

public final class ZegoAudioDeviceInfo {

    private String mId;
    private String mName;

    ZegoAudioDeviceInfo(String id, String name) {
        mId = id;
        mName = name;
    }

    public String id() {
        return mId;
    }

    public String name() {
        return mName;
    }
}
