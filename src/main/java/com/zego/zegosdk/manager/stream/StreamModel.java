/*
 * Holds one stream's identity, extra info, sound level and SDK quality, filled from a
 * ZegoStreamInfoModel or through setters. setQuality also drives a two-way counter that flips
 * wellNetworkQuality only after three consecutive samples on the same side, so a single bad or
 * good reading leaves it unchanged. resetNetworkQuality returns the counter and flag to their
 * starting state.
 */
package com.zego.zegosdk.manager.stream;

import com.zego.streaminfo.ZegoStreamInfoModel;

public class StreamModel {

    private String mUserId;
    private String mUserName;
    private String mStreamId;
    private String mExtraInfo;
    private int quality;

    private float mSoundLevel;

    /**
     * Positive during a run of bad samples (capped at 3), negative during a run of good ones;
     * starts at 0 with the flag true.
     */
    private int networkQuality = 0;
    private boolean wellNetworkQuality = true;

    public StreamModel(){}

    public StreamModel(ZegoStreamInfoModel info) {
        mUserId = info.userId();
        mUserName = info.userName();
        mStreamId = info.streamId();
        mExtraInfo = info.extraInfo();
        quality = 0;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public void setNetworkQuality(int networkQuality) {
        this.networkQuality = networkQuality;
    }

    public void setWellNetworkQuality(boolean wellNetworkQuality) {
        this.wellNetworkQuality = wellNetworkQuality;
    }

    public float getSoundLevel() {
        return mSoundLevel;
    }

    public void setSoundLevel(float soundLevel) {
        this.mSoundLevel = soundLevel;
    }

    public int getNetworkQuality() {
        return networkQuality;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isWellNetworkQuality() {
        return wellNetworkQuality;
    }

    /**
     * Quality 2 or more counts up from 0 and lower quality counts down from 0; switching side
     * restarts the count. Example: 2, 2, 2 gives 1, 2, 3 and clears the flag; then 0, 0, 0 gives
     * -1, -2, -3 and sets it again.
     */
    public void setQuality(int quality) {
        this.quality = quality;

        if (this.quality >= 2) {
            if (networkQuality < 0) {
                networkQuality = 0;
            }
            networkQuality += 1;
            if (networkQuality >= 3) {
                networkQuality = 3;
                if (wellNetworkQuality) {
                    wellNetworkQuality = false;
                }
            }
        } else {
            if (networkQuality > 0) {
                networkQuality = 0;
            }
            // There is no lower bound, so good samples keep lowering the count past -3.
            networkQuality -= 1;

            if (networkQuality <= -3) {
                if (!wellNetworkQuality) {
                    wellNetworkQuality = true;
                }
            }
        }
    }

    public void resetNetworkQuality() {
        networkQuality = 0;
        wellNetworkQuality = true;
    }

    @Override
    public String toString() {
        // Leaves out the sound level and the network counter and flag.
        return "StreamModel{" +
                "mUserId='" + mUserId + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mStreamId='" + mStreamId + '\'' +
                ", mExtraInfo='" + mExtraInfo + '\'' +
                ", quality=" + quality +
                '}';
    }
}
