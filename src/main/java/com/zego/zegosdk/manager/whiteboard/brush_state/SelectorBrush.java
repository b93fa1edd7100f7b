/*
 * Selection, dragging and in-place editing brush, with two modes set by editingFlag. When not
 * editing, each event first goes to a GestureDetector, where a double tap can enter editing mode.
 * Otherwise the event goes to onTouch: a down grabs a graph, a move either drags the held graphs
 * (mirroring the new positions to the SDK) or drags a selection rectangle, and an up finishes the
 * gesture. While editing, touches go to the edited graph, and a down outside it ends editing. The
 * brush also listens on the message bus, where message 12004 ends editing.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboard.ZegoWhiteboardMoveInfo;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.ZegoMsgReceiver;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;
import com.zego.zegosdk.manager.whiteboard.graph.TextGraph;
import com.zego.zegosdk.manager.whiteboard.graph.core.ILocalGraphSetOperate;

public class SelectorBrush extends BaseBrush implements ZegoMsgReceiver {

    private static final String TAG = "SelectPaint";

    /**
     * True from a successful beginEdit until doneEditing. While it is true, touches skip both the
     * gesture detector and the selection logic.
     */
    private boolean editingFlag;

    /**
     * Set on a down when holdGraph reports a graph under the finger. It decides between dragging
     * and rectangle selection on move and up.
     */
    private boolean holdFlag;

    /**
     * mBeginPoint keeps the down position. lastMovedPoint is the previous drag position, used to
     * compute incremental offsets.
     */
    private Point mBeginPoint = new Point();
    private Point lastMovedPoint = new Point();

    private Graph editingGraph;

    private GestureDetector detector;

    public SelectorBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
        ZegoMsgSender.getInstance().registerReceiver(this);
        detector = new GestureDetector(new ZegoSimpleOnGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();

        boolean consume = true;

        if (editingFlag) {
            consume = onEditingTouchEvent(x, y, action);
        } else {
            // The double tap may switch on editing inside the detector, so editingFlag is checked
            // again. The event that completed the double tap is then not also treated as a
            // selection touch.
            detector.onTouchEvent(event);
            if (!editingFlag) {
                consume = onTouch(x, y, action);
            }
        }

        return consume;
    }

    private boolean onEditingTouchEvent(int x, int y, int action) {
        boolean consume = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // onInnerTouch runs inside the condition, so a down inside the graph is still
                // delivered to it. A down outside the graph ends editing.
                if(editingGraph != null && !editingGraph.onInnerTouch(x, y)) {
                    doneEditing();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (editingFlag && editingGraph != null) {
                    editingGraph.onInnerTouch(x, y);
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return consume;
    }

    /**
     * Acts only while editing, and only when the edited graph is a TextGraph.
     */
    public void textGraphInnerTouch(int x, int y) {
        if (editingFlag && editingGraph != null) {
            if (editingGraph instanceof TextGraph) {
                ((TextGraph) editingGraph).onInnerTouchWithoutLayout(x, y);
            }
        }
    }

    /**
     * Requires editingGraph to be non-null. editingFlag is true only while editingGraph is set, so
     * callers check either one. An edited graph that is no longer legal is removed from the local
     * set.
     */
    private void doneEditing() {
        editingGraph.editingDone();
        if (!editingGraph.checkGraphLegal()) {
            graphSetOperate.deleteGraph(editingGraph.getId());
        }
        editingGraph = null;
        editingFlag = false;
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        boolean consume = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                lastMovedPoint.set(x, y);
                mBeginPoint.set(x, y);
                holdFlag = graphSetOperate.holdGraph(x, y);
                break;
            case MotionEvent.ACTION_MOVE :
                if (holdFlag) {
                    // The offset is measured from the last move, not from the down. For example, a
                    // last point of (100,100) and a new point of (105,98) give (5,-2).
                    int offsetX = x - lastMovedPoint.x;
                    int offsetY = y - lastMovedPoint.y;
                    long[] ids = graphSetOperate.dragGraphs(offsetX, offsetY);
                    if (ids.length > 0) {
                        sdkCanvasMove(ids, offsetX, offsetY);
                    }
                    lastMovedPoint.set(x, y);
                } else {
                    // Without a hold, lastMovedPoint is never advanced, so the rectangle always
                    // spans from the down point to the current finger.
                    graphSetOperate.selectShape(lastMovedPoint.x, lastMovedPoint.y, x, y);
                }
                Logger.i(TAG, "onTouch: holdFlag = " + holdFlag);
                break;
            case MotionEvent.ACTION_UP :
                if (holdFlag) {
                    // If nothing moved between down and up, the gesture counts as a tap: the
                    // selection is cleared and re-checked at the up point.
                    if (mBeginPoint.equals(lastMovedPoint)) {
                        graphSetOperate.cancelSelected();
                        graphSetOperate.checkSelection(x, y);
                    }
                    graphSetOperate.dragDone();
                    holdFlag = false;
                } else {
                    graphSetOperate.selectShape(lastMovedPoint.x, lastMovedPoint.y, x, y);
                    graphSetOperate.selectDone();
                }
                Logger.i(TAG, "onTouch: up");
                break;
        }
        return consume;
    }

    /**
     * A single id is sent with moveItem, and several ids go together in one moveItems call. Each
     * new position is the graph's offset point plus the delta. For example, an offset point of
     * (40,60) with a delta of (5,-2) sends (45,58).
     */
    private void sdkCanvasMove(long[] ids, int offsetX, int offsetY) {
        if (ids.length == 1) {
            Graph graph = graphSetOperate.getGraph(ids[0]);
            if (graph != null) {
                Point startPoint = graph.getOffsetPoint();
                startPoint.set(startPoint.x + offsetX, startPoint.y + offsetY);
                sdkCanvas.moveItem(ids[0], startPoint.x, startPoint.y);
            }
        } else if (ids.length > 1) {
            ZegoWhiteboardMoveInfo[] moveInfos = new ZegoWhiteboardMoveInfo[ids.length];
            for (int i = 0; i < ids.length; i++) {
                Graph graph = graphSetOperate.getGraph(ids[i]);
                if (graph != null) {
                    Point startPoint = graph.getOffsetPoint();
                    startPoint.set(startPoint.x + offsetX, startPoint.y + offsetY);
                    moveInfos[i] = new ZegoWhiteboardMoveInfo();
                    moveInfos[i].setGraphicId(ids[i]);
                    moveInfos[i].setPos(startPoint);
                }
            }
            sdkCanvas.moveItems(moveInfos);
        }
    }

    /**
     * 切换画笔时，结束编辑状态或取消选中
     */
    @Override
    public void onSwitchNewBrushState() {
        if (editingFlag) {
            doneEditing();
        } else {
            graphSetOperate.cancelSelected();
            ZegoMsgSender.getInstance().send(11004);
        }
    }



    public boolean enterEditingMode(Point point) {
        // Returns the graph under the point, or null. If there is none, or if beginEdit refuses,
        // editingGraph is reset and false is returned.
        editingGraph = graphSetOperate.doubleTapGraph(point.x, point.y);
        if (editingGraph != null) {
            if (editingGraph.beginEdit()) {
                editingFlag = true;

                ZegoMsgSender.getInstance().send(11004);
                if (editingGraph instanceof TextGraph) {
                    ((TextGraph) editingGraph).setInputListener((new TextGraph.InputListener() {
                        @Override
                        public void onTextUpdate(CharSequence charSequence) {
                            sdkCanvas.editText(editingGraph.getId(), charSequence.toString());
                        }
                    }));
                }
                return true;
            }
        }
        editingGraph = null;
        return false;
    }

    @Override
    public void handZegoMsg(int msg, Object... objects) {
        if(msg == 12004) {
            if (editingFlag) {
                doneEditing();
                ZegoMsgSender.getInstance().send(11004);
            }
        }
    }

    /**
     * 白板偏移时，结束拖动、结束编辑或取消选中
     */
    @Override
    public void onWhiteboardOffset(float left, float top) {
        // Priority is ending an active drag, then ending an edit, otherwise clearing the
        // selection.
        if (holdFlag) {
            graphSetOperate.dragDone();
            holdFlag = false;
        } else if (editingGraph != null){
            doneEditing();
        } else {
            graphSetOperate.cancelSelected();
            ZegoMsgSender.getInstance().send(11004);
        }
    }

    private class ZegoSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Point point = new Point((int) e.getX(), (int) e.getY());
            // The result tells the detector whether the double tap was consumed.
            return enterEditingMode(point);
        }
    }


}
