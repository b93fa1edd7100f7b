/*
 * Operations applied when graph changes arrive through the whiteboard SDK: creating or updating
 * paths, text, lines, rectangles and ovals by id with their properties, and moving, deleting,
 * clearing or re-ordering graphs.
 */
package com.zego.whiteboardplugin.graph.core;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;

public interface ISdkGraphSetOperate {

    void updatePath(ZegoWhiteboardGraphicProperties properties, long graphId, Point[] points);
    void updateText(ZegoWhiteboardGraphicProperties properties, long graphId, Point point, String title);
    void updateLine(ZegoWhiteboardGraphicProperties properties, long graphId, Point start, Point end);
    void updateRect(ZegoWhiteboardGraphicProperties properties, long graphId, Point start, Point end);
    void updateOval(ZegoWhiteboardGraphicProperties properties, long graphId, Point start, Point end);

    /**
     * The offset is an absolute position, which GraphSet turns into a delta from the graph's
     * current offset point.
     */
    void moveGraph(long id, Point offset);
    long deleteGraph(long id);
    void clearGraphs();
    void changeGraphZOrder(long id, long zOrder);

}
