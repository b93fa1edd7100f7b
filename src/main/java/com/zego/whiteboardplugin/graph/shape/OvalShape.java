/*
 * Draws an oval inside the box spanned by the two stored points, with both corners shifted by the
 * current horizontal and vertical offsets.
 */
package com.zego.whiteboardplugin.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;

public class OvalShape extends SimpleShape {
    public OvalShape(long guid, Point start, Point stop) {
        super(guid, start, stop);
    }

    public OvalShape(long guid, ZegoWhiteboardGraphicProperties property, Point start, Point stop) {
        super(guid, property, start, stop);
    }

    @Override
    public void draw() {
        // Nothing is drawn until both corners exist; coincident points still reach drawOval.
        if (this.start != null && this.stop != null) {
            DrawTools.drawOval(this.start.x + this.getOffsetH(), this.start.y + this.getOffsetV(), this.stop.x + this.getOffsetH(), this.stop.y + this.getOffsetV(), this.getPaint());
        }
    }
}
