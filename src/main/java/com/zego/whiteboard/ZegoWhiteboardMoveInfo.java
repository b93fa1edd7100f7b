/*
 * Pairs a graphic ID with its target position for ZegoWhiteboardCanvas.moveItems; the fields have
 * setters only, and the ID defaults to 0.
 */
package com.zego.whiteboard;

import android.graphics.Point;

public final class ZegoWhiteboardMoveInfo {
    public ZegoWhiteboardMoveInfo() {

    }

    public ZegoWhiteboardMoveInfo(long graphicId, Point pos) {
        this.mGraphicId = graphicId;
        this.mPos = pos;
    }

    private long mGraphicId = 0;
    /**
     * Null until set.
     */
    private Point mPos;

    public void setGraphicId(long graphicId) {
        this.mGraphicId = graphicId;
    }

    public void setPos(Point pos) {
        this.mPos = pos;
    }

}
