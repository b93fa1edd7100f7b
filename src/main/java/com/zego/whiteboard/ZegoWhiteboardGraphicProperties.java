package com.zego.whiteboard;

import android.graphics.Point;

/**
 * Read-only: no setters, and only this package can construct it. pos() returns null if the
 * position was never filled in.
 */
public final class ZegoWhiteboardGraphicProperties {

    private int mSize;
    private Point mPos;
    private int mColor;
    private long mZOrder;
    private String mOperatorId;
    private String mOperatorName;

    ZegoWhiteboardGraphicProperties() {}

    /**
     * Returns the size of the graphic.
     */
    public int size() {
        return mSize;
    }

    /**
     * Returns the position of the graphic.
     */
    public Point pos() {
        return mPos;
    }

    /**
     * Returns the color of the graphic.
     */
    public int color() {
        return mColor;
    }

    public long zOrder() {
        return mZOrder;
    }

    public String operatorId() {
        return mOperatorId;
    }

    public String operatorName() {
        return mOperatorName;
    }

}
