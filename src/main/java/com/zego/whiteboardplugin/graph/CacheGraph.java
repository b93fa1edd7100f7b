/*
 * Holds a graph that already exists remotely and is only kept in the cache. It keeps only its id
 * and offset point, and passes INVALID_Z_ORDER so the current time becomes its Z order. The draw,
 * createdDone, checkGraphLegal and dragDone methods all throw IllegalStateException, so callers
 * must never treat it as a drawable graph.
 */
package com.zego.whiteboardplugin.graph;

import android.graphics.Point;

/**
 * 已经在远端存在的、暂时缓存的Graph，不支持绘制等操作。
 */
public class CacheGraph extends Graph {

    public CacheGraph(long id, Point offsetPoint) {
        super(id, INVALID_Z_ORDER, offsetPoint);
    }

    @Override
    public void draw() {
        throw new IllegalStateException("CacheGraph do not support draw");
    }

    @Override
    public void createdDone() {
        throw new IllegalStateException("CacheGraph do not support createdDone");
    }

    @Override
    public boolean checkGraphLegal() {
        throw new IllegalStateException("CacheGraph do not support checkGraphLegal");
    }

    @Override
    public void dragDone() {
        throw new IllegalStateException("CacheGraph do not support dragDone");
    }

    @Override
    public int getOffsetH() {
        return offsetH;
    }

    @Override
    public int getOffsetV() {
        return offsetV;
    }
}
