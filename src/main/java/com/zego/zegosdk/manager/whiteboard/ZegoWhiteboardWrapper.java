/*
 * Wraps one whiteboard model together with its SDK canvas and a local GraphSet, and routes
 * drawing, touch and remote-update calls between them. The constructor builds five brushes, all
 * sharing the same GraphSet and SDK canvas, and mCurBrush points at whichever one is active. Touch
 * events go to the current brush, which edits the GraphSet and mirrors its changes to the SDK
 * canvas. The ISdkGraphSetOperate methods apply incoming graph changes to the same GraphSet.
 * onDraw then renders that GraphSet onto the Android Canvas it is given.
 */
package com.zego.zegosdk.manager.whiteboard;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboard;
import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboard.ZegoWhiteboardModel;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.whiteboard.brush_state.EraseBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.IBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.PathBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.SelectorBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.ShapeBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.TextBrush;
import com.zego.zegosdk.manager.whiteboard.graph.core.GraphSet;
import com.zego.zegosdk.manager.whiteboard.graph.core.ISdkGraphSetOperate;

public class ZegoWhiteboardWrapper implements ISdkGraphSetOperate {

    private static final String TAG = "ZegoWhiteboardWrapper";

    private ZegoWhiteboardModel whiteboard;

    private ZegoWhiteboardCanvas whiteboardCanvas;

    /**
     * Local graph collection. Brush operations and ISdkGraphSetOperate updates both change it, and
     * onDraw renders it.
     */
    private GraphSet graphSet;

    // 当前画笔
    private IBrush mCurBrush;
    /**
     * Each brush is created once in the constructor and reused. Switching only moves mCurBrush, so
     * each brush instance keeps its own fields across switches.
     */
    private IBrush mSelectorBrush;
    private IBrush mPathBrush;
    private IBrush mTextBrush;
    private IBrush mShapeBrush;
    private IBrush mEraseBrush;// 橡皮擦

    public ZegoWhiteboardWrapper(ZegoWhiteboardModel whiteboard) {
        this.whiteboard = whiteboard;
        // The SDK canvas is looked up by whiteboard id. It has to exist before the brushes below
        // are built, because each brush receives this same instance.
        this.whiteboardCanvas = ZegoWhiteboard.getInstance().getCanvas(whiteboard.id());
        graphSet = new GraphSet();
        mSelectorBrush = new SelectorBrush(graphSet, this.whiteboardCanvas);
        mPathBrush = new PathBrush(graphSet, this.whiteboardCanvas);
        mTextBrush = new TextBrush(graphSet, this.whiteboardCanvas);
        mShapeBrush = new ShapeBrush(graphSet, this.whiteboardCanvas);
        mEraseBrush = new EraseBrush(graphSet, this.whiteboardCanvas);
    }

    /**
     * 设置Whiteboard的分辨率
     */
    public void setWhiteboardSize(int width, int height) {
        Logger.i(TAG, "setWhiteboardSize() called with: width = [" + width + "], height = [" + height + "]");
        // Resizes the board in the SDK, then passes the same pair as the aspect ratio, then
        // reloads the canvas. For example, 1280x720 is sent as both the size and the ratio
        // 1280:720.
        ZegoWhiteboard.getInstance().resize(whiteboard.id(), width, height);
        setAspectRatio(width, height);
        loadCanvas();
    }

    public void scaleWhiteboardSize(int width, int height, float scale) {
        Logger.i(TAG, "scaleWhiteboardSize() called with: width = [" + width + "], height = [" + height + "], scale = [" + scale + "]");
        loadCanvas();
    }
    public void loadCanvas() {
        whiteboardCanvas.load();
    }
    /**
     * 设置Whiteboard的宽高比例
     */
    public void setAspectRatio(int w, int h) {
        Logger.i(TAG, "setAspectRatio() called with: width = [" + w + "], height = [" + h + "]");
        ZegoWhiteboard.getInstance().setAspectRatio(whiteboard.id(), w, h);
    }

    public void scroll(float offsetX, float offsetY) {
    }

    public String getName() {
        return whiteboard.name();
    }

