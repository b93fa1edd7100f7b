/*
 * Lists the updates arriving from the whiteboard SDK, each naming a graph by its graphic id:
 * creating or updating paths, text and shapes, moving a graph to a position, changing its zOrder,
 * and deleting one graph or clearing all. deleteGraph() is also declared by the local interface,
 * so one GraphSet method serves both.
 */
package com.zego.zegosdk.manager.whiteboard.graph.core;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;

/**
 * 来自sdk层数据操作接口
 */
public interface ISdkGraphSetOperate {


    void updatePath(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point[] points);


    void updateText(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point start, String text);


    void updateLine(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd);

    void updateRect(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd);


    void updateOval(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd);


    void moveGraph(long graphicId, Point point);


    void clearGraphs();

    long deleteGraph(long graphicId);

    void changeGraphZOrder(long graphicId, long ZOrder);


}
