/*
 * Scores network quality from per-stream SDK quality samples, keeping the last three marks of each
 * stream in pooled ring buffers held in four maps keyed by stream ID. Publish and play-down
 * samples are only stored by the record methods. A timer task, started by
 * restartLocalEvaluateTimerTask after init, posts to the main thread every 10 seconds, judges
 * those samples, reports a weak local network through the callback and then empties both maps.
 * Play-up samples are judged at once in evaluatePlayStreamUpQuality, which reports a per-stream
 * level for each accepted sample. init must run first because it builds the maps, pool, handler
 * and timer; unInit tears them down and allows init again.
 */
package com.zego.zegosdk.manager.stream;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pools;

import com.zego.avkit.ZegoPlayQuality;
import com.zego.avkit.ZegoPublishQuality;
import com.zego.zegosdk.Logger.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkQualityEvaluate {

    public static final String ACROSS_TAG = "NetQE";
    private static final String TAG = "NetQE";
    /**
     * Number of samples each ring buffer holds; a stream is judged only once all of them are
     * filled.
     */
    private final int EVALUATE_CONTINUE_TIMES = 3;

    /**
     * Results: PENDING means no decision yet, GENERAL a non-weak publish result; GOOD and WEAK are
     * package-visible.
     */
    private static final int STREAM_QUALITY_EVALUATE_PENNDING = 0;
    private static final int STREAM_QUALITY_EVALUATE_GENERAL = 1;
    static final int STREAM_QUALITY_EVALUATE_GOOD = 2;
    static final int STREAM_QUALITY_EVALUATE_WEAK = -1;

    /**
     * Makes a second init return false without rebuilding state; unInit resets it.
     */
    private boolean mHasInit = false;

    private Handler mMainHandler;
    private Timer mTimer;

    /**
     * Recycles released buffers; holds at most 50, and releases beyond that are not kept.
     */
    private Pools.SimplePool<RingValueArray> mRingArrayPool;

    /**
     * Publish marks (0 or -1) per stream, emptied after each timer pass.
     */
    private HashMap<String, RingValueArray> mPublishUpQualityMap;
    private HashMap<String, RingValueArray> mPlayDownQualityMap;
    /**
     * Upstream delay estimates and loss differences (whole percent) per played stream; the timer
     * never clears these two maps, only onPlayStreamRemove does.
     */
    private HashMap<String, RingValueArray> mPlayUpDeltaMap;
    private HashMap<String, RingValueArray> mPlayUpLostRateMap;

    /**
     * With no callback set, the timer pass and evaluatePlayStreamUpQuality do nothing.
     */
    private StreamQualityCallback mStreamQualityCallback;

    private LocalEvaluateTimerTask mLocalEvaluateTimerTask;

    public interface StreamQualityCallback {

        /**
         * This class only ever passes STREAM_QUALITY_EVALUATE_WEAK here.
         */
        void onLocalNetworkQualityCallback(int quality);

        /**
         * Receives WEAK, GOOD or PENDING for one played stream.
         */
        void onRemoteNetworkQualityCallback(String streamID, int quality);

    }

    private class LocalEvaluateTimerTask extends TimerTask {

        @Override
        public void run() {

            // 这里做质量判断，调用plug回调
            // Here do quality judgment, call plug callback
            Handler handler = mMainHandler;
            // The field is read once into a local so the check and the post use the same
            // reference; after unInit it is null and the pass is skipped.
            if (null == handler) {
                return;
            }
            handler.post(() -> {
                // Returning here skips clearTaskData, so samples keep collecting until a callback
                // is set.
                if (mStreamQualityCallback == null) {
                    return;
                }
                int publishQuality = evaluatePublishStreamUpQuality();
                int playQuality = evaluatePlayStreamDownQuality();

                // Either side being weak reports weak; GENERAL or PENDING results report nothing.
                if (publishQuality == STREAM_QUALITY_EVALUATE_WEAK || playQuality == STREAM_QUALITY_EVALUATE_WEAK) {
                    mStreamQualityCallback.onLocalNetworkQualityCallback(STREAM_QUALITY_EVALUATE_WEAK);
                }

                clearTaskData();
            });
        }

        /**
         * Buffers go back to the pool without removing keys during keySet iteration, which would
         * throw ConcurrentModificationException; each map is then cleared in one step.
         */
        public void clearTaskData() {
            for (String key : mPublishUpQualityMap.keySet()) {
                releaseRingValueArrayInMap(mPublishUpQualityMap, key, false);
            }

            mPublishUpQualityMap.clear();

            for (String key : mPlayDownQualityMap.keySet()) {
                releaseRingValueArrayInMap(mPlayDownQualityMap, key, false);
            }

            mPlayDownQualityMap.clear();
        }
    }

    NetworkQualityEvaluate() {
    }

    /**
     * The timer is created here but no task runs until restartLocalEvaluateTimerTask.
     */
    public boolean init() {
        if (mHasInit) {
            return false;
        }

        mRingArrayPool = new Pools.SimplePool<>(50);

        mPublishUpQualityMap = new HashMap<>();
        mPlayDownQualityMap = new HashMap<>();
        mPlayUpDeltaMap = new HashMap<>();
        mPlayUpLostRateMap = new HashMap<>();

        mMainHandler = new Handler(Looper.getMainLooper());

        mTimer = new Timer();

        mHasInit = true;

        return true;
    }

    /**
     * The callback is dropped first so a pass already posted to the main thread returns early.
     */
    public void unInit() {
        mStreamQualityCallback = null;

        cancelLocalEvaluateTimerTask();

        // A cancelled Timer cannot schedule again, so it is discarded; init creates a new one.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        mMainHandler = null;

        // Buffers are not returned to the pool here, as the pool itself is dropped next.
        mPublishUpQualityMap.clear();
        mPlayDownQualityMap.clear();
        mPlayUpDeltaMap.clear();
        mPlayUpLostRateMap.clear();

        mRingArrayPool = null;

        mHasInit = false;
    }

    void setStreamQualityCallback(StreamQualityCallback callback) {
        mStreamQualityCallback = callback;
    }

    /**
     * Only the play-up buffers are freed and removed; the stream's play-down entry is left for the
     * timer pass to clear.
     */
    void onPlayStreamRemove(String streamID) {
        Logger.i(TAG, String.format(Locale.US, "onPlayStreamRemove: streamId = [%s]", streamID));
        releaseRingValueArrayInMap(mPlayUpDeltaMap, streamID, true);
        releaseRingValueArrayInMap(mPlayUpLostRateMap, streamID, true);
    }

    /**
     * Besides stopping the task, discards its collected samples; purge removes cancelled tasks
     * from the timer queue.
     */
    void cancelLocalEvaluateTimerTask() {
        Logger.i(TAG, "cancel LocalEvaluateTimerTask");
        if (null != mLocalEvaluateTimerTask) {
            mLocalEvaluateTimerTask.cancel();
            mLocalEvaluateTimerTask.clearTaskData();
            mLocalEvaluateTimerTask = null;
        }
        if (null != mTimer) {
            mTimer.purge();
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each restart builds a new one; nothing
     * is scheduled if the timer is null (before init or after unInit).
     */
    void restartLocalEvaluateTimerTask() {
        Logger.i(TAG, "start/restart LocalEvaluateTimerTask");
        if (null != mLocalEvaluateTimerTask) {
            cancelLocalEvaluateTimerTask();
            mLocalEvaluateTimerTask = null;
        }
        if (null != mTimer) {
            mLocalEvaluateTimerTask = new LocalEvaluateTimerTask();
            // delay 10s, then period 10s
            mTimer.schedule(mLocalEvaluateTimerTask, 10000, 10000);
        }
    }

    /**
     * Each sample becomes a mark: -1 when quality is 2 or more or rtt exceeds 350, else 0.
     * Example: quality 1, rtt 400 gives -1.
     */
    void recordPublishStreamUpQuality(String streamID, ZegoPublishQuality quality) {
        int value = 0;

        if (!streamID.startsWith("a_main_")) {
            Logger.i(TAG, String.format(Locale.US, "PublishStreamUpQuality record: streamId = [%s], skip for unsupport stream kind", streamID));
            return;
        }

        // Zero-bitrate samples are only logged; they are still recorded below.
        if (quality.videoKBPS() < 0.01 && quality.audioKBPS() < 0.01) {
            Logger.i(TAG, String.format(Locale.US, "PublishStreamUpQuality record: streamId = [%s], keep invalid KBPS", streamID));
        }

        if (quality.quality() >= 2 || quality.rtt() > 350) {
            value = -1;
        }

        RingValueArray ringValueArray = getRingValueArrayFromMap(mPublishUpQualityMap, streamID, true, EVALUATE_CONTINUE_TIMES);
        ringValueArray.put(value);

    }

    /**
     * HashMap iteration order is unspecified, so with several publish streams which one is judged
     * can vary. Returns PENDING when the map is empty or the first buffer is not yet full.
     */
    private int evaluatePublishStreamUpQuality() {

        // Only the first stream in the map is evaluated
        for (String key : mPublishUpQualityMap.keySet()) {

            RingValueArray valueArray = mPublishUpQualityMap.get(key);
            if (null == valueArray) {
                break;
            }
            boolean hasVal = valueArray.isArrayFull();
            if (!hasVal) {
                break;
            }
            int[] values = valueArray.getValueArray();
            int sum = 0;
            for (int v : values) {
                sum += v;
            }
            // Marks are only 0 or -1, so -3 means all three were -1; e.g. -1, 0, -1 sums to -2 and
            // gives GENERAL.
            if (sum == -1 * EVALUATE_CONTINUE_TIMES) {
                // 连续N次都是-1，说明是弱，本地网络质量弱
                // N consecutive times are -1, indicating weak, local network quality weak
                return STREAM_QUALITY_EVALUATE_WEAK;
            } else {
                return STREAM_QUALITY_EVALUATE_GENERAL;
            }
        }

        return STREAM_QUALITY_EVALUATE_PENNDING;
    }

    void recordPlayStreamDownQuality(String streamId, ZegoPlayQuality quality) {
        int value;

        if (quality.quality() < 0 || quality.packetLostRate() < 0) {
            return;
        }

        // Loss rate arrives as 0 to 255; e.g. 128 scales to about 0.502, above 0.5, so the mark is
        // -1 even with good quality and rtt.
        float lostRate = quality.packetLostRate() / 255f;

        value = (quality.quality() >= 2 || quality.rtt() > 350 || lostRate > 0.5)
                ? -1 : 0;

        RingValueArray ringValueArray = getRingValueArrayFromMap(mPlayDownQualityMap, streamId, true, EVALUATE_CONTINUE_TIMES);
        ringValueArray.put(value);

    }

    /**
     * Streams whose buffer is not yet full are skipped but still count in the map size below.
     */
    private int evaluatePlayStreamDownQuality() {
        int weakPlayStreamCount = 0;

        for (String key : mPlayDownQualityMap.keySet()) {

            RingValueArray valueArray = mPlayDownQualityMap.get(key);
            if (null == valueArray) {
                continue;
            }
            boolean hasVal = valueArray.isArrayFull();
            if (!hasVal) {
                continue;
            }
            int[] values = valueArray.getValueArray();
            int sum = 0;
            for (int v : values) {
                sum += v;
            }
            if (sum == -1 * EVALUATE_CONTINUE_TIMES) {
                // 连续N次都是-1，说明是弱
                // Always -1 for N consecutive times, indicating weakness
                weakPlayStreamCount++;
            }
        }
        // A strict majority by integer division: 1 stream needs 1 weak, 3 need 2, 4 need 3.
        // Otherwise PENDING, never GENERAL.
        if (weakPlayStreamCount > mPlayDownQualityMap.size() / 2) {
            return STREAM_QUALITY_EVALUATE_WEAK;
        } else {
            return STREAM_QUALITY_EVALUATE_PENNDING;
        }
    }

    void evaluatePlayStreamUpQuality(String streamId, ZegoPlayQuality quality) {

        if (quality.videoKBPS() < 0.01 && quality.audioKBPS() < 0.01) {
            return;
        }

        // Example: peerToPeerDelay 400, delay 100, rtt 150 gives 300 - 75 = 225, above 200, so it
        // counts against the stream.
        int delayTimeDelta = quality.peerToPeerDelay() - quality.delay();
        int networkDeltaTime = delayTimeDelta - quality.rtt() / 2;

        float upLostRate = quality.peerToPeerPacketLostRate() / 255f;
        float downLostRate = quality.packetLostRate() / 255f;

        // Upstream loss beyond what downstream already lost, relative to what survived downstream.
        // Example: up 102, down 51 gives (0.4 - 0.2) / 0.8 = 0.25, stored as 25, below 35, so it
        // counts for the stream.
        float lostRateDiff = (upLostRate - downLostRate) / (1 - downLostRate);

        // Checked before storing, so without a callback no samples are kept.
        if (null == mStreamQualityCallback) {
            return;
        }

        // Rejected samples are neither stored nor reported.
        if (networkDeltaTime < 0 || lostRateDiff < 0 || lostRateDiff > 1) {
            return;
        }

        RingValueArray ringDeltaArray = getRingValueArrayFromMap(mPlayUpDeltaMap, streamId, true, EVALUATE_CONTINUE_TIMES);

        ringDeltaArray.put(networkDeltaTime);

        // Ranges -3 to 3 over three slots; stays 0 until the buffer is full.
        int deltaContinueCount = 0;
        if (ringDeltaArray.isArrayFull()) {
            int[] deltaArr = ringDeltaArray.getValueArray();
            for (int deltaVal : deltaArr) {
                if (deltaVal <= 200) {
                    deltaContinueCount++;
                } else {
                    deltaContinueCount--;
                }
            }
        }

        RingValueArray ringUpLostArray = getRingValueArrayFromMap(mPlayUpLostRateMap, streamId, true, EVALUATE_CONTINUE_TIMES);

        // Truncated to whole percent; e.g. 0.349 becomes 34.
        ringUpLostArray.put((int) (lostRateDiff * 100));

        int lostRate35ContinueCount = 0;
        if (ringUpLostArray.isArrayFull()) {
            int[] lostRate35Arr = ringUpLostArray.getValueArray();
            for (int lostRate35Val : lostRate35Arr) {
                if (lostRate35Val < 35) {
                    lostRate35ContinueCount++;
                } else {
                    lostRate35ContinueCount--;
                }
            }
        }

        int qualityLevel;
        // GOOD needs all six readings to pass; any mix, or too few samples, gives PENDING. The
        // callback runs on the caller's thread.
        if (deltaContinueCount == -1 * EVALUATE_CONTINUE_TIMES || lostRate35ContinueCount == -1 * EVALUATE_CONTINUE_TIMES) {
            qualityLevel = STREAM_QUALITY_EVALUATE_WEAK;
        } else if (deltaContinueCount == EVALUATE_CONTINUE_TIMES && lostRate35ContinueCount == EVALUATE_CONTINUE_TIMES) {
            qualityLevel = STREAM_QUALITY_EVALUATE_GOOD;
        } else {
            qualityLevel = STREAM_QUALITY_EVALUATE_PENNDING;
        }

        mStreamQualityCallback.onRemoteNetworkQualityCallback(streamId, qualityLevel);
    }

    /**
     * A pooled buffer still holds its previous marks, so it is reset; it keeps its own length and
     * ignores the length argument. Returns null only for an absent key with createIfNull false.
     */
    private RingValueArray getRingValueArrayFromMap(HashMap map, String streamId, boolean createIfNull, int length) {
        RingValueArray ringValueArray = (RingValueArray) map.get(streamId);
        if (ringValueArray == null && createIfNull) {
            ringValueArray = mRingArrayPool.acquire();

            if (ringValueArray == null) {
                ringValueArray = new RingValueArray(length);
            } else {
                ringValueArray.reset();
            }

            map.put(streamId, ringValueArray);
        }

        return ringValueArray;
    }

    /**
     * With needRemove false the entry stays, so the caller must clear the map afterwards. An
     * absent key does nothing.
     */
    private void releaseRingValueArrayInMap(HashMap map, String streamId, boolean needRemove) {
        RingValueArray ringValueArray = (RingValueArray) map.get(streamId);
        if (ringValueArray == null) {
            return;
        }
        mRingArrayPool.release(ringValueArray);
        if (needRemove) {
            map.remove(streamId);
        }
    }

    /**
     * -99999 marks an empty slot. Values sit in slot order, not time order, which the sums and
     * counts above do not depend on.
     */
    private class RingValueArray {
        private final int DEFAULT_INT_VALUE = -99999;
        private int[] mIntArray;
        private int mLength;
        private int mLastIdx;

        private RingValueArray() {
        }

        RingValueArray(int length) {
            mLength = length;
            mIntArray = new int[length];
            reset();
        }

        int[] getValueArray() {
            return mIntArray;
        }

        public void reset() {
            for (int i = 0; i < mLength; ++i) {
                mIntArray[i] = DEFAULT_INT_VALUE;
            }
            mLastIdx = -1;
        }

        public void put(int intVal) {
            // With length 3, successive puts fill slots 0, 1, 2, 0, replacing the oldest.
            int idx = (mLastIdx + 1) % mLength;
            mIntArray[idx] = intVal;
            mLastIdx = idx;
        }

        /**
         * Full after the third put since the last reset.
         */
        boolean isArrayFull() {
            for (int val : mIntArray) {
                if (val == DEFAULT_INT_VALUE) {
                    return false;
                }
            }
            return true;
        }
    }

}
