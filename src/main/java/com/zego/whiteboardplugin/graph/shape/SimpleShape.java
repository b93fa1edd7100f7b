/*
 * Base for two-point shapes such as line, oval and rectangle. It stores a start and a stop point
 * and keeps a hit range around them. The range is the bounding box of the points, widened by a
 * padding taken from the paint's stroke width. Points given to the constructors or to update are
 * copied and shifted by getOffsetPoint(). A pending drag offset (offsetH, offsetV) is added when
 * drawing or reading the offset points. createdDone, which dragDone also calls, folds that offset
 * into the stored points, zeroes it and rebuilds the range.
 */
package com.zego.whiteboardplugin.graph.shape;

import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;
import com.zego.whiteboardplugin.graph.Graph;
import com.zego.whiteboardplugin.graph.core.GraphRange;

public abstract class SimpleShape extends Graph {
    private static final String TAG = "SimpleShape";

    /**
     * These are the shape's own instances: the constructors copy the caller's points, and setStop
     * and update change the stored points in place.
     */
    protected Point start, stop;

    public SimpleShape(long guid, Point start, Point stop) {
        // New Point objects are built here, so the caller's points are never altered.
        super(guid, -1L);


        this.start = new Point(start.x + this.getOffsetPoint().x, start.y + this.getOffsetPoint().y);
        this.stop = new Point(stop.x + this.getOffsetPoint().x, stop.y + this.getOffsetPoint().y);

        // createdDone at once clears this flag again, and it also builds the range from the copied
        // points.
        localEditingFlag = true;
        createdDone();
    }

    public SimpleShape(long guid, ZegoWhiteboardGraphicProperties property, Point start, Point stop) {
        super(guid, property.zOrder(), property.pos());
        // The paint must be set before createdDone, because createdDone reads its stroke width to
        // size the range padding.
        this.setPaint(DrawTools.createPaint(property));

        this.start = new Point(start.x + this.getOffsetPoint().x, start.y + this.getOffsetPoint().y);
        this.stop = new Point(stop.x + this.getOffsetPoint().x, stop.y + this.getOffsetPoint().y);

        createdDone();
    }

    private void checkAndOffsetPoint(Point start, Point stop) {
        int offset = (int) DrawTools.zego2px(1.0f);
        if (offset == 0) {
            offset = 1;
        }
        if (start.x == stop.x) {
            stop.offset(offset, 0);
        }
        if (start.y == stop.y) {
            stop.offset(0, offset);
        }
    }

    @Override
    public void createdDone() {
        // Folds the pending drag offset into both points, then zeroes it so that getOffsetStart,
        // getOffsetStop and later drawing do not add it a second time.
        localEditingFlag = false;

        start.offset(offsetH, offsetV);
        stop.offset(offsetH, offsetV);

        offsetH = 0;
        offsetV = 0;

        // The stroke width is in pixels; px2zego turns it into the unit used for the padding
        // below.
        float lineWidth = DrawTools.px2zego(getPaint().getStrokeWidth());

        if (this.range != null) {
            // The range is the bounding box of the two points, whatever their order. For example
            // start (50,10) and stop (20,40) gives left 20, top 10, right 50, bottom 40. An
            // existing range object is reused; otherwise a new one is created.
            range.set(Math.min(start.x, stop.x), Math.min(start.y, stop.y), Math.max(start.x, stop.x), Math.max(start.y, stop.y));
            range.padding = (int) DrawTools.zego2px(lineWidth / 2 + 5);
        } else {
            this.range = new GraphRange(Math.min(start.x, stop.x), Math.min(start.y, stop.y), Math.max(start.x, stop.x), Math.max(start.y, stop.y), lineWidth / 2 + 5);
        }
    }

    @Override
    public boolean checkGraphLegal() {
        // Coincident start and stop make the shape illegal, even though LineShape can still draw
        // such a shape as a dot.
        return !this.start.equals(this.stop);
    }

    @Override
    public void dragDone() {
        // Ending a drag commits the offset and rebuilds the range, exactly as ending creation
        // does.
        createdDone();
    }

    public Point getOffsetStart() {
        // Returns a fresh point that includes the pending drag offset, so callers cannot move the
        // shape through it.
        return new Point(this.start.x + offsetH, this.start.y + offsetV);
    }

    public Point getOffsetStop() {
        return new Point(this.stop.x + offsetH, this.stop.y + offsetV);
    }

    /**
     * Moves the stop point in place, for example while the user is still drawing. The range is not
     * rebuilt here; createdDone does that. If stop is null, the call is ignored.
     */
    public void setStop(int x, int y) {
        if (this.stop != null) {
            this.stop.set(x, y);
        }
    }

    public void update(Point start, Point stop) {
        // While the local-editing flag is set, incoming points are dropped and the shape keeps its
        // current geometry.
        if (localEditingFlag) {
            return;
        }

        // The new points get the same getOffsetPoint() shift as in the constructors, and they are
        // written into the existing Point objects.
        this.start.set(start.x + getOffsetPoint().x, start.y + getOffsetPoint().y);
        this.stop.set(stop.x + getOffsetPoint().x, stop.y + getOffsetPoint().y);

        createdDone();
    }

    public Point getStart() {
        // Returns the stored instance itself, so changing it moves the shape without rebuilding
        // its range.
        return this.start;
    }

    public Point getStop() {
        return this.stop;
    }
}
