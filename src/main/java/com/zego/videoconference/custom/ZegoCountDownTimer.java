package com.zego.videoconference.custom;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * The countdown runs on a Handler bound to the creating thread's Looper. It uses
 * SystemClock.elapsedRealtime, so wall-clock changes do not shift it.
 */
public abstract class ZegoCountDownTimer {

    /**
     * 总时长
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    /**
     * boolean representing if the timer was finished
     */
    public boolean isFinished = true;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {start}
     *                          until the countdown is done and {onFinish} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {onTick} callbacks.
     */
    public ZegoCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        isFinished = true;
        // mCancelled also stops a message that is already being handled, which removeMessages
        // cannot reach.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final ZegoCountDownTimer start() {
        mCancelled = false;
        isFinished = false;
        // A zero or negative duration calls onFinish synchronously inside start() and posts no
        // message.
        if (mMillisInFuture <= 0) {
            onFinish();
            isFinished = true;
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (ZegoCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    isFinished = true;
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // if less than one interval remains, wait only for the remainder;
                    // otherwise, if onTick took longer than the interval, skip to the next interval
                    if (millisLeft < mCountdownInterval) {
                        // Example: with 400 ms left and an onTick taking 50 ms, the last message
                        // comes 350 ms later and reaches onFinish.
                        delay = millisLeft - tickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else{
                        delay = mCountdownInterval - tickDuration;
                        // Example: with interval 1000 and an onTick taking 2300 ms, the delay goes
                        // -1300, then -300, then 700. Missed ticks are skipped rather than fired
                        // late.
                        while (delay < 0) {
                            delay += mCountdownInterval;
                        }
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
