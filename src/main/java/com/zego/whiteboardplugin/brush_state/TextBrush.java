/*
 * Creates text graphs. A down with no text open begins an SDK text drawing and a local TextGraph,
 * moving before the lift shifts it on the SDK, and the lift shows its edit frame; later downs go
 * to the graph, and one it rejects finishes it. addTextGraph instead places a finished default
 * text at a given point, and getDefaultTextSize measures such a text without adding it.
 * checkAndDoneCreate closes the open text, removing it if not legal, and runs on board offset,
 * brush change and message 2004.
 */
package com.zego.whiteboardplugin.brush_state;

import android.graphics.Point;
import android.view.MotionEvent;

import com.zego.whiteboard.ZegoWhiteboardCanvas;
import com.zego.whiteboardplugin.WBViewMsgSender;
import com.zego.whiteboardplugin.graph.TextGraph;
import com.zego.whiteboardplugin.graph.core.ILocalGraphSetOperate;
import com.zego.zegosdk.ZegoMsgReceiver;

/**
 * 描述：TextGraph;
 */
public class TextBrush extends BaseBrush implements ZegoMsgReceiver {

    /**
     * Point where the current text began; SDK move offsets are measured from it.
     */
    private Point beginPoint;
    /**
     * Set on the first lift; later moves go to the graph as inner touches instead of moving it.
     */
    private boolean editingFlag;
    private TextGraph graph;


    public TextBrush(ILocalGraphSetOperate graphSetOperate, ZegoWhiteboardCanvas sdkCanvas) {
        super(graphSetOperate, sdkCanvas);
        WBViewMsgSender.getInstance().registerReceiver(this);
    }

    /**
     *  初始化的时候设置文字图形，给外部调用
     * @param beginPoint
     */
    public void addTextGraph(Point beginPoint){
        // Any open text is finished first so the new one gets its own SDK drawing.
        checkAndDoneCreate();
        this.beginPoint = new Point(beginPoint.x, beginPoint.y);
        // 2: 文本类型
        long id =  sdkCanvas.beginDraw(2, beginPoint.x, beginPoint.y);
        graph = new TextGraph(id, new Point(beginPoint.x, beginPoint.y), "文本", new TextGraph.InputListener() {
            @Override
            public void onTextUpdate(CharSequence text) {
                sdkCanvas.drawText(text.toString());
            }
        });
        // Sends the SDK the same default text given to the local graph.
        sdkCanvas.drawText("文本");
        graph.dragDone();
        graphSetOperate.putGraph(graph);
        // Finished at once, so the added text is not left open for editing.
        checkAndDoneCreate();
    }

    /**
     * Returns width, height and padding of a default text laid out at the origin; the graph is
     * built only for measuring and never enters the local set.
     */
    public int [] getDefaultTextSize(){
        TextGraph searchGraph =  new TextGraph(
                -1L, new Point(0, 0), "文本", null);
        searchGraph.dragDone();
        return new int[]{searchGraph.getRange().getRect().width(),
                searchGraph.getRange().getRect().height(),
                searchGraph.getRange().getPadding()};
    }

    @Override
    public boolean onTouch(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if(graph == null){
                    beginPoint = new Point(x,y);
                   long id =  sdkCanvas.beginDraw(2, x, y);
                    graph = new TextGraph(id, new Point(x, y), new TextGraph.InputListener() {
                        @Override
                        public void onTextUpdate(CharSequence text) {
                            sdkCanvas.drawText(text.toString());
                        }
                    });
                    graphSetOperate.putGraph(graph);
                }else{
                    // If the open text rejects this down it is finished, and the same down does
                    // not start a new text.
                    boolean result = graph.onInnerTouch(x, y);
                    if (!result) {
                        checkAndDoneCreate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(graph != null){
                    if (editingFlag) {
                        graph.onInnerTouch(x, y);
                    } else {
                        // Before the first lift, the SDK gets an offset from the start point, e.g.
                        // start (100,100) and finger (130,90) gives (30,-10), while the local
                        // graph's point is set back to the start.
                        graph.setPoint(beginPoint.x,beginPoint.y);
                        sdkCanvas.moveItem(graph.getId(), x - beginPoint.x, y - beginPoint.y);
                    }

                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if (graph != null) {
                    graph.beginEdit();//展示框
                    editingFlag = true;
                }
                break;
            }
        }
        return true;
    }

    private void checkAndDoneCreate() {
        if (graph != null) {
            graph.createdDone();
            if (!graph.checkGraphLegal()) {
                graphSetOperate.deleteGraph(graph.getId());
            }
            // Clearing both fields lets the next down create a new text.
            editingFlag = false;
            graph = null;
            sdkCanvas.endDraw();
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

    @Override
    public void handZegoMsg(int eventType, Object... objects) {
        if (eventType == 2004) {
            checkAndDoneCreate();
        }
    }
}
