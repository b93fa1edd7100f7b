/*
 * Gives a subclass a gesture listener whose every callback already has a body, so it overrides
 * only the gestures it handles. The tap, scroll, fling and double-tap callbacks return false and
 * leave those events unconsumed. The view keeps no state of its own.
 */
package com.zego.videoconference.business.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.zego.zegosdk.widget.ZegoGestureDetectorLayout;

/**
 * Base of ZegoCoursewareView: a FrameLayout that receives the gestures of a ZegoGestureDetectorLayout.
 * It is that layout's activeChild. Every callback is a no-op that consumes nothing,
 * except onScaleBegin, which accepts the pinch so that onScale and onScaleEnd follow.
 */
public class ZegoScaleView extends FrameLayout implements ZegoGestureDetectorLayout.GestureListener {

    /**
     * Only the two-argument constructor exists, so the view is built from layout XML with its
     * attributes.
     */
    public ZegoScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false makes ScaleGestureDetector keep its previous span. A subclass that
        // returns true only sometimes therefore gets factors relative to the last accepted event.
        return false;
    }

    /**
     * If this returned false, ScaleGestureDetector would drop the pinch, and a subclass's onScale
     * and onScaleEnd would never run.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onActionFinish(MotionEvent motionEvent) {
    }

    @Override
    public void onScrollEnd(MotionEvent ev) {
    }

    /**
     * Empty here; a subclass that needs the raw touch stream overrides it.
     */
    @Override
    public void onGestureTouchEvent(MotionEvent event) {
    }
}
