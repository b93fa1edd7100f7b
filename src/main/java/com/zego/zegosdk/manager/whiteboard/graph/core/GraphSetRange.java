/*
 * Grows one rectangle to cover several GraphRanges and moves it during a drag: offset() records a
 * pending shift that draw() applies, and dragDone() adds it to the edges and resets it to zero.
 */
package com.zego.zegosdk.manager.whiteboard.graph.core;

public class GraphSetRange extends GraphRange {


    private int offsetH;
    private int offsetV;

    public GraphSetRange(GraphRange range) {
        super(range.left, range.top, range.right, range.bottom, 0);
    }

    public void addRange(GraphRange range) {
        left = Math.min(left, range.left);
        top = Math.min(top, range.top);
        right = Math.max(right, range.right);
        bottom = Math.max(bottom, range.bottom);
    }


    /**
     * Replaces the pending shift rather than adding to it, so it holds the total since the last
     * dragDone().
     */
    public void offset(int l, int t) {
        offsetH = l;
        offsetV = t;
    }

    @Override
    public void draw() {
        draw(offsetH, offsetV);
    }

    public void dragDone() {

        left += offsetH;
        right += offsetH;
        top += offsetV;
        bottom += offsetV;
        offsetH = 0;
        offsetV = 0;
    }


}
