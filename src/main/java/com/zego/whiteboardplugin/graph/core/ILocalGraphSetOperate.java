/*
 * Operations the whiteboard calls for local touches: adding, deleting and erasing graphs, box and
 * point selection, dragging the selection, and finding a text graph on double tap. Methods that
 * return ids report the affected graphs.
 */
package com.zego.whiteboardplugin.graph.core;

import com.zego.whiteboardplugin.graph.Graph;

public interface ILocalGraphSetOperate {

    /** 插入图形 */
    void putGraph(Graph graph);
    /** 删除图形 */
    long deleteGraph(long id);
    /** 图形擦除 */
    long erasureGraphs(int x, int y);

    /** 选择图形 */
    void selectShape(int left, int top, int right, int bottom);
    void selectDone();
    /** 取消选择 */
    void cancelSelected();
    /** 删除选中的图形 */
    long[] deleteSelected();
    boolean holdGraph(int x, int y);
    boolean checkSelection(int x, int y);
    long[] dragGraphs(int x, int y);
    void dragDone();
    Graph doubleTapGraph(int x, int y);

    Graph getGraph(long id);

}
