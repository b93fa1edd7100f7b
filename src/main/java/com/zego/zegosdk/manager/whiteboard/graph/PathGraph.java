/*
 * A freehand stroke item. It keeps the stroke's points, already shifted by the position offset,
 * and mirrors them in an Android Path; offsetPath is the copy that gets drawn, shifted by any
 * pending drag. A stroke starts in setPathHeader and grows point by point through lineTo.
 * createdDone folds drag offsets into the points and the path, then takes the hit range from the
 * bounding box plus padding based on the stroke width. Strokes built from
 * ZegoWhiteboardGraphicProperties accept whole replacement through update. Locally drawn strokes
 * ignore update until they are finished. A stroke whose points all coincide is drawn as a dot.
 */
package com.zego.zegosdk.manager.whiteboard.graph;

import android.graphics.Path;
import android.graphics.Point;
import android.view.ViewConfiguration;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.manager.whiteboard.graph.core.GraphRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PathGraph extends Graph {

    /**
     * Filled with the first point by setPathHeader in every constructor; draw and calculateRange
     * read it.
     */
    private List<Point> mPoints;
    /**
     * path holds the settled stroke. offsetPath is what draw uses: it equals path, or path shifted
     * by the pending drag.
     */
    private Path path, offsetPath;
    private Comparator<Point> comparatorH = new Comparator<Point>() {
        @Override
        public int compare(Point o1, Point o2) {
            return o1.x - o2.x;
        }
    };
    private Comparator<Point> comparatorV = new Comparator<Point>() {
        @Override
        public int compare(Point o1, Point o2) {
            return o1.y - o2.y;
        }
    };


    @SuppressWarnings("unused")
    public PathGraph(long id, Point header, long zOrder) {
        this(id, header, zOrder, new Point(0, 0));
    }

    private PathGraph(long id, Point header, long zOrder, Point offsetPoint) {
        super(id,zOrder, offsetPoint);
        setPathHeader(header);
        // A stroke made with this constructor is being drawn locally, so update is ignored until
        // createdDone runs.
        localEditingFlag = true;
    }

    public PathGraph(long id, Point header, ZegoWhiteboardGraphicProperties info) {
        this(id, header, info.zOrder(), info.pos());
        setPaint(DrawTools.createPaint(info));
        // Reset after the delegated constructor marked the stroke as local, so strokes built from
        // properties accept update.
        localEditingFlag = false;
    }

    public void lineTo(Point point) {
        point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        mPoints.add(point);
        // Each point becomes its own segment, and offsetPath is recopied so that draw shows the
        // new point at once.
        path.lineTo(point.x, point.y);
        path.moveTo(point.x, point.y);
        offsetPath.set(path);
    }

    /**
     * True when every point equals the first one, including a one-point stroke; at least one point
     * must exist.
     */
    private boolean isSamePoint() {
        boolean sign = true;
        Point temp = mPoints.get(0);
        for (int i = 1; i < mPoints.size(); i++) {
            if (!temp.equals(mPoints.get(i))) {
                sign = false;
                break;
            }
        }
        return sign;
    }

    public void draw() {
        if (isSamePoint()) {
            Point point = mPoints.get(0);
            DrawTools.drawPoint(point.x, point.y, getPaint());
        } else
            DrawTools.drawPath(offsetPath, getPaint());
    }

    @Override
    public void offset(int h, int v) {
        super.offset(h, v);
        // Writes the shifted shape into offsetPath only; path and the points stay unmoved until
        // createdDone.
        path.offset(h, v, offsetPath);
    }

    @Override
    public void createdDone() {
        localEditingFlag = false;
        // For a drag of (20,-5), every point and the path shift by (20,-5) and the offsets return
        // to zero. offsetPath already holds the shifted shape, so it stays in step.
        if (offsetH != 0 || offsetV != 0) {
            path.offset(offsetH, offsetV);
            for (Point point : mPoints) {
                point.offset(offsetH, offsetV);
            }
            offsetH = 0;
            offsetV = 0;
        }
        calculateRange(mPoints);
    }

    private void calculateRange(List<Point> mList) {
        int left = Collections.min(mList, comparatorH).x;
        int right = Collections.max(mList, comparatorH).x;
        int top = Collections.min(mList, comparatorV).y;
        int bottom = Collections.max(mList, comparatorV).y;
        // Padding is 5 plus half the stroke width in the units px2zego returns; for example, a
        // width of 4 gives 7.
        float strokeWidth = DrawTools.px2zego(getPaint().getStrokeWidth());

        if (range != null) {
            range.set(left, top, right, bottom);
            range.padding = (int) (DrawTools.zego2px(5f + strokeWidth / 2f));
        } else
            range = new GraphRange(left, top, right, bottom, 5f + strokeWidth / 2f);
    }

    @Override
    public boolean checkGraphLegal() {
        // The stroke is illegal only when both its width and its height, minus twice the padding,
        // fall below the touch slop. A tiny dot is dropped, but a thin line in one direction is
        // kept.
        return !(Math.abs(range.right - range.left) - 2 * range.getPadding() < ViewConfiguration.getTouchSlop() && Math.abs(range.bottom - range.top) - 2 * range.getPadding() < ViewConfiguration.getTouchSlop());

    }

    public void dragDone() {
        createdDone();
    }

    /**
     * Replaces the whole stroke with new points, and is ignored while the stroke is drawn locally.
     * The first point becomes the header, the rest are joined in order, and the range is then
     * recomputed.
     */
    public void update(Point[] points) {
        if (localEditingFlag)
            return;
        mPoints.clear();
        path.reset();

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (i == 0)
                setPathHeader(point);
            else
                lineTo(point);
        }

        createdDone();
    }

    private void setPathHeader(Point point) {
        if (mPoints == null)
            mPoints = new ArrayList<>();
        else
            mPoints.clear();

        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        if (offsetPath == null) {
            offsetPath = new Path();
        } else {
            offsetPath.reset();
        }

        // Stored shifted by the position offset: a header of (10,10) with an offset of (100,0) is
        // stored as (110,10).
        point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        mPoints.add(point);

        // The start point is also added as a zero-length segment.
        path.moveTo(point.x, point.y);
        path.lineTo(point.x, point.y);
        path.moveTo(point.x, point.y);
        offsetPath.set(path);
    }

    @Override
    public String toString() {
        return "PathGraph{" +
                "mPoints=" + mPoints +
                ", path=" + path +
                ", offsetPath=" + offsetPath +
                ", comparatorH=" + comparatorH +
                ", comparatorV=" + comparatorV +
                '}';
    }
}
