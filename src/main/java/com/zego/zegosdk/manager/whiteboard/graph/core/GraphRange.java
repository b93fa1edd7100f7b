/*
 * Holds a rectangle grown by a padding on every side, plus a second rectangle for eraser hits that
 * is widened further when the shape is thin, and answers whether a point falls inside either one.
 * The constructors and set() recompute both rectangles together, so the eraser bounds follow the
 * latest edges.
 */
package com.zego.zegosdk.manager.whiteboard.graph.core;

import android.graphics.Rect;

import com.zego.zegosdk.manager.whiteboard.DrawTools;

public class GraphRange {
    private static final String TAG = "GraphRange";
    /**
     * Margin added on each side of a thin axis for erasing, converted to pixels once when the
     * class is initialised.
     */
    private static final int EXPAND_WIDTH = (int) DrawTools.zego2px(10);
    public int left, top, bottom, right;
    public int leftForErase, rightForErase, bottomForErase, topForErase;
    public int padding;

    public GraphRange(int l, int t, int r, int b) {
        this(l, t, r, b, 5);
    }

    /**
     * The padding argument goes through zego2px and the pixel result is stored, so set() later
     * reuses that pixel value without converting again.
     */
    public GraphRange(int l, int t, int r, int b, float padding) {
        this.padding = (int) DrawTools.zego2px(padding);
        left = (int) (l - this.padding);
        top = (int) (t - this.padding);
        right = (int) (r + this.padding);
        bottom = (int) (b + this.padding);
        setRangeForErase();
    }

    /**
     * Each axis is checked on its own: one shorter than twice EXPAND_WIDTH is widened by
     * EXPAND_WIDTH on both sides. For example, with EXPAND_WIDTH of 20 px, a range 30 px wide
     * becomes 70 px wide for erasing, while one 60 px wide keeps its edges.
     */
    private void setRangeForErase() {
        if (right - left < EXPAND_WIDTH * 2) {
            leftForErase = left - EXPAND_WIDTH;
            rightForErase = right + EXPAND_WIDTH;
        } else {
            leftForErase = left;
            rightForErase = right;
        }
        if (bottom - top < EXPAND_WIDTH * 2) {
            topForErase = top - EXPAND_WIDTH;
            bottomForErase = bottom + EXPAND_WIDTH;
        } else {
            topForErase = top;
            bottomForErase = bottom;
        }
    }

    public GraphRange(GraphRange range, int h, int v) {
        // Padding 0 keeps the already padded edges as they are; the copy keeps the pixel padding.
        this(range.left + h, range.top + v, range.right + h, range.bottom + v, 0);
        padding = range.padding;
    }

    /**
     * The comparisons are strict, so a point lying exactly on an edge counts as outside.
     */
    public boolean inRange(int x, int y) {
        return (x > left && x < right && y > top && y < bottom);
    }

    public boolean inRangeForErase(int x, int y) {
        return (x > leftForErase && x < rightForErase && y > topForErase && y < bottomForErase);
    }

    public void draw(int h, int v) {
        DrawTools.drawRange(left + h, top + v, right + h, bottom + v);
    }

    public void draw() {
        draw(0, 0);
    }

    /**
     * Applies the stored pixel padding directly, unlike the constructors, which convert their
     * padding argument first.
     */
    public void set(int l, int t, int r, int b) {
        left = l - padding;
        top = t - padding;
        right = r + padding;
        bottom = b + padding;
        setRangeForErase();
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

    /**
     * Rect.contains takes the left and top edges as inside but the right and bottom edges as
     * outside, which differs slightly from inRange().
     */
    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}
