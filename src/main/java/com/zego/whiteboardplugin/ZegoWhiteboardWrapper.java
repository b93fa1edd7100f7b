/*
 * Wraps one whiteboard model. It fetches its canvas from the ZegoWhiteboard singleton and builds a
 * graph set plus five brushes that all share that set and canvas. The view passes touch events to
 * the current brush and drawing to the graph set. Remote updates from the ISdkGraphSetOperate
 * callbacks write straight into the same graph set. switchBrush picks the current brush, which
 * starts as null, so touches do nothing until a brush is chosen.
 */
package com.zego.whiteboardplugin;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboard;
import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboard.ZegoWhiteboardModel;
import com.zego.whiteboardplugin.brush_state.EraseBrush;
import com.zego.whiteboardplugin.brush_state.IBrush;
import com.zego.whiteboardplugin.brush_state.PathBrush;
import com.zego.whiteboardplugin.brush_state.SelectorBrush;
import com.zego.whiteboardplugin.brush_state.ShapeBrush;
import com.zego.whiteboardplugin.brush_state.TextBrush;
import com.zego.whiteboardplugin.graph.core.GraphSet;
import com.zego.whiteboardplugin.graph.core.ISdkGraphSetOperate;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoContentMap;

/**
 * 一个 whiteboard 对应一个 ZegoWhiteboardWrapper，包含该 whiteboard 的属性
 * ZegoWhiteboard 画布对应 ZegoWhiteboardView
 * 支持绘制自由线/直线/矩形/椭圆/文本
 */
public class ZegoWhiteboardWrapper implements ISdkGraphSetOperate, ZegoContentMap.IZegoContent<ZegoWhiteboardWrapper> {

    private static final String TAG = "ZegoWhiteboardWrapper";
    private ZegoWhiteboardModel whiteboard;
    private ZegoWhiteboardCanvas whiteboardCanvas;
    private IBrush mCurBrush; //当前使用笔刷
    private IBrush mPathBrush;
    private IBrush mEraseBrush;
    private IBrush mSelectorBrush;
    private IBrush mTextBrush;
    private IBrush mShapeBrush;
    private int viewWidth;
    private int viewHeight;
    /**
     * Shared by every brush and every remote-update callback, so local and remote edits land in
     * one collection.
     */
    private GraphSet graphSet;

    public ZegoWhiteboardWrapper(ZegoWhiteboardModel whiteboard) {
        this.whiteboard = whiteboard;
        // The canvas is looked up once by whiteboard id and shared by all brushes.
        whiteboardCanvas = ZegoWhiteboard.getInstance().getCanvas(whiteboard.id());
        graphSet = new GraphSet();
        mSelectorBrush = new SelectorBrush(graphSet, whiteboardCanvas);
        mPathBrush = new PathBrush(graphSet, whiteboardCanvas);
        mTextBrush = new TextBrush(graphSet, whiteboardCanvas);
        mShapeBrush = new ShapeBrush(graphSet, whiteboardCanvas);
        mEraseBrush = new EraseBrush(graphSet, whiteboardCanvas);
    }

    public void setAspectRatio(int width, int height) {
        Logger.printLog(TAG, "setAspectRatio() called with: width = [" + width + "], height = [" + height + "]");
        ZegoWhiteboard.getInstance().setAspectRatio(whiteboard.id(), width, height);
    }

    public void setAspectRatio(int height) {
        // Uses the width from the last setWhiteboardSize, which is 0 before that call.
        setAspectRatio(viewWidth, height);
    }

    public void setWhiteboardSize(int width, int height) {
        Logger.printLog(TAG, "setWhiteboardSize() called with: width = [" + width + "], height = [" + height + "]");
        viewWidth = width;
        viewHeight = height;
        int canvasWidth = width;
        // Boards whose name starts with "blank_" get a canvas five times the view width, so a
        // width of 1280 becomes 6400, while the height stays the same.
        if (whiteboard.name().startsWith("blank_")) {
            canvasWidth *= 5;
        }
        ZegoWhiteboard.getInstance().resize(whiteboard.id(),canvasWidth,height);
        // Loaded only after the resize, so it loads at the new size.
        whiteboardCanvas.load();
    }

    public String getName() {
        return whiteboard.name();
    }

    public long getId() {
        return whiteboard.id();
    }

    public void undo() {
        whiteboardCanvas.undo();
    }

    public void redo() {
        whiteboardCanvas.redo();
    }

    public void delete() {
        graphSet.deleteSelected();
    }

