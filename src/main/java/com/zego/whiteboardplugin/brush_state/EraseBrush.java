/*
 * Erases vector graphs under the finger: each down or move asks the local graph set to erase at
 * the touch point, and any returned id is also deleted from the SDK canvas.
 */
package com.zego.whiteboardplugin.brush_state;

import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboardplugin.graph.core.ILocalGraphSetOperate;

/**
 * 描述：橡皮擦(适用于矢量图像信息)
 */
public class EraseBrush extends BaseBrush {

    public EraseBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                long id = graphSetOperate.erasureGraphs(x, y);
                // An id of -1 means nothing was erased here, so the canvas is not touched.
                if (id != -1) {
                    sdkCanvas.deleteItem(id);
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onWhiteboardOffset(float offsetX, float offsetY) {
        // do nothing
    }

    @Override
    public void onSwitchNewBrushState() {
        // do nothing
    }
}
