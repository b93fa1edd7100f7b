/*
 * Rectangle, ellipse and line brush. setShapeType must choose the type before a gesture starts. A
 * down creates the shape from the factory with its start and stop both at the touch point, begins
 * the SDK draw, sends the first stop, assigns the SDK id and adds the shape locally. Moves update
 * the stop point locally and in the SDK. Up, cancel, a brush switch or a board offset finish the
 * shape.
 */
package com.zego.zegosdk.manager.whiteboard.brush_state;

import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.zegosdk.manager.whiteboard.graph.core.ILocalGraphSetOperate;
import com.zego.zegosdk.manager.whiteboard.graph.shape.LineShape;
import com.zego.zegosdk.manager.whiteboard.graph.shape.ShapeFactory;
import com.zego.zegosdk.manager.whiteboard.graph.shape.SimpleShape;

public class ShapeBrush extends BaseBrush {

    private final static String TAG = "ShapeBrush";

    private SimpleShape shape;
    /**
     * The same value goes to the factory and to beginDraw, and it picks the call in sdkCanvasDraw.
     * It persists across gestures until it is set again.
     */
    private int mShapeType;

    public ShapeBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);

    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        boolean consume = true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (shape == null) {
                    // The shape starts with id -1 and receives the SDK's id before it is put into
                    // the graph set.
                    shape = ShapeFactory.newShape(mShapeType, -1, new Point(x, y), new Point(x, y));
                    long beginDraw = sdkCanvas.beginDraw(mShapeType, x, y);
                    sdkCanvasDraw(mShapeType, shape.getStop().x, shape.getStop().y);
                    shape.setId(beginDraw);

                    graphSetOperate.putGraph(shape);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (shape != null) {
                    shape.setStop(x, y);
                    sdkCanvasDraw(mShapeType, shape.getStop().x, shape.getStop().y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                checkAndDoneCreate();
                break;
        }
        return consume;
    }

    private void checkAndDoneCreate() {
        if (shape != null) {
            shape.createdDone();
            // Line shapes skip the legality check. Any other shape that fails it is removed from
            // the local set before endDraw.
            if (!(shape instanceof LineShape) && !shape.checkGraphLegal(mShapeType)) {
                graphSetOperate.deleteGraph(shape.getId());
            }
            sdkCanvas.endDraw();
            shape = null;
        }
    }

    private void sdkCanvasDraw(int mShapeType, int x, int y) {
        // Maps the type to an SDK call: 8 goes to drawRect, 16 to drawEllipse and 4 to drawLine.
        // Any other value sends nothing.
        switch (mShapeType) {
            case 8:
                sdkCanvas.drawRect(x, y);
                break;
            case 16:
                sdkCanvas.drawEllipse(x, y);
                break;
            case 4:
                sdkCanvas.drawLine(x, y);
                break;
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
