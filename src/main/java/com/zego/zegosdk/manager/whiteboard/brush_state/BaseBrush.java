/*
 * Base class for the brushes. It holds the shared graph-set operations and the SDK canvas, and it
 * reduces each MotionEvent to integer x, y and an action code for the subclass's onTouch.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.zegosdk.manager.whiteboard.graph.core.ILocalGraphSetOperate;

public abstract class BaseBrush implements IBrush {

    protected ILocalGraphSetOperate graphSetOperate;
    protected ZegoWhiteboardCanvas sdkCanvas;

    public BaseBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        this.graphSetOperate = graphSetOperate;
        this.sdkCanvas = sdkCanvas;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The int casts truncate toward zero, so x 10.7 becomes 10.
        return onTouch((int) event.getX(), (int) event.getY(), event.getAction());
    }

    public abstract boolean onTouch(int x, int y, int action);
}
