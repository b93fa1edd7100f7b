/*
 * Shows a remote user's shared screen as a stream cell with the name, mute, close and weak-network
 * overlays hidden, and lets the user pinch to zoom and move the picture. Every touch goes to a
 * ScaleGestureDetector, whose listener keeps a running zoom factor clamped between MINIMUM_ZOOM
 * and MAXIMUM_ZOOM. Touches also go to a ZegoScaleHelper, which gets that factor and is given the
 * canvas before the children draw. resetScale returns both the helper and the running factor to
 * unscaled.
 */
package com.zego.videoconference.business.video.sharemode.screenshare;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import com.zego.videoconference.business.courseware.document.content_panel.ZegoScaleHelper;
import com.zego.videoconference.business.video.ZegoStreamView;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 远端屏幕共享画面的展示
 * 1、隐藏名字、关闭按钮等附加View
 * 2、支持手势放大缩小画面
 */
public class ScreenVideoCellView extends ZegoStreamView {

    ViewScaleGestureDetectorListener gestureDetectorListener;
    ScaleGestureDetector scaleGestureDetector;
    GestureDetector gestureDetector;

    private ZegoScaleHelper zegoScaleHelper;

    /**
     * Running zoom level. It starts at 0, which the clamp in onScale lifts to 1 on the first pinch
     * step.
     */
    private float currentScaleFactor;

    /**
     * Lower and upper bounds applied to the running factor after every pinch step.
     */
    public static float MINIMUM_ZOOM = 1.0f;
    public static float MAXIMUM_ZOOM = 3.0f;

    public ScreenVideoCellView(Context context) {
        super(context);
    }

    public ScreenVideoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenVideoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // 屏幕分享相关的麦克风提醒View、十字的关闭按钮、弱网提醒的View都不展示
        setVisibilityInternal(mNameMicView, false);
        setVisibilityInternal(close, false);
        setVisibilityInternal(mWeakNetworkIcon, false);
        setVisibilityInternal(screenShareBg, true);
        this.showWeakNetworkIcon(false);
        int size = ZegoAndroidUtils.dp2px(getContext(), 20);
        ViewGroup.LayoutParams layoutParams = close.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        close.setLayoutParams(layoutParams);
        textureLayout.setPadding(0, 0, 0, 0);

        gestureDetectorListener = new ViewScaleGestureDetectorListener();
        scaleGestureDetector = new ScaleGestureDetector(getContext(), gestureDetectorListener);
        // Created with a zero size; onScaleBegin hands it the real size at the start of each
        // pinch.
        zegoScaleHelper = new ZegoScaleHelper(0f, 0f, this);
    }

    @Override
    public void updateNameMicView(boolean isMute) {
        // 屏幕分享的类型以8为基础，静音时加1
        mNameMicView.setType((isMute ? 1 : 0) + 8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the whole gesture coming to this view, so the detectors see every
        // move and release.
        processScreenShareTouch(event);

        // 接受点击事件
        return true;
    }

    /**
     * 处理屏幕分享的放大缩小监听
     *
     * @param event 触摸事件信息
     */
    private void processScreenShareTouch(MotionEvent event) {
        // 处理屏幕分享的放大与缩小
        scaleGestureDetector.onTouchEvent(event);
        zegoScaleHelper.onGestureTouchEvent(event);
        // The helper's position correction runs once the gesture ends, on release or on cancel.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            zegoScaleHelper.correctViewPosition(event);
        }

        // The transform step runs last, after the detector and the helper have seen the event.
        zegoScaleHelper.transformEvent(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The helper gets the canvas before the children are drawn by super.
        zegoScaleHelper.dispatchDraw(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * 重置放大倍数
     */
    public void resetScale() {
        zegoScaleHelper.resetScaleFactor();
        currentScaleFactor = 1.0f;
    }


    private class ViewScaleGestureDetectorListener implements ScaleGestureDetector.OnScaleGestureListener {


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each step multiplies in the detector's factor and clamps the result; for example,
            // 2.5 times 1.4 gives 3.5, which is clamped to 3.0.
            currentScaleFactor *= detector.getScaleFactor();
            currentScaleFactor = Math.max(MINIMUM_ZOOM, Math.min(currentScaleFactor, MAXIMUM_ZOOM));
            // The focus point is shifted by the view's left and top offsets within its parent
            // before it is handed over.
            zegoScaleHelper.onScale(detector.getFocusX() - getLeft(), detector.getFocusY() - getTop(), currentScaleFactor);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The size is read at every pinch start, so a resized view is picked up.
            zegoScaleHelper.setSize(getWidth(), getHeight());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // When the fingers lift, the helper gets the final focus and the clamped factor.
            zegoScaleHelper.onScaleEnd(detector.getFocusX() - getLeft(), detector.getFocusY() - getTop(), currentScaleFactor);
        }
    }

}
