/*
 * Contract every whiteboard brush implements: handle touches, finish in-progress work when the
 * brush is switched, and react when the board is offset.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.view.MotionEvent;

public interface IBrush {
    /**
     * touch event
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * 切换画笔时调用，结束当前画笔正在进行的操作
     */
    void onSwitchNewBrushState();

    void onWhiteboardOffset(float left, float top);
}
