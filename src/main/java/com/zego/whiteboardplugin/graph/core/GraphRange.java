/*
 * Holds an integer hit box for a whiteboard graph. The constructors and set widen the given bounds
 * by a padding taken from DrawTools.zego2px. The copy constructor translates an existing box.
 * inRange, getRect and draw expose the box for hit testing and outlining.
 */
package com.zego.whiteboardplugin.graph.core;

import android.graphics.Rect;

import com.zego.whiteboardplugin.DrawTools;

public class GraphRange {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int padding;


    public GraphRange(int left, int top, int right, int bottom) {
        // Uses 5f as the padding argument.
        this(left, top, right, bottom, 5f);
    }

    public GraphRange(int left, int top, int right, int bottom, float dp) {
        // The padding is truncated to int, then subtracted from left and top and added to right
        // and bottom; with a padding of 4, bounds (10,10,50,50) become (6,6,54,54).
        this.padding = (int) DrawTools.zego2px(dp);
        this.left = left - padding;
        this.top = top - padding;
        this.right = right + padding;
        this.bottom = bottom + padding;
    }

    /**
     * Shifts the already padded box by (x, y) and keeps its padding without applying it again.
     */
    public GraphRange(GraphRange range, int x, int y) {
        this.padding = range.padding;
        this.left = range.left + x;
        this.top = range.top + y;
        this.right = range.right + x;
        this.bottom = range.bottom + y;
    }

    public boolean inRange(int x, int y) {
        // The comparisons are strict, so a point exactly on an edge counts as outside.
        return x > left && x < right && y > top && y < bottom;
    }

    public void draw(int offSetX, int offSetY) {
        DrawTools.drawRange(left + offSetX, top + offSetY, right + offSetX, bottom + offSetY);
    }

    public void draw() {
        draw(0, 0);
    }

    /**
     * Reapplies the stored padding, so callers pass unpadded bounds, as with the constructor.
     */
    public void set(int left, int top, int right, int bottom) {
        this.left = left - padding;
        this.top = top - padding;
        this.right = right + padding;
        this.bottom = bottom + padding;
    }

    public int getPadding() {
        return padding;
    }

    @Override
    public String toString() {
        return "GraphRange{" +
               "left=" + left +
               ", top=" + top +
               ", right=" + right +
               ", bottom=" + bottom +
               ", padding=" + padding +
               '}';
    }

    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}
