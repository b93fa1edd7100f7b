package com.zego.whiteboardplugin.brush_state;

import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboardplugin.graph.core.ILocalGraphSetOperate;

/**
 * Base for all touch brushes. It holds the local graph set and the SDK canvas, so each subclass
 * can copy its local edits onto the canvas.
 */
public abstract class BaseBrush implements IBrush {

    /**
     * If you want to draw, you can modify the vector graphics data.
     * 如果要在上面画画，就可以修改矢量图形数据
     */
    protected ILocalGraphSetOperate graphSetOperate;
    protected ZegoWhiteboardCanvas sdkCanvas;

    public BaseBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        this.graphSetOperate = graphSetOperate;
        this.sdkCanvas = sdkCanvas;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are cut down to whole pixels. getAction() is passed unmasked, so
        // second-pointer events never match the ACTION_* cases in subclasses.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        return onTouch(x, y, action);
    }

    /**
     * detailed motion event packaging on touch event;
     * 对onTouchEvent方法内的事件进行再次的封装，可以根据不同的画笔状态重写不同的方法，
     * 而不是一个方法全部搞定
     *
     * @param x      coordinate x
     * @param y      coordinate y
     * @param action mMotion.getAction();
     * @return result for consumed event;
     */
    public abstract boolean onTouch(int x, int y, int action);
}
