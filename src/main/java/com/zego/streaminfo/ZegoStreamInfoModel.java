package com.zego.streaminfo;

/**
 * One stream of a room: its user id and name, stream id and extra info.
 * Fields are filled by the native side; the constructor is package-private.
 */
public final class ZegoStreamInfoModel {

    private String mUserId;
    private String mUserName;
    private String mStreamId;
    private String mExtraInfo;

    ZegoStreamInfoModel() {
    }

    public String userId() {
        return mUserId;
    }

    public String userName() {
        return mUserName;
    }

    public String streamId() {
        return mStreamId;
    }

    public String extraInfo() {
        return mExtraInfo;
    }
}
