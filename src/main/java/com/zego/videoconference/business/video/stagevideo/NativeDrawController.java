/*
 * Runs one timer that calls update() on every registered view, drawPerSecond times per second. An
 * AtomicInteger acts as a spin lock around the view list, where 1 means free and 0 means held.
 * Adding a view starts the timer if it is not running, and removing the last view or calling clear
 * stops it.
 */
package com.zego.videoconference.business.video.stagevideo;

import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeDrawController {
    private static final String TAG = "NativeDrawController";
    /**
     * The timer period is 1000 / drawPerSecond in whole milliseconds, so the default 15 gives 66
     * ms.
     */
    private int drawPerSecond = DEFAULT_COUNT;
    private static final int DEFAULT_COUNT = 15;
    private AtomicInteger atomicInteger = new AtomicInteger(1);
    private List<ViewToControl> viewList = new ArrayList<>();
    private Timer timer = new Timer();
    /**
     * Non-null only while a task is scheduled, so start and stop can test it and at most one task
     * runs on timer.
     */
    private TimerTask timerTask;

    private NativeDrawController() {

    }

    public static NativeDrawController getInstance() {
        return NativeDrawController.Holder.INSTANCE;
    }

    public interface ViewToControl {
        void update();
    }

    private static final class Holder {
        private static final NativeDrawController INSTANCE = new NativeDrawController();

    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            work();
        }
    }

    private void work() {
        // Runs on the Timer thread. If a caller holds the list, this tick is skipped and logged
        // rather than waiting.
        if (atomicInteger.compareAndSet(1, 0)) {
            for (ViewToControl control : viewList) {
                control.update();
            }
            atomicInteger.set(1);
        } else {
            Logger.printLog(TAG, "work called,compareAndSet failed");
        }
    }

    private void startTimerTask() {
        if (timerTask == null) {
            timerTask = new NativeDrawController.MyTimerTask();
            int delay = 1000 / drawPerSecond;
            Logger.printLog(TAG, "startTimerTask() called");
            timer.schedule(timerTask, 0, delay);
        }
    }

    private void stopTimerTask() {
        if (timerTask != null) {
            Logger.printLog(TAG, "stopTimerTask() called");
            timerTask.cancel();
        }
        timerTask = null;
    }

    public void setDrawPerSecond(int count) {
        this.drawPerSecond = count;
        // Restarts the task because the period is fixed when the task is scheduled.
        stopTimerTask();
        startTimerTask();
    }

    public void clear() {
        acquireList();
        stopTimerTask();
        viewList.clear();
        atomicInteger.set(1);
    }

    private void acquireList() {
        // Spins with yields until it swaps 1 to 0. The caller must set the value back to 1, or
        // every later tick is skipped and list changes spin forever.
        while (!atomicInteger.compareAndSet(1, 0)) {
            Thread.yield();
        }
    }

    /**
     * If the list is busy, waits until it is free.
     */
    public void addControlView(ViewToControl view) {
        acquireList();
        viewList.add(view);
        startTimerTask();
        atomicInteger.set(1);
    }

    public void removeControlView(ViewToControl view) {
        // Tries the guard once so a busy list gets logged, then falls back to spinning.
        if (!atomicInteger.compareAndSet(1, 0)) {
            Logger.printLog(TAG, "removeControlView called,compareAndSet failed");
            acquireList();
        }
        viewList.remove(view);
        if (viewList.size() == 0) {
            stopTimerTask();
        }
        atomicInteger.set(1);

    }


}
