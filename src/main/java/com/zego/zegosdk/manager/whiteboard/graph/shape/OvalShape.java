/*
 * Renders a two-point shape as an oval bounded by its start and stop corners, shifted by the
 * current offsets when drawn.
 */
package com.zego.zegosdk.manager.whiteboard.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.manager.whiteboard.DrawTools;

public class OvalShape extends SimpleShape {

    public OvalShape(long id, Point start, Point stop) {
        super(id, start, stop);
    }

    public OvalShape(long id, ZegoWhiteboardGraphicProperties properties, Point start, Point stop) {
        super(id, properties, start, stop);
    }

    @Override
    public void draw() {
        // Mode 8 requires the ends to be at least 10 px apart, so a tiny drag draws nothing; e.g.
        // (0,0)-(6,8) passes exactly.
        if (start == null || stop == null || !checkGraphLegal(8)) {
            return;
        }
        DrawTools.drawOval(start.x + getOffsetH(), start.y + getOffsetV(), stop.x + getOffsetH(), stop.y + getOffsetV(), getPaint());
    }
}
