/*
 * Wraps a FrameLayout so it claims every touch event from its children and turns them into
 * gestures for one registered GestureListener, which activeChild sets. onTouchEvent feeds each
 * event first to a ScaleGestureDetector and then, unless a pinch is under way, to a
 * tap/scroll/fling detector whose callbacks this class forwards to the listener. A pinch latches
 * scaleActionProcessing until the finger lifts, which blocks scroll, fling and raw-event
 * forwarding for the rest of that gesture. Taps the listener does not consume trigger the layout's
 * own click listener.
 */
package com.zego.zegosdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

public class ZegoGestureDetectorLayout extends FrameLayout
        implements 	ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    private static final String TAG = "ZegoGestureDetectorLayout";
    public static final int verticalMinDistance = 200;
    public static final int minVelocity = 50;
    private GestureListener mGestureListener;
    private boolean isChildNeedScale;
    private boolean isChildNeedScroll;
    private boolean isChildNeedFling;
    /**
     * Set once the detector reports a scroll in this gesture; on lift it triggers onScrollEnd, and
     * a pinch clears it.
     */
    private boolean isScrolling;
    private boolean scaleActionProcessing;  //缩放在执行 抬手之前不处理其它
    private boolean isChildScaling; //缩放正常响应
    /**
     * Set by cancelCurrentTouchEvent and cleared at the next down, up or cancel event; while it is
     * set, events go to FrameLayout's default handling.
     */
    private boolean cancelCurrentTouchEvent = false;
    public ZegoGestureDetectorLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public ZegoGestureDetectorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZegoGestureDetectorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetectorCompat mGestureDetector;
    private void initView() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(),this);
        // Quick scale is off, so only a two-finger pinch starts scaling, not double-tap-and-drag.
        scaleGestureDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetectorCompat(getContext(),this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if(isChildNeedScale&&mGestureListener!=null){
            return mGestureListener.onScale(scaleGestureDetector);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        isChildScaling = true;
        if(isChildNeedScale&& mGestureListener !=null) {
            return mGestureListener.onScaleBegin(scaleGestureDetector);
        }
        // Returning true keeps the detector tracking the pinch, so isChildScaling stays set and
        // the latch in onTouchEvent holds even when the child does not scale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        if(isChildNeedScale&&mGestureListener!=null) {
            mGestureListener.onScaleEnd(scaleGestureDetector);
        }
        isChildScaling = false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(mGestureListener ==null){
            return false;
        }
        if(scaleActionProcessing){ //正在缩放中
            return false;
        }
        isScrolling = true;
        if(isChildNeedScroll){
            return mGestureListener.onScroll(e1,e2,distanceX,distanceY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isActionEnd = event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        boolean isActionDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
        // The cancel flag is cleared before the check below, so after cancelCurrentTouchEvent the
        // closing up event is still handled normally and the listener gets onActionFinish.
        if(isActionEnd||isActionDown){
            cancelCurrentTouchEvent = false;
        }
        if(mGestureListener ==null||cancelCurrentTouchEvent){
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event first so a second finger can start a pinch; once it
        // does, the other detector is skipped until the gesture ends.
        scaleGestureDetector.onTouchEvent(event);
        if(isChildScaling){
            scaleActionProcessing = true;
            isScrolling = false;
        }
        if(!scaleActionProcessing){
            mGestureDetector.onTouchEvent(event);
        }
        // Cleared before the forwarding check, so the listener still receives the closing up event
        // of a pinch.
        if(isActionEnd){
            scaleActionProcessing = false;
        }
        if(!scaleActionProcessing){
            mGestureListener.onGestureTouchEvent(event);
        }
        // isScrolling was reset if a pinch started, so a pinch never ends with onScrollEnd.
        if(isActionEnd&&isScrolling){
            isScrolling = false;
            onScrollEnd(event);
        }
        if(isActionEnd){
            mGestureListener.onActionFinish(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;

    }

    private void onScrollEnd(MotionEvent event) {

        if(isChildNeedScroll&&mGestureListener!=null){
            mGestureListener.onScrollEnd(event);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means children never get touch events directly; all input arrives
        // here and reaches the child only through the listener.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if(mGestureListener !=null){
            mGestureListener.onDown(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(scaleActionProcessing){
            return false;
        }
        // Fling callbacks come only from the detector fed in onTouchEvent, which returns early
        // when no listener is set.
        if(isChildNeedFling){
            return mGestureListener.onFling(e1,e2,velocityX,velocityY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    // 子视图未处理单击时，交给本布局的点击事件
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        boolean result = false;
        if(mGestureListener !=null){
            result =  mGestureListener.onSingleTapConfirmed(motionEvent);
        }
        // With a listener set, onTouchEvent does not pass events to super, so the layout's click
        // listener is reached through this call.
        if(!result){
            callOnClick();
        }
        return result;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * The three flags are assigned only here and only to true, so swapping the child changes the
     * target but leaves them on.
     */
    public void activeChild(GestureListener view) {
        mGestureListener = view;
        isChildNeedFling = true;
        isChildNeedScale = true;
        isChildNeedScroll = true;
    }
    /**
     * Only drops the listener; the gesture flags stay as they were.
     */
    public void onRemoveAllViews() {
        mGestureListener = null;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Compared by identity, so only removing the child registered through activeChild clears
        // the listener.
        if(child == mGestureListener){
            mGestureListener= null;
        }
    }
    /**
     * Takes effect from the next event and lasts until the next down, up or cancel event.
     */
    public void cancelCurrentTouchEvent(){
        cancelCurrentTouchEvent = true;
    }



    /**
     * Implemented by the child that activeChild registers; besides the standard detector callbacks
     * it gets the three extra calls below.
     */
    public interface  GestureListener extends
            GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener,
            ScaleGestureDetector.OnScaleGestureListener {
        //手势检测执行完毕后
        public void onActionFinish(MotionEvent motionEvent);
        //滑动结束时 调用 ，在正常ACTION_UP时刻也会调用
        public void onScrollEnd(MotionEvent ev);
        //整个onTouchEvent时刻
        public void onGestureTouchEvent(MotionEvent event);
    }

}
