/*
 * Freehand path brush. A down starts an SDK draw and creates a PathGraph under the id the SDK
 * returns, then adds it to the local set. Each move appends the point locally and sends it to the
 * SDK. Up, cancel, a brush switch or a board offset all finish the path through one routine, which
 * drops a path that fails its legality check.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.whiteboard.graph.PathGraph;
import com.zego.zegosdk.manager.whiteboard.graph.core.ILocalGraphSetOperate;

public class PathBrush extends BaseBrush {

    private static final String TAG = "PathBrush";

    private Point mPoint = new Point();
    // 绘制中的路径图形
    private PathGraph pathGraph;

    public PathBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        boolean consume = true;
        mPoint.x = x;
        mPoint.y = y;
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                // While a path is in progress, a second down is ignored, so only one path is built
                // at a time.
                if (pathGraph == null) {
                    long beginDraw = sdkCanvas.beginDraw(1, x, y);
                    pathGraph = new PathGraph(beginDraw, mPoint, -1);
                    pathGraph.lineTo(mPoint);
                    graphSetOperate.putGraph(pathGraph);
                }
                break;
            case MotionEvent.ACTION_MOVE :
                // Moves that arrive before a down started a path are ignored.
                if (pathGraph != null) {
                    pathGraph.lineTo(mPoint);
                    sdkCanvas.drawPath(x, y);
                }
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                checkAndDoneCreate();
                break;
        }
        // Always returns true.
        return consume;
    }


    /**
     * Can be called more than once. After the first run pathGraph is null, so later calls do
     * nothing. An illegal path is removed from the local set before endDraw and from the SDK
     * canvas after it.
     */
    private void checkAndDoneCreate() {
        if (pathGraph != null) {
            pathGraph.createdDone();
            Logger.i(TAG, "checkAndDoneCreate,pathGraph.checkGraphLegal(): " + pathGraph.checkGraphLegal());
            if (!pathGraph.checkGraphLegal()) {
                graphSetOperate.deleteGraph(pathGraph.getId());
            }
            sdkCanvas.endDraw();
            if (!pathGraph.checkGraphLegal()) {
                sdkCanvas.deleteItem(pathGraph.getId());
            }
            pathGraph = null;
        }
    }

    @Override
    public void onSwitchNewBrushState() {
        checkAndDoneCreate();
    }

    @Override
    public void onWhiteboardOffset(float left, float top) {
        checkAndDoneCreate();
    }
}
