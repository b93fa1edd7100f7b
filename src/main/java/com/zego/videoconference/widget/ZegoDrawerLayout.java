/*
 * A DrawerLayout lets a child take the rest of the current gesture away from its children. After
 * interceptDrawerTouchEvent, onInterceptTouchEvent claims every following event until the gesture
 * ends. The flag is cleared on ACTION_DOWN before it is checked, so a request never carries over
 * to the next gesture. It is also cleared when UP or CANCEL reaches onTouchEvent.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * @notice 1.只有ZegoDrawerLayout内部调用了interceptDrawerTouchEvent之后，DrawerLayout才不会接收到被拦截的事件
 * <p>
 * 2.调用interceptDrawerTouchEvent后，DrawerLaoyout子View在抬起手指后，才能响应事件
 */
public class ZegoDrawerLayout extends DrawerLayout {
    private static final String TAG = "ZegoDrawerLayout";
    boolean intercept = false;

    public ZegoDrawerLayout(Context context) {
        super(context);
    }

    public ZegoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            intercept = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            intercept = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            intercept = false;
        }
        if (intercept) {
            // Returning true moves the remaining events from the child to this layout's
            // onTouchEvent, and the child receives ACTION_CANCEL.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void interceptDrawerTouchEvent() {
        intercept = true;
    }
}
