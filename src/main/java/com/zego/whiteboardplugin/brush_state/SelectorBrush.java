/*
 * Selects, drags and edits existing graphs. Outside edit mode, each event goes first to a
 * GestureDetector, whose double tap can start editing the tapped graph. Otherwise a down either
 * holds what is under the finger, so later moves drag it, or starts a selection box that moves and
 * the up fill in. In edit mode, events go to the edited graph until a down lands outside it. Board
 * offset and brush change close whichever of these is active, message 2004 ends an edit, and
 * message 1004 is sent on several of these changes.
 */
package com.zego.whiteboardplugin.brush_state;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboard.ZegoWhiteboardMoveInfo;
import com.zego.whiteboardplugin.WBViewMsgSender;
import com.zego.whiteboardplugin.graph.Graph;
import com.zego.whiteboardplugin.graph.TextGraph;
import com.zego.whiteboardplugin.graph.core.ILocalGraphSetOperate;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoMsgReceiver;

public class SelectorBrush extends BaseBrush implements ZegoMsgReceiver {

    private static final String TAG = "SelectPaint";

    /**
     * Where the current gesture went down; compared with lastMovedPoint on up to tell a tap from a
     * drag.
     */
    private Point mBeginPoint = new Point();
    /**
     * Last point already applied to a drag, so each move sends only the step since the previous
     * one; while box selecting it stays the fixed corner of the box.
     */
    private Point lastMovedPoint = new Point();
    /**
     * True when holdGraph accepted the down point; decides drag versus box selection for the rest
     * of the gesture.
     */
    private boolean holdFlag;

    /**
     * field about editing;
     */
    private boolean editingFlag;

    /**
     * Non-null only together with editingFlag, after beginEdit succeeded.
     */
    private Graph editingGraph;

    private GestureDetector detector;

    public SelectorBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
        // Registered so handZegoMsg can end an edit when message 2004 arrives.
        WBViewMsgSender.getInstance().registerReceiver(this);
        detector = new GestureDetector(new ZegoSimpleOnGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();

        if (editingFlag) {
            return onEditingTouchEvent(x, y, action);
        } else {
            // The detector sees every event so it can spot a double tap; onDoubleTap may set
            // editingFlag during this very call.
            detector.onTouchEvent(event);
            // A double tap that has just started an edit does not also hold or select.
            if (editingFlag) {
                return true;
            }
            return onTouch(x, y, action);
        }
    }

    /**
     * Processing on Editing mode
     * 编辑模式下的事件处理
     *
     * @param x      coordinate x
     * @param y      coordinate y
     * @param action mMotion.getAction();
     * @return result for consumed event;
     */
    private boolean onEditingTouchEvent(int x, int y, int action) {

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (editingGraph != null) {
                    boolean go = editingGraph.onInnerTouch(x, y);
                    // A down the graph does not accept ends editing; that down is consumed and
                    // does not start a new selection.
                    if (!go) {
                        doneEditing();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (editingFlag && editingGraph != null) {
                    editingGraph.onInnerTouch(x, y);
                }
                break;
            }

        }
        return true;
    }

    /**
     * Passes a touch to an edited TextGraph without the layout step of onInnerTouch; does nothing
     * unless a text graph is being edited.
     */
    public void textGraphInnerTouch(int x, int y) {
        if (editingFlag && editingGraph != null && editingGraph instanceof TextGraph) {
            ((TextGraph) editingGraph).onInnerTouchWithoutLayout(x, y);
        }
    }