    public void clear() {
        if (graphSet != null) {
            graphSet.clearGraphs();
        }
        // Local graphs are dropped before the SDK canvas is cleared.
        whiteboardCanvas.clear();
    }

    /**
     * 设置绘图画布并绘制所有图形
     */
    public void onDraw(Canvas canvas) {
        // graphSet.draw takes no canvas argument, so the canvas is given to DrawTools first.
        DrawTools.setCanvas(canvas);
        graphSet.draw();
    }

    public IBrush getBrush() {
        return mCurBrush;
    }

    public GraphSet getGraphSet() {
        return graphSet;
    }

    /**
     * 将触摸事件传递给当前画笔，文本画笔不处理
     */
    public void onTouchEvent(MotionEvent event) {
        // The text brush gets no touches; text is created through the view's startCreateTextGraph
        // instead.
        if (mCurBrush instanceof TextBrush) {
            return;
        }
        if (mCurBrush != null) {
            mCurBrush.onTouchEvent(event);
        }
    }

    /**
     * 切换画笔之前使用 onSwitchNewBrushState 回调
     */
    public void switchBrush(int brushType) {
        // The old brush is notified even when brushType is unknown and the brush stays unchanged.
        if (mCurBrush != null) {
            mCurBrush.onSwitchNewBrushState();
        }
        switch (brushType) {
            case 0:
                mCurBrush = null;
                break;
            case 1:
                mCurBrush = mPathBrush;
                break;
            case 2:
                mCurBrush = mTextBrush;
                break;
            // Types 8 and 16 share one ShapeBrush, which is told the type before it becomes
            // current.
            case 8:
            case 16:
                ((ShapeBrush) mShapeBrush).setShapeType(brushType);
                mCurBrush = mShapeBrush;
                break;
            case 103:
                mCurBrush = mEraseBrush;
                break;
            case 101:
                mCurBrush = mSelectorBrush;
                break;
            // Unknown types keep the current brush.
            default:
                break;
        }
    }

    @Override
    public void updatePath(ZegoWhiteboardGraphicProperties properties, long graphId, Point[] points) {
        // Every ISdkGraphSetOperate update below forwards to the shared graph set unchanged.
        graphSet.updatePath(properties, graphId, points);
    }

    @Override
    public void updateText(ZegoWhiteboardGraphicProperties properties, long graphId, Point point, String text) {
        graphSet.updateText(properties, graphId, point, text);
    }

    @Override
    public void updateLine(ZegoWhiteboardGraphicProperties properties, long graphId, Point startPoint, Point endPoint) {
        graphSet.updateLine(properties, graphId, startPoint, endPoint);
    }

    @Override
    public void updateRect(ZegoWhiteboardGraphicProperties properties, long graphId, Point startPoint, Point endPoint) {
        graphSet.updateRect(properties, graphId, startPoint, endPoint);
    }

    @Override
    public void updateOval(ZegoWhiteboardGraphicProperties properties, long graphId, Point startPoint, Point endPoint) {
        graphSet.updateOval(properties, graphId, startPoint, endPoint);
    }

    @Override
    public void moveGraph(long graphId, Point point) {
        graphSet.moveGraph(graphId, point);
    }

    @Override
    public long deleteGraph(long graphId) {
        graphSet.deleteGraph(graphId);
        // Returns the id it was given, whatever the graph set did.
        return graphId;
    }

    @Override
    public void clearGraphs() {
        if (graphSet != null) {
            graphSet.clearGraphs();
        }
    }

    @Override
    public void changeGraphZOrder(long graphId, long otherGraphId) {
        graphSet.changeGraphZOrder(graphId, otherGraphId);
    }


    @Override
    public void update(ZegoWhiteboardWrapper wrapper) {

    }

    @Override
    public String toString() {
        return "ZegoWhiteboardWrapper{" +
                "whiteboard=" + whiteboard.name() +
                '}';
    }

    public void onWhiteboardOffset(float moveX, float moveY) {
        if(mCurBrush != null) {
            // Only the current brush learns of the offset; with no brush selected the offset is
            // dropped.
            mCurBrush.onWhiteboardOffset(moveX, moveY);
        }
    }

    public int getWhiteboardAspectRatioWidth() {
        // Returns 0 when no model is present.
        if (whiteboard != null) {
            return whiteboard.aspectRatioWidth();
        }
        return 0;
    }

    public int getWhiteboardAspectRatioHeight() {
        if (whiteboard != null) {
            return whiteboard.aspectRatioHeight();
        }
        return 0;
    }

    public void scroll(float offsetX, float offsetY) {

    }
}
