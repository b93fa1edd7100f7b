/*
 * Draws a line, rectangle or ellipse by dragging. A down creates a local shape from ShapeFactory
 * whose start and stop are both the touch point and begins an SDK drawing of the type set by
 * setShapeType; each move sets the stop point and redraws on the SDK; up or cancel finishes.
 * checkAndDoneCreate closes the shape in progress, also on board offset or brush change.
 */
package com.zego.whiteboardplugin.brush_state;

import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboardplugin.graph.core.ILocalGraphSetOperate;
import com.zego.whiteboardplugin.graph.shape.LineShape;
import com.zego.whiteboardplugin.graph.shape.ShapeFactory;
import com.zego.whiteboardplugin.graph.shape.SimpleShape;

/**
 * 描述：图形
 */
public class ShapeBrush extends BaseBrush {

    /**
     * Type code passed to both ShapeFactory and the SDK; it is 0 until setShapeType is called.
     */
    private int mShapeType;
    private SimpleShape shape;

    public ShapeBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
    }

    public void setShapeType(int type) {
        mShapeType = type;
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (null == shape) {
                    // The shape is built with id -1 and receives the SDK id after beginDraw,
                    // before it enters the local set.
                    shape = ShapeFactory.newShape(mShapeType, -1L, new Point(x, y), new Point(x, y));
                    long id = sdkCanvas.beginDraw(mShapeType, x, y);
                    // Stop equals start here, so the first SDK draw is a zero-size shape at the
                    // touch point.
                    sdkCanvasDraw(mShapeType, shape.getStop().x, shape.getStop().y);
                    shape.setId(id);
                    graphSetOperate.putGraph(shape);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (null != shape) {
                    shape.setStop(x, y);
                    sdkCanvasDraw(mShapeType, shape.getStop().x, shape.getStop().y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                checkAndDoneCreate();
                break;
            }
        }
        return true;
    }

    private void checkAndDoneCreate() {
        if (shape != null) {
            shape.createdDone();
            // Lines are kept even when checkGraphLegal fails; any other shape that fails is
            // removed from the local set.
            if (!(shape instanceof LineShape) && !shape.checkGraphLegal()) {
                graphSetOperate.deleteGraph(shape.getId());
            }
            sdkCanvas.endDraw();
            shape = null;
        }
    }

    // 4: 直线, 8: 矩形, 16: 椭圆
    private void sdkCanvasDraw(int shapeType, int x, int y) {
        // Type codes other than 4, 8 and 16 draw nothing on the SDK.
        switch (shapeType) {
            case 4: {
                sdkCanvas.drawLine(x, y);
                break;
            }
            case 16: {
                sdkCanvas.drawEllipse(x, y);
                break;
            }
            case 8: {
                sdkCanvas.drawRect(x, y);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSwitchNewBrushState() {
        checkAndDoneCreate();
    }

    @Override
    public void onWhiteboardOffset(float deltaX, float deltaY) {
        checkAndDoneCreate();
    }

}
