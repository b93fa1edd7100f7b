/*
 * Turns touches on the SDK canvas into one text item at a time. A press with no item pending
 * starts a drawing on the canvas and puts a new TextGraph into the local graph set. A drag before
 * editing moves that item, and lifting the finger puts it into edit mode. After that, each text
 * change reaches the canvas through the graph's InputListener, which calls drawText.
 * checkAndDoneCreate finishes the pending item, and it drops the item when it has no text. That
 * happens when the brush switches, when the board is offset, when a press lands outside the item,
 * or when message type 12004 arrives.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.zegosdk.custom.ZegoMsgReceiver;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.whiteboard.graph.TextGraph;
import com.zego.zegosdk.manager.whiteboard.graph.core.ILocalGraphSetOperate;

public class TextBrush extends BaseBrush implements ZegoMsgReceiver {

    /**
     * The item being created, or null when none is pending; it is set by a down press or by
     * addTextGraph, and only checkAndDoneCreate clears it.
     */
    private TextGraph graph;
    /**
     * True once the finger has lifted and editing has begun; while it is true, a move places the
     * cursor instead of dragging the item.
     */
    private boolean editingFlag;
    /**
     * Where the press started; drags are sent to the canvas as distances from this point.
     */
    private Point beginPoint;

    public TextBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
        // Registered with the global sender so that message type 12004 can finish the pending
        // item.
        ZegoMsgSender.getInstance().registerReceiver(this);
    }

    @Override
    public void onSwitchNewBrushState() {
        checkAndDoneCreate();
    }

    @Override
    public void onWhiteboardOffset(float offsetX, float offsetY) {
        checkAndDoneCreate();
    }

    @Override
    public boolean onTouch(int x, int y, int type) {
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                if (graph != null) {
                    // A press inside an item being edited only moves its cursor and keeps it open.
                    // A press elsewhere finishes it, and no new item starts until the next press.
                    if (graph.onInnerTouch(x, y))
                        return true;
                    checkAndDoneCreate();
                } else {
                    beginPoint = new Point(x,y);
                    // The id the canvas returns becomes the graph's id, so later moveItem calls
                    // and deletes refer to the same canvas item.
                    long graphId=sdkCanvas.beginDraw(2, x, y);
                    graph=new TextGraph(graphId, new Point(x,y), new TextGraph.InputListener() {
                        @Override
                        public void onTextUpdate(CharSequence text) {
                            sdkCanvas.drawText(text.toString());
                        }
                    });
                    graphSetOperate.putGraph(graph);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (graph != null) {
                    if (editingFlag) {
                        graph.onInnerTouch(x, y);
                    } else {
                        // Before editing, the anchor is reset to the start point and the canvas
                        // moves the item by the total distance from it. For example, a start of
                        // (100,50) with the finger at (130,70) moves it by (30,20).
                        graph.setPoint(beginPoint.x, beginPoint.y);
                        sdkCanvas.moveItem(graph.getId(), x - beginPoint.x, y - beginPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (graph != null) {
                    // Up or cancel switches an existing item into edit mode; beginEdit ignores
                    // repeat calls.
                    graph.beginEdit();
                    editingFlag=true;
                }
                break;
        }
        return true;
    }

    /**
     * Creates a finished text item in one call. Any pending item is closed first, the text is sent
     * to the canvas at once, the position is settled, and the new item is closed again at the end,
     * so no item is left pending. Empty text is removed by that final check.
     */
    public void addTextGraph(Point point, String text) {
        checkAndDoneCreate();
        beginPoint = new Point(point.x, point.y);
        long graphId = sdkCanvas.beginDraw(2, point.x, point.y);
        graph = new TextGraph(graphId, new Point(point.x, point.y), text, new TextGraph.InputListener() {
            @Override
            public void onTextUpdate(CharSequence text) {
                sdkCanvas.drawText(text.toString());
            }
        });
        sdkCanvas.drawText(text);
        graph.dragDone();
        graphSetOperate.putGraph(graph);
        checkAndDoneCreate();
    }

    /**
     * Measures text without touching the canvas or the graph set. A throwaway graph with id -1 at
     * the origin builds its range in dragDone. The result is the range rectangle's width and
     * height, followed by its padding.
     */
    public int[] getDefaultTextSize(String text) {
        TextGraph textGraph = new TextGraph(-1, new Point(0, 0), text, null);
        textGraph.dragDone();
        return new int[]{textGraph.getRange().getRect().width(), textGraph.getRange().getRect().height(), textGraph.getRange().getPadding()};
    }


    /**
     * createdDone ends editing and settles the position before the emptiness check. An empty item
     * is removed from the set, then the state is reset and the canvas drawing is closed. With
     * nothing pending, this does nothing.
     */
    private void checkAndDoneCreate() {
        if (graph != null) {
            graph.createdDone();
            if (!graph.checkGraphLegal())
                graphSetOperate.deleteGraph(graph.getId());
            editingFlag = false;
            graph = null;
            sdkCanvas.endDraw();
        }
    }

    @Override
    public void handZegoMsg(int type, Object... extra) {
        switch (type) {
            case 12004:
                checkAndDoneCreate();
                break;
        }
    }
}
