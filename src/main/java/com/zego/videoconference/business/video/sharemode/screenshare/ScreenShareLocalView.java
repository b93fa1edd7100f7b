/*
 * Relative layout for the local user's own screen share that consumes every touch it receives, so
 * nothing underneath reacts to taps on it.
 */
package com.zego.videoconference.business.video.sharemode.screenshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 屏幕本地分享视图(屏幕共享时本地屏幕的展示)
 *  1、消费所有触摸事件，防止本地屏幕分享视图被操作。
 *
 */
public class ScreenShareLocalView extends RelativeLayout {
    public ScreenShareLocalView(Context context) {
        super(context);
    }

    public ScreenShareLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShareLocalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费触摸事件，不向下层传递
        return true;
    }
}
