/*
 * Holds the shared state of whiteboard shapes defined by a start and a stop point, which
 * subclasses draw. Both constructors copy the given points shifted by getOffsetPoint() and then
 * call createdDone. That step folds any pending horizontal and vertical offsets into the points,
 * clears them and rebuilds the hit range around the points. Ending a drag reruns the same step
 * through dragDone, and remote updates pass through update, which is ignored while a local edit is
 * flagged.
 */
package com.zego.zegosdk.manager.whiteboard.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;
import com.zego.zegosdk.manager.whiteboard.graph.core.GraphRange;

/**
 * 只有两点的图形
 */
public abstract class SimpleShape extends Graph {
    private static final String TAG = "SimpleShape";
    /**
     * Live points; getStart and getStop hand out these same objects, so changes made by a caller
     * move the shape.
     */
    protected Point start, stop;

    public SimpleShape(long id, Point start, Point stop) {
        super(id, -1L);
        this.start = new Point(start.x + getOffsetPoint().x, start.y + getOffsetPoint().y);
        this.stop = new Point(stop.x + getOffsetPoint().x, stop.y + getOffsetPoint().y);

        localEditingFlag = true;
        this.createdDone();
    }

    public SimpleShape(long id, ZegoWhiteboardGraphicProperties properties, Point start, Point stop) {
        // Takes z-order, position and paint from the given properties; the paint must be set
        // before createdDone, which reads its stroke width.
        super(id, properties.zOrder(), properties.pos());
        setPaint(DrawTools.createPaint(properties));
        this.start = new Point(start.x + getOffsetPoint().x, start.y + getOffsetPoint().y);
        this.stop = new Point(stop.x + getOffsetPoint().x, stop.y + getOffsetPoint().y);

        this.createdDone();
    }

    private void checkAndOffsetPoint(Point start, Point stop) {
        int offsetDistance = (int) DrawTools.zego2px(1.0F);
        if (offsetDistance == 0) offsetDistance = 1;
        if (start.x == stop.x) {
            stop.offset(offsetDistance, 0);
        }

        if (start.y == stop.y) {
            stop.offset(0, offsetDistance);
        }
    }

    @Override
    public void createdDone() {
        // Pending offsets are added to the points and then zeroed, so each offset is applied once
        // and a repeated call without a new drag changes nothing.
        localEditingFlag = false;
        start.offset(offsetH, offsetV);
        stop.offset(offsetH, offsetV);
        offsetH = 0;
        offsetV = 0;
        float lineWidth = DrawTools.px2zego(getPaint().getStrokeWidth());
        if (range != null) {
            // The range is the points' bounding box plus padding of 5 plus half the stroke width
            // in whiteboard units; e.g. a 4-unit stroke gives 7, converted to pixels when an
            // existing range is reset.
            range.set(Math.min(start.x, stop.x), Math.min(start.y, stop.y), Math.max(start.x, stop.x), Math.max(start.y, stop.y));
            range.padding = (int) DrawTools.zego2px((5 + lineWidth / 2.0f));
        } else {
            range = new GraphRange(Math.min(start.x, stop.x), Math.min(start.y, stop.y), Math.max(start.x, stop.x), Math.max(start.y, stop.y), 5 + lineWidth / 2.0f);
        }
    }

    @Override
    public boolean checkGraphLegal() {
        return !(start.equals(stop));
    }

    /**
     * Modes 8 and 16 compare the squared distance with 100, i.e. at least 10 px: (0,0)-(6,8) gives
     * 100 and passes, (0,0)-(3,4) gives 25 and fails. Other modes only reject coinciding points.
     */
    public boolean checkGraphLegal(int mode) {
        boolean samePoint = start.equals(stop);
        if (mode == 8 || mode == 16) {
            double distance = Math.pow(Math.abs(start.x - stop.x), 2) + Math.pow(Math.abs(start.y - stop.y), 2);
            return (distance >= 100);//至少10px
        } else {
            return !samePoint;
        }
    }

    @Override
    public void dragDone() {
        this.createdDone();
    }

    /**
     * Returns a new point with the not-yet-applied offset added, leaving start itself unchanged.
     */
    public Point getOffsetStart() {
        return new Point(start.x + offsetH, start.y + offsetV);
    }

    public Point getOffsetStop() {
        return new Point(stop.x + offsetH, stop.y + offsetV);
    }

    /**
     * Moves the stop point in place without rebuilding the range; that waits for createdDone or
     * dragDone. Does nothing when stop is null.
     */
    public void setStop(int x, int y) {
        if (stop != null) {
            stop.set(x, y);
        }
    }

    public void update(Point start, Point stop) {
        //本地编辑中忽略更新
        if (localEditingFlag) {
            return;
        }
        // Incoming points are shifted by getOffsetPoint() just as in the constructors, then the
        // range is rebuilt.
        this.start.set(start.x + getOffsetPoint().x, start.y + getOffsetPoint().y);
        this.stop.set(stop.x + getOffsetPoint().x, stop.y + getOffsetPoint().y);
        this.createdDone();
    }

    public Point getStart() {
        return start;
    }

    public Point getStop() {
        return stop;
    }

}
