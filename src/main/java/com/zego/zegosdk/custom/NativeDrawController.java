/*
 * Calls registered callbacks at a fixed rate from one java.util.Timer, defaulting to 15 ticks per
 * second. Adding a callback starts a repeating task if none is running, and removing the last
 * callback or calling clear stops it. Registration methods synchronize on the instance and set
 * listChange. Each tick copies the list under that lock only when the flag is set, then calls the
 * callbacks from the copy outside the lock, so a callback can add or remove callbacks during its
 * own call.
 */
package com.zego.zegosdk.custom;

import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按固定帧率通知绘制
 *
 */
@Deprecated
public class NativeDrawController {
    private static final String TAG = "NativeDrawController";
    private static final int DEFAULT_COUNT = 15;
    private AtomicInteger atomicInteger;
    private int drawPerSecond = DEFAULT_COUNT;
    private List<TimerCallBack> controlList;
    private List<TimerCallBack> copyList;
    /**
     * Set by add and remove while holding the instance lock, and cleared by the tick once it has
     * refreshed copyList.
     */
    private boolean listChange;
    private TimerTask timerTask;
    private Timer timer;

    private static final class Holder {
        private static final NativeDrawController INSTANCE = new NativeDrawController();
    }

    public static NativeDrawController getInstance() {
        return Holder.INSTANCE;
    }

    private NativeDrawController() {
        atomicInteger = new AtomicInteger(1);
        controlList = new ArrayList<>();
        copyList = new ArrayList<>(controlList);
        timer = new Timer();
    }

    /**
     * Does nothing while a task exists. Otherwise it schedules with no initial delay and a period
     * of 1000 / drawPerSecond ms using integer division, so 15 gives 66 ms. drawPerSecond must
     * therefore be between 1 and 1000: 0 throws ArithmeticException, and values above 1000 give a
     * period of 0, which Timer rejects.
     */
    private void startTimerTask() {
        if (timerTask != null) {

        } else {
            // A new task object is needed each time, because Timer refuses to schedule a task that
            // has already been scheduled or cancelled.
            timerTask = new MyTimerTask();
            int value = 1000 / drawPerSecond;
            Logger.i(TAG, "startTimerTask() called");
            timer.schedule(timerTask, 0, value);
        }
    }

    private void stopTimerTask() {
        if (timerTask != null) {
            Logger.i(TAG, "stopTimerTask() called");
            timerTask.cancel();
        }
        // The field is nulled even when it was already null, so the next start always creates a
        // new task.
        timerTask = null;
    }


    /**
     * Restarts at the new period right away, which also starts ticking when no callbacks are
     * registered.
     */
    public void setDrawPerSecond(int drawPerSecond) {
        this.drawPerSecond = drawPerSecond;
        stopTimerTask();
        startTimerTask();
    }


    public synchronized void clear() {
        stopTimerTask();
        controlList.clear();
    }

    /**
     * Duplicates are allowed, and each copy is called once per tick. startTimerTask runs before
     * listChange is set, but the first tick waits on this same lock, so it still sees the flag.
     */
    public synchronized void addCallBack(TimerCallBack timerCallBack) {
        controlList.add(timerCallBack);
        startTimerTask();
        listChange = true;
    }

    public synchronized void removeCallback(TimerCallBack timerCallBack) {
        // The flag is set only when an element was actually removed; remove drops one occurrence
        // of a duplicated callback.
        if (controlList.remove(timerCallBack)) {
            listChange = true;
        }
        // Checked even when nothing was removed, so removing from an empty list also stops the
        // task.
        if (controlList.size() == 0) {
            stopTimerTask();
        }
    }


    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Only the snapshot swap holds the lock, so a slow callback does not block
            // registration calls.
            synchronized (NativeDrawController.this) {
                if (listChange) {
                    copyList = new ArrayList<>(controlList);
                    listChange = false;
                }
            }

            for (TimerCallBack timerCallBack : copyList) {
                timerCallBack.onShouldDrawNewFps();
            }
        }
    }


    /**
     * Called on the Timer's background thread, not the main thread, once per tick.
     */
    public interface TimerCallBack {
        void onShouldDrawNewFps();
    }
}
