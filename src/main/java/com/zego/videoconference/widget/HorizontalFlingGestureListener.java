/*
 * A GestureDetector listener that recognises a left-to-right fling and calls rightFling on a
 * NormalActivity held through a weak reference. onFling always returns false, so the detector
 * treats every fling as unconsumed.
 */
package com.zego.videoconference.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zego.videoconference.business.activity.NormalActivity;

import java.lang.ref.WeakReference;

/**
 * 识别 Activity 的右划手势。
 */
public class HorizontalFlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    // 操作识别的基准距离
    private final static int verticalMinDistance = 20;
    // 操作识别的基准速度
    private static final int minVelocity = 0;
    /**
     * A weak reference keeps the listener from holding the activity alive.
     */
    private WeakReference<NormalActivity> mActivityWeakReference;

    public HorizontalFlingGestureListener(NormalActivity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // The detector can pass a null start event, and with either event missing no direction can
        // be measured.
        if (e1 == null || e2 == null)
            return false;

        // Example: a down at x=100 and an up at x=130 give 30 > 20, which counts as a right fling;
        // with minVelocity 0 any nonzero horizontal speed passes, and vertical movement is not
        // checked.
        if (e2.getX() - e1.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // 从左向右滑动

            final NormalActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return false;
            }

            activity.rightFling();


        }

        return false;
    }
}
