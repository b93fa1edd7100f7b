/*
 * A Graph that only carries an id, a position offset and the drag offsets, with its stacking order
 * taken from the current time. Drawing, finishing, legality checks and dragDone each throw
 * IllegalStateException, so the item can be read but never drawn or completed.
 */
package com.zego.zegosdk.manager.whiteboard.graph;

import android.graphics.Point;

public class CacheGraph extends Graph {

    public CacheGraph(long id, Point offsetPoint) {
        super(id,INVALID_Z_ORDER, offsetPoint);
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

    public int getOffsetH() {
        return offsetH;
    }

    public int getOffsetV() {
        return offsetV;
    }
}