    /**
     * Expects editingGraph to be non-null; every caller checks it or editingFlag first. A graph no
     * longer legal after editing is removed from the local set.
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
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastMovedPoint.set(x, y);
                mBeginPoint.set(x, y);
                // 点击位置是否在选择框内
                holdFlag = graphSetOperate.holdGraph(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (holdFlag) {
                    // Step since the previous move, e.g. last (100,50) and now (110,45) gives
                    // (10,-5).
                    int deltaX = x - lastMovedPoint.x;
                    int deltaY = y - lastMovedPoint.y;
                    long[] ids = graphSetOperate.dragGraphs(deltaX, deltaY);
                    // Only graphs that dragGraphs reports as moved are sent to the SDK canvas.
                    if (ids.length > 0) {
                        sdkCanvasMove(ids, deltaX, deltaY);
                    }
                    lastMovedPoint.set(x, y);
                } else {
                    // The box runs from the down point, since lastMovedPoint is not updated here,
                    // to the current finger position.
                    graphSetOperate.selectShape(lastMovedPoint.x, lastMovedPoint.y, x, y);
                }
                Logger.printLog(TAG, "onTouch: holdFlag = " + holdFlag);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (holdFlag) {
                    // 未拖动时视为点击，重新选择点击处的图形
                    if (mBeginPoint.equals(lastMovedPoint)) {
                        graphSetOperate.cancelSelected();
                        graphSetOperate.checkSelection(x, y);
                    }
                    // 之后不允许多拖拽
                    graphSetOperate.dragDone();

                    holdFlag = false;
                } else {
                    // The up point sets the final box corner before selectDone keeps the result.
                    graphSetOperate.selectShape(lastMovedPoint.x, lastMovedPoint.y, x, y);
                    // 选框之后直接保存
                    graphSetOperate.selectDone();
                }

                Logger.printLog(TAG, "onTouch: up");
                break;
            }
        }
        return true;
    }

    /**
     * Turns drag steps into absolute SDK positions: the Point from each graph's getOffsetPoint is
     * shifted by the step and that position is sent, e.g. offset (20,30) with step (10,-5) sends
     * (30,25). One id uses moveItem, several share one moveItems call.
     */
    private void sdkCanvasMove(long[] ids, int deltaX, int deltaY) {
        Graph graph;
        Point point;
        if (ids.length == 1) {
            graph = graphSetOperate.getGraph(ids[0]);
            if (graph != null) {
                point = graph.getOffsetPoint();
                point.set(point.x + deltaX, point.y + deltaY);
                sdkCanvas.moveItem(ids[0], point.x, point.y);
            }
        } else if (ids.length > 1) {

            ZegoWhiteboardMoveInfo[] array = new ZegoWhiteboardMoveInfo[ids.length];
            for (int i = 0; i < ids.length; i++) {
                graph = graphSetOperate.getGraph(ids[i]);
                if (graph != null) {
                    point = graph.getOffsetPoint();
                    point.set(point.x + deltaX, point.y + deltaY);
                    array[i] = new ZegoWhiteboardMoveInfo();
                    array[i].setGraphicId(ids[i]);
                    array[i].setPos(point);
                }
            }
            sdkCanvas.moveItems(array);
        }
    }

    /**
     * A gesture detector, which is used to judge the activity of editing for selection shapecase;
     */
    private class ZegoSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Reports the double tap handled only when editing really began.
            return enterEditingMode(new Point((int) e.getX(), (int) e.getY()));
        }
    }


    @Override
    public void onWhiteboardOffset(float offsetX, float offsetY) {
        // Closes whichever state is active: an open drag first, else an edit, else the selection
        // is cleared.
        if (holdFlag) {
            // 之后不允许多拖拽
            graphSetOperate.dragDone();
            holdFlag = false;
        } else if (editingGraph != null) {
            doneEditing();
        } else {
            graphSetOperate.cancelSelected();
            WBViewMsgSender.getInstance().send(1004);
        }
    }

    @Override
    public void onSwitchNewBrushState() {
        // Switching brush ends an edit; otherwise it drops the selection.
        if (editingFlag) {
            doneEditing();
        } else {
            graphSetOperate.cancelSelected();
            WBViewMsgSender.getInstance().send(1004);
        }
    }

    public boolean enterEditingMode(Point point) {
        // doubleTapGraph picks the graph under the point; a null result or a failed beginEdit
        // leaves edit mode off and editingGraph null. For a TextGraph, later text changes are sent
        // to the SDK item with the same id.
        editingGraph = graphSetOperate.doubleTapGraph(point.x, point.y);
        if (editingGraph != null) {
            boolean result = editingGraph.beginEdit();
            if (result) {
                editingFlag = true;
                WBViewMsgSender.getInstance().send(1004);
                //设置回调
                if (editingGraph instanceof TextGraph) {
                    ((TextGraph) editingGraph).setInputListener(new TextGraph.InputListener() {
                        @Override
                        public void onTextUpdate(CharSequence text) {
                            sdkCanvas.editText(editingGraph.getId(), text.toString());
                        }
                    });
                }
                return true;
            }
        }
        editingGraph = null;
        return false;
    }

    @Override
    public void handZegoMsg(int eventType, Object... objects) {
        // Message 2004 matters only during an edit; it then ends the edit and sends 1004.
        if (eventType == 2004 && editingFlag) {
            doneEditing();
            WBViewMsgSender.getInstance().send(1004);
        }
    }
}
