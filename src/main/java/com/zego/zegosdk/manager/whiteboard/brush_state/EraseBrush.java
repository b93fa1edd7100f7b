/*
 * Eraser brush. On every down and move, the touch point is tested against the local graphs, and
 * the id of a graph that was hit is also deleted from the SDK canvas.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.zegosdk.manager.whiteboard.graph.core.ILocalGraphSetOperate;

public class EraseBrush extends BaseBrush {

    public EraseBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN :
            case MotionEvent.ACTION_MOVE :
                // -1 means nothing was erased at this point. Only the returned id is sent to the
                // SDK.
                long id = graphSetOperate.erasureGraphs(x, y);
                if (id != -1) {
                    sdkCanvas.deleteItem(id);
                }
                break;
            case MotionEvent.ACTION_UP :
                break;
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onSwitchNewBrushState() {
    }

    @Override
    public void onWhiteboardOffset(float left, float top) {

    }
}
