/*
 * Wraps one quality sample of either a published or a played stream, stamped with the time it was
 * created, and exposes shared metrics, weak-network tests and log text. Each constructor fills
 * only one of the two SDK quality fields. Every accessor checks the publish field first and
 * otherwise reads the play field. isWeak combines a remote uplink delay estimate, taken only from
 * play samples, with the reported quality level.
 */
package com.zego.zegosdk.manager.stream;

import com.zego.avkit.ZegoPlayQuality;
import com.zego.avkit.ZegoPublishQuality;
import com.zego.zegosdk.Logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StreamQuality {

    /**
     * Set only by the play constructor and null for publish samples; every accessor falls back to
     * it when mPublishQuality is null, so it must be non-null in that case.
     */
    private ZegoPlayQuality mPlayQuality;
    /**
     * Set only by the publish constructor; whether it is non-null is what marks the sample as a
     * publish sample in every branch below.
     */
    private ZegoPublishQuality mPublishQuality;

    public String getStreamId() {
        return mStreamId;
    }

    private String mStreamId;
    /**
     * Creation timestamp as text in yyyy-MM-dd-HH-mm-ss-SSS form, filled once in the constructor
     * and printed first in toString.
     */
    private String mTime;

    /**
     * Play log template; its argument order must match toString exactly, and it ends with the
     * computed remote uplink time.
     */
    private static final String PLAY_STREAM_LOG_FORMAT = "[play]time: %s   streamID: %s\n"
            + "[network] quality: %d, pkgLostRate: %.2f%%, pkgLostRateP2P: %.2f%%, rtt: %dms, delay: %dms, delayP2P: %dms \n"
            + "[video] bitrate: %.2f kbps, resolution:(%d, %d), fps: %.2f, \n"
            + "[audio] bitrate: %.2f kbps, fps: %.2f, dejitterFPS: %.2f, breakRate: %.2f\n"
            + "[calculated]远端上行网络传输耗时: %.2fms\n";
    /**
     * Publish log template with the same layout minus the calculated line; toString fills its P2P,
     * delay and jitter fields with zeros.
     */
    private static final String PUBLISH_STREAM_LOG_FORMAT = "[publish]time: %s   streamID: %s\n"
            + "[network] quality: %d, pkgLostRate: %.2f%%, pkgLostRateP2P: %.2f%%, rtt: %dms, delay: %dms, delayP2P: %dms \n"
            + "[video] bitrate: %.2f kbps, resolution:(%d, %d), fps: %.2f, \n"
            + "[audio] bitrate: %.2f kbps, fps: %.2f, dejitterFPS: %.2f, breakRate: %.2f\n";

    private static final String TAG = "StreamQuality";


    /**
     * Estimates remote uplink time as peer-to-peer delay minus local delay minus half the round
     * trip, while publish samples return 0; for example 500 - 200 - 100/2 gives 250 ms.
     */
    public float getDelay() {
        if (mPublishQuality != null) {
            return 0;
        }

        return (float) (mPlayQuality.peerToPeerDelay() - mPlayQuality.delay() - mPlayQuality.rtt() / 2.0);
    }

    /**
     * Returns true only for a play sample whose uplink estimate, computed as in getDelay, exceeds
     * 200 ms, so publish samples are never remotely weak; the 250 ms example above would count as
     * weak.
     */
    public boolean isRemoteWeak() {

        Logger.i(TAG, "isRemoteWeak() ");
        float tDelay = 0;
        if (null != mPlayQuality) {
            tDelay = (float) (mPlayQuality.peerToPeerDelay() - mPlayQuality.delay() - mPlayQuality.rtt() / 2.0);
            if (tDelay > 200) {   // 远端上行网络传输耗时大于200ms视为网络弱
                return true;
            }
        }

        return false;
    }

    /**
     * Treats any reported quality level of 2 or above as weak, for publish and play samples alike.
     */
    public boolean isLocalWeak() {

        Logger.i(TAG, "isLocalWeak() ");
        int quality = getQuality();
        if (quality >= 2) {
            return true;
        }

        return false;
    }

    public boolean isWeak() {

        Logger.i(TAG, "isWeak() ");
        // The remote check runs first, and isLocalWeak runs only when it returns false, so the
        // local log line may not appear.
        if (isRemoteWeak() || isLocalWeak()) {
            return true;
        }

        return false;
    }

    /**
     * A sample counts as valid when either the audio or the video frame rate is non-zero, so an
     * audio-only stream at 0 video fps still passes.
     */
    public boolean valid() {
        if (mPublishQuality != null) {
            return mPublishQuality.audioFPS() != 0 || mPublishQuality.videoFPS() != 0;
        }

        return mPlayQuality.audioFPS() != 0 || mPlayQuality.videoFPS() != 0;
    }

    public int getQuality() {
        if (mPublishQuality != null) {
            return mPublishQuality.quality();
        }
        return mPlayQuality.quality();
    }

    public double getVideoKBPS() {
        if (mPublishQuality != null) {
            return mPublishQuality.videoKBPS();
        }
        return mPlayQuality.videoKBPS();
    }

    public double getAudioKBPS() {
        if (mPublishQuality != null) {
            return mPublishQuality.audioKBPS();
        }
        return mPlayQuality.audioKBPS();
    }

    public int getWidth() {
        if (mPublishQuality != null) {
            return mPublishQuality.width();
        }
        return mPlayQuality.width();
    }

    public int getHeight() {
        if (mPublishQuality != null) {
            return mPublishQuality.height();
        }
        return mPlayQuality.height();
    }

    /**
     * One-line form with bitrates and resolution, labelled publish or play, for example [play]
     * [video]: 512.00kbps [audio]: 48.00kbps (640 * 360).
     */
    public String getSimplefiedInfo() {
        if (mPublishQuality != null) {
            return String.format("[%s] [video]: %.2fkbps [audio]: %.2fkbps (%d * %d)", "publish", mPublishQuality.videoKBPS(), mPublishQuality.audioKBPS(), mPublishQuality.width(), mPublishQuality.height());
        }
        return String.format("[%s] [video]: %.2fkbps [audio]: %.2fkbps (%d * %d)", "play", mPlayQuality.videoKBPS(), mPlayQuality.audioKBPS(), mPlayQuality.width(), mPlayQuality.height());
    }


    /**
     * Builds a play sample and captures the current wall-clock time to the millisecond, using a
     * formatter in the default locale.
     */
    public StreamQuality(String streamId, ZegoPlayQuality quality) {
        this.mPlayQuality = quality;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        this.mTime = sdf.format(calendar.getTime());
        this.mStreamId = streamId;
    }

    /**
     * Publish counterpart of the constructor above; it differs only in which quality field it
     * fills.
     */
    public StreamQuality(String streamId, ZegoPublishQuality quality) {
        this.mPublishQuality = quality;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        this.mTime = sdf.format(calendar.getTime());
        this.mStreamId = streamId;
    }

    @Override
    public String toString() {
        // Loss rates arrive on a 0 to 255 scale and are converted to percent, so 51 prints as
        // 20.00%; the publish branch has no P2P loss and passes 0 for it.
        if (mPublishQuality != null) {
            return String.format(Locale.CHINA, PUBLISH_STREAM_LOG_FORMAT,
                    mTime, mStreamId,
                    mPublishQuality.quality(),
                    mPublishQuality.packetLostRate() / 255f * 100, 0f,
                    mPublishQuality.rtt(), 0, 0,
                    (float) mPublishQuality.videoKBPS(),
                    mPublishQuality.width(), mPublishQuality.height(), (float) mPublishQuality.videoFPS(),
                    (float) mPublishQuality.audioKBPS(), (float) mPublishQuality.audioFPS(), 0f, 0f);
        }

        // Same uplink estimate as getDelay, passed as the last template argument.
        float tDelay = (float) (mPlayQuality.peerToPeerDelay() - mPlayQuality.delay() - mPlayQuality.rtt() / 2.0);
        return String.format(Locale.CHINA, PLAY_STREAM_LOG_FORMAT,
                mTime, mStreamId,
                mPlayQuality.quality(),
                mPlayQuality.packetLostRate() / 255f * 100, mPlayQuality.peerToPeerPacketLostRate() / 255f * 100,
                mPlayQuality.rtt(), mPlayQuality.delay(), mPlayQuality.peerToPeerDelay(),
                (float) mPlayQuality.videoKBPS(),
                mPlayQuality.width(), mPlayQuality.height(), (float) mPlayQuality.videoFPS(),
                (float) mPlayQuality.audioKBPS(), (float) mPlayQuality.audioFPS(), (float) mPlayQuality.audioDejitterFPS(), (float) mPlayQuality.audioBreakRate(),
                tDelay);
    }
}
