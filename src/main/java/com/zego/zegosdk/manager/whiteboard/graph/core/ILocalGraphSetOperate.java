/*
 * Lists the operations driven by local touch input: box and point selection, dragging the
 * selection, erasing and deleting graphs, and double-tapping text. GraphSet implements it together
 * with the SDK interface.
 */
package com.zego.zegosdk.manager.whiteboard.graph.core;

import com.zego.zegosdk.manager.whiteboard.graph.Graph;

/**
 * 本地数据操作接口
 */
public interface ILocalGraphSetOperate {
    //图层状态
    void selectShape(int startX, int startY, int endX, int endY);

    void selectDone();

    void cancelSelected();


    //操作
    void putGraph(Graph graph);

    long deleteGraph(long graphicId);

    long[] deleteSelected();

    long erasureGraphs(int x, int y);

    boolean holdGraph(int x, int y);

    boolean checkSelection(int x, int y);

    long[] dragGraphs(int h, int v);

    Graph getGraph(long graphicId);

    void dragDone();


    Graph doubleTapGraph(int x, int y);
}
