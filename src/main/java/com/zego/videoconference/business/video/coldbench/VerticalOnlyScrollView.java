/*
 * A ScrollView that steals a gesture only when the finger's first real move is mostly vertical,
 * and leaves mostly horizontal drags to its children. The direction is chosen once per gesture,
 * after the finger has travelled past a small distance. It stays fixed until the next ACTION_DOWN.
 */
package com.zego.videoconference.business.video.coldbench;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 仅支持竖直滑动的ScrollView。
 */
public class VerticalOnlyScrollView extends ScrollView {

    private static final String TAG = "VerticalOnlyScrollView";

    /**
     * The finger's position at ACTION_DOWN, used to measure how far it has moved.
     */
    float downX;
    float downY;

    private static final int FIRST_MOVE_ORIENTATION_NONE = 0;
    private static final int FIRST_MOVE_ORIENTATION_VERTICAL = 1;
    private static final int FIRST_MOVE_ORIENTATION_HORIZONTAL = 2;

    // 第一个移动事件的方向.
    private int moveOrientation = FIRST_MOVE_ORIENTATION_NONE;
    // 开始移动的阈值.
    private int threadHold = 10;

    public VerticalOnlyScrollView(Context context) {
        this(context, null);
    }

    public VerticalOnlyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalOnlyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base class still sees every event, so its own scroll state keeps up even when its
        // result is ignored.
        super.onInterceptTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 初始化
            moveOrientation = FIRST_MOVE_ORIENTATION_NONE;
        }

        // Once a direction is chosen it is final: horizontal never intercepts and vertical always
        // does, for the rest of the gesture.
        if (moveOrientation == FIRST_MOVE_ORIENTATION_HORIZONTAL) {
            // 以第一个事件的方向为准.
            return false;
        } else if (moveOrientation == FIRST_MOVE_ORIENTATION_VERTICAL) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX() - downX;
                float moveY = ev.getY() - downY;
                // Squared values avoid a square root. For example, a move of (6, 9) gives 36 + 81
                // = 117, which is more than 100, and since 36 < 81 it counts as vertical, so the
                // scroll view takes the gesture.
                if (moveX * moveX + moveY * moveY > threadHold * threadHold) {
                    // 一旦决定了方向就不能再更改了
                    if (moveX * moveX > moveY * moveY) {
                        // 判断为横向的方向
                        moveOrientation = FIRST_MOVE_ORIENTATION_HORIZONTAL;
                    } else {
                        moveOrientation = FIRST_MOVE_ORIENTATION_VERTICAL;
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                return moveOrientation == FIRST_MOVE_ORIENTATION_VERTICAL;

            default:
                break;
        }
        return false;
    }
}
