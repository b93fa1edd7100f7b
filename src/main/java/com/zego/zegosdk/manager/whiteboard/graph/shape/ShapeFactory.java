package com.zego.zegosdk.manager.whiteboard.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;

/**
 * Builds the two-point shape for a whiteboard graph type: 4 line, 8 rectangle, 16 ellipse.
 * Other types give null.
 */
public class ShapeFactory {

    private ShapeFactory() {
    }

    /**
     * A shape drawn locally, with the current paint.
     */
    public static SimpleShape newShape(int type, long id, Point start, Point stop) {
        switch (type) {
            case 4:
                return new LineShape(id, start, stop);
            case 8:
                return new RectShape(id, start, stop);
            case 16:
                return new OvalShape(id, start, stop);
            default:
                return null;
        }
    }

    /**
     * A shape reported by the SDK, with its paint, z-order and offset from the properties.
     */
    public static SimpleShape newShape(int type, long id, ZegoWhiteboardGraphicProperties properties, Point start, Point stop) {
        switch (type) {
            case 4:
                return new LineShape(id, properties, start, stop);
            case 8:
                return new RectShape(id, properties, start, stop);
            case 16:
                return new OvalShape(id, properties, start, stop);
            default:
                return null;
        }
    }
}
