/*
 * Renders a two-point shape as a straight segment, falling back to a single dot when both ends
 * coincide, with the current horizontal and vertical offsets added to every coordinate at draw
 * time.
 */
package com.zego.zegosdk.manager.whiteboard.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.manager.whiteboard.DrawTools;

public class LineShape extends SimpleShape {
    public LineShape(long id, Point start, Point stop) {
        super(id, start, stop);
    }

    public LineShape(long id, ZegoWhiteboardGraphicProperties properties, Point start, Point stop) {
        super(id, properties, start, stop);
    }

    @Override
    public void draw() {
        if (start == null || stop == null) {
            return;
        }
        // Unlike the oval and rectangle, no minimum length is checked here, so a zero-length line
        // is still shown as a dot.
        if (start.x == stop.x && start.y == stop.y) {
            DrawTools.drawPoint(start.x + getOffsetH(), start.y + getOffsetV(), getPaint());
        } else {
            DrawTools.drawLine(start.x + getOffsetH(), start.y + getOffsetV(), stop.x + getOffsetH(), stop.y + getOffsetV(), getPaint());

        }
    }

}
