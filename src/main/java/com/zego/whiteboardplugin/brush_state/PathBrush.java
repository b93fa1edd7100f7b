/*
 * Draws a freehand stroke. A down begins an SDK drawing of type 1 and a local PathGraph with the
 * same id, each move extends both with the new point, and up or cancel finishes it. The pathGraph
 * field holds the stroke in progress. checkAndDoneCreate ends it, drops it from the local set if
 * it is not legal, closes the SDK drawing and clears the field; it also runs on board offset and
 * brush change.
 */
package com.zego.whiteboardplugin.brush_state;

import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboardplugin.graph.PathGraph;
import com.zego.whiteboardplugin.graph.core.ILocalGraphSetOperate;

/**
 * 描述：画笔模式
 */
public class PathBrush extends BaseBrush {

    /**
     * One Point is reused for every event rather than allocated per move.
     */
    private Point mPoint = new Point();
    private PathGraph pathGraph;

    public PathBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);

    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        mPoint.x = x;
        mPoint.y = y;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A second down while a stroke is open is ignored.
                if (pathGraph == null) {
                    // 1: 画笔路径类型
                    long graphId = sdkCanvas.beginDraw(1, x, y);
                    pathGraph = new PathGraph(graphId, mPoint, -1L);
                    pathGraph.lineTo(mPoint);
                    graphSetOperate.putGraph(pathGraph);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pathGraph != null) {
                    pathGraph.lineTo(mPoint);
                    sdkCanvas.drawPath(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                checkAndDoneCreate();
                break;
            }
        }
        return true;
    }



    private void checkAndDoneCreate() {
        if (pathGraph != null) {
            pathGraph.createdDone();
            if (!pathGraph.checkGraphLegal()) {
                graphSetOperate.deleteGraph(pathGraph.getId());
            }
            sdkCanvas.endDraw();
            pathGraph = null;
        }
    }

    @Override
    public void onWhiteboardOffset(float offsetX, float offsetY) {
        checkAndDoneCreate();
    }

    @Override
    public void onSwitchNewBrushState() {
        checkAndDoneCreate();
    }
}
