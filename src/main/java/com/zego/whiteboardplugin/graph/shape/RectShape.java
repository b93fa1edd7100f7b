/*
 * Draws a rectangle from the two stored corner points, shifted by the current horizontal and
 * vertical offsets; if the box has no width or no height it falls back to a line between the
 * points.
 */
package com.zego.whiteboardplugin.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;

public class RectShape extends SimpleShape {
    private static final String TAG = "RectShape";

    public RectShape(long guid, Point start, Point stop) {
        super(guid, start, stop);
    }

    public RectShape(long guid, ZegoWhiteboardGraphicProperties property, Point start, Point stop) {
        super(guid, property, start, stop);
    }

    @Override
    public void draw() {
        if (this.start != null && this.stop != null) {
            // A rectangle needs distinct x and distinct y. For example start (10,10) and stop
            // (10,50) has zero width, so the else branch draws a vertical line from (10,10) to
            // (10,50).
            if (this.start.x != this.stop.x && this.start.y != this.stop.y) {
                DrawTools.drawSquare(this.start.x + this.getOffsetH(), this.start.y + this.getOffsetV(), this.stop.x + this.getOffsetH(), this.stop.y + this.getOffsetV(), this.getPaint());
            } else {
                DrawTools.drawLine(this.start.x + this.getOffsetH(), this.start.y + this.getOffsetV(), this.stop.x + this.getOffsetH(), this.stop.y + this.getOffsetV(), this.getPaint());
            }
        }
    }
}
