/*
 * Draws a straight segment between the shape's two stored points, shifted by the current
 * horizontal and vertical offsets; if both points coincide it draws a single dot so that a tap
 * with no drag still shows a mark.
 */
package com.zego.whiteboardplugin.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;

public class LineShape extends SimpleShape {
    public LineShape(long guid, Point start, Point stop) {
        super(guid, start, stop);
    }

    public LineShape(long guid, ZegoWhiteboardGraphicProperties property, Point start, Point stop) {
        super(guid, property, start, stop);
    }

    @Override
    public void draw() {
        // Nothing is drawn until both endpoints exist.
        if (this.start != null && this.stop != null) {
            if (this.start.x == this.stop.x && this.start.y == this.stop.y) {
                // Zero-length case: for example start (30,30) and stop (30,30) becomes one point
                // at (30 plus the horizontal offset, 30 plus the vertical offset).
                DrawTools.drawPoint(this.start.x + this.getOffsetH(), this.start.y + this.getOffsetV(), this.getPaint());
            } else {
                DrawTools.drawLine(this.start.x + this.getOffsetH(), this.start.y + this.getOffsetV(), this.stop.x + this.getOffsetH(), this.stop.y + this.getOffsetV(), this.getPaint());
            }
        }
    }
}
