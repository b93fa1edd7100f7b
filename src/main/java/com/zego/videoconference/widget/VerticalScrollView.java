/*
 * Stops this ScrollView from intercepting a gesture once its summed horizontal movement exceeds
 * its vertical movement, so horizontally scrolling children keep the touch. Distances reset on
 * each ACTION_DOWN and accumulate on each ACTION_MOVE.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom view that will scroll vertically and it wont trigger horizontal scroll.
 */
public class VerticalScrollView extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute deltas are summed, so back-and-forth motion counts in full: moves of
                // (+10,+3) then (-8,+2) give x 18 and y 5, and the move is not intercepted.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {//We are scrolling horizontal
                    return false;
                }
        }
        // Down events, mostly-vertical moves and all other actions fall through to ScrollView's
        // own interception.
        return super.onInterceptTouchEvent(ev);
    }


}