    public ZegoWhiteboardModel getWhiteboard() {
        return whiteboard;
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

    /**
     * Clears the local graphs first (this step is skipped if graphSet is null), then clears the
     * SDK canvas.
     */
    public void clear() {
        if (graphSet != null) {
            graphSet.clearGraphs();
        }

        whiteboardCanvas.clear();
    }

    public void onDraw(Canvas canvas) {
        // The frame's Canvas is handed to DrawTools before the GraphSet draws, so the draw step
        // has this frame's target.
        DrawTools.setCanvas(canvas);
        graphSet.draw();
    }

    public IBrush getBrush() {
        return mCurBrush;
    }

    public GraphSet getGraphSet() {
        return graphSet;
    }

    public void onTouchEvent(MotionEvent event) {
        // Touches are dropped when no brush is active (mCurBrush is null after
        // kZegoWhiteboardGraphicNone) and when the text brush is active. The brush's return value
        // is ignored.
        if (!(mCurBrush instanceof TextBrush)) {
            if (mCurBrush != null) {
                mCurBrush.onTouchEvent(event);
            }
        }
    }

    /**
     * 切换画笔，先结束当前画笔正在处理的事件，比如正在创建图形等等
     */
    public void switchBrush(int action) {
        // The outgoing brush finishes its pending work first. For example, PathBrush completes its
        // path and ends the SDK draw, and SelectorBrush ends editing or clears the selection.
        if (mCurBrush != null) {
            mCurBrush.onSwitchNewBrushState();
        }

        // An action that matches no case leaves mCurBrush unchanged, but the old brush has already
        // been told to finish.
        switch (action) {
            case ZegoWhiteboard.kZegoWhiteboardGraphicText:
                mCurBrush = mTextBrush;
                break;
            case ZegoWhiteboard.kZegoWhiteboardGraphicRect:
            case ZegoWhiteboard.kZegoWhiteboardGraphicEllipse:
                ((ShapeBrush) mShapeBrush).setShapeType(action);
                mCurBrush = mShapeBrush;
                break;
            case ZegoWhiteboardManager.OPERATE_MODE_SELECT:
                mCurBrush = mSelectorBrush;
                break;
            case ZegoWhiteboardManager.OPERATE_MODE_ERASE:
                mCurBrush = mEraseBrush;
                break;
            case ZegoWhiteboard.kZegoWhiteboardGraphicPath:
                mCurBrush = mPathBrush;
                break;
            case ZegoWhiteboard.kZegoWhiteboardGraphicNone:
                mCurBrush = null;
                break;
        }
    }

    /**
     * The ISdkGraphSetOperate methods below forward to the GraphSet unchanged, keyed by graph id.
     */
    @Override
    public void updatePath(ZegoWhiteboardGraphicProperties property, long id, Point[] pathPoints) {
        graphSet.updatePath(property, id, pathPoints);
    }

    @Override
    public void updateText(ZegoWhiteboardGraphicProperties property, long id, Point offset, String text) {
        graphSet.updateText(property, id, offset, text);
    }

    @Override
    public void updateLine(ZegoWhiteboardGraphicProperties property, long id, Point beginPoint, Point endPoint) {
        graphSet.updateLine(property, id, beginPoint, endPoint);
    }

    @Override
    public void updateRect(ZegoWhiteboardGraphicProperties property, long id, Point beginPoint, Point endPoint) {
        graphSet.updateRect(property, id, beginPoint, endPoint);
    }

    @Override
    public void updateOval(ZegoWhiteboardGraphicProperties property, long id, Point beginPoint, Point endPoint) {
        graphSet.updateOval(property, id, beginPoint, endPoint);
    }

    @Override
    public void moveGraph(long id, Point offset) {
        graphSet.moveGraph(id, offset);
    }

    @Override
    public long deleteGraph(long id) {
        graphSet.deleteGraph(id);
        // Returns the id it was given, whatever the GraphSet did with it.
        return id;
    }

    @Override
    public void clearGraphs() {
        if (graphSet != null) {
            graphSet.clearGraphs();
        }
    }

    @Override
    public void changeGraphZOrder(long graphId, long topNewOriginAdjId) {
        graphSet.changeGraphZOrder(graphId, topNewOriginAdjId);
    }

    @Override
    public String toString() {
        return "ZegoWhiteboardWrapper{"
                + "whiteboard=" + whiteboard.name() +
                '}';
    }

    public void onWhiteboardOffset(float left, float top) {
        // Lets the active brush close any gesture in progress when the board is offset. This does
        // nothing while no brush is active.
        if (mCurBrush != null) {
            mCurBrush.onWhiteboardOffset(left, top);
        }
    }
}
