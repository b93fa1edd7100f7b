package com.zego.whiteboardplugin.brush_state;

import android.view.MotionEvent;

/**
 * 描述：触摸画笔
 */
public interface IBrush {
    /**
     * Called when switching to a new brush mode.
     * 切换到新的画笔模式时调用
     */
    void onSwitchNewBrushState();

    /**
     * Process Touch Events on the View.
     * 对View上的触摸事件进行处理
     */
    boolean onTouchEvent(MotionEvent mMotion);

    /**
     * As with canvas migration callbacks.
     * 随着画布迁移调用回调
     *
     * @param deltaX move of distance in xAxis.
     * @param deltaY move of distance in yAxis.
     */
    void onWhiteboardOffset(float deltaX, float deltaY);
}
