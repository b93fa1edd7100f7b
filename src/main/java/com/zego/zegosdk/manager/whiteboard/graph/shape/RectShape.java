/*
 * Renders a two-point shape as a rectangle spanned by its start and stop corners, shifted by the
 * current offsets, once the ends are at least 10 px apart.
 */
package com.zego.zegosdk.manager.whiteboard.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.manager.whiteboard.DrawTools;

public class RectShape extends SimpleShape {
    private static final String TAG = "RectShape";

    public RectShape(long id, Point start, Point stop) {
        super(id, start, stop);
    }

    public RectShape(long id, ZegoWhiteboardGraphicProperties properties, Point start, Point stop) {
        super(id, properties, start, stop);
    }

    @Override
    public void draw() {
        if (start == null || stop == null || !checkGraphLegal(8)) {
            return;
        }
        // When the corners share an x or a y, the box has no area, so a segment is drawn instead;
        // e.g. (0,0)-(0,20) gives a vertical line.
        if (start.x == stop.x || start.y == stop.y) {
            DrawTools.drawLine(start.x + getOffsetH(), start.y + getOffsetV(), stop.x + getOffsetH(), stop.y + getOffsetV(), getPaint());
        } else {
            DrawTools.drawSquare(start.x + getOffsetH(), start.y + getOffsetV(), stop.x + getOffsetH(), stop.y + getOffsetV(), getPaint());
        }
    }

}
