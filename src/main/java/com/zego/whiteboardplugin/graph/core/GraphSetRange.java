/*
 * Grows a bounding box to cover several graph ranges. The box can be drawn at a pending drag
 * offset until dragDone folds that offset into its bounds.
 */
package com.zego.whiteboardplugin.graph.core;

public class GraphSetRange extends GraphRange {

    private int offsetH;
    private int offsetV;

    public GraphSetRange(GraphRange range) {
        // Copies the source's already padded bounds and passes 0 for further padding.
        super(range.left, range.top, range.right, range.bottom, 0);
    }

    public void addRange(GraphRange range) {
        left = Math.min(left, range.left);
        top = Math.min(top, range.top);
        right = Math.max(right, range.right);
        bottom = Math.max(bottom, range.bottom);
    }

    public void offset(int h, int v) {
        // Replaces the pending offset rather than adding to it.
        offsetH = h;
        offsetV = v;
    }


    @Override
    public void draw() {
        draw(offsetH, offsetV);
    }

    public void dragDone() {
        // For example, bounds (0,0,20,20) with offset (5,-3) become (5,-3,25,17), and the offset
        // resets to zero.
        left += offsetH;
        right += offsetH;
        top += offsetV;
        bottom += offsetV;
        offsetH = 0;
        offsetV = 0;
    }
}
