/*
 * Freehand pen stroke kept as a point list plus two Android Paths: path, and offsetPath, a copy
 * that draw uses and that offset refills shifted by the current drag. A local stroke starts from
 * its header point and grows through lineTo while localEditingFlag is true. createdDone then folds
 * any drag offset into the points and path, clears the offsets and computes the hit range. A
 * stroke built from remote properties starts with localEditingFlag false, so update may later
 * replace all of its points. A stroke whose points all coincide is drawn as a single dot.
 */
package com.zego.whiteboardplugin.graph;

import android.graphics.Path;
import android.graphics.Point;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;
import com.zego.whiteboardplugin.graph.core.GraphRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 画笔
 *
 */
public class PathGraph extends Graph {

    private List<Point> mPoints;
    private Path path; // 未加上偏移的path
    private Path offsetPath; // 加上偏移的path，用于绘制

    /**
     * Orders points by x so that calculateRange can find the left and right edges with
     * Collections.min and max; comparatorV does the same for top and bottom.
     */
    private Comparator<Point> comparatorH = new Comparator<Point>() {
        @Override
        public int compare(Point p1, Point p2) {
            return p1.x  - p2.x;
        }
    };

    private Comparator<Point> comparatorV = new Comparator<Point>() {
        @Override
        public int compare(Point p1, Point p2) {
            return p1.y  - p2.y;
        }
    };

    /**
     * 创建一个Path的头部，用于本地创建一个 “路径Path”
     *
     * @param header 路径的第一个点
     * @param ZOrder Z 坐标系。用于创建者自定义，用于排序。
     *
     */
    public PathGraph(long id, Point header, long ZOrder) {
        this(id, header, ZOrder, new Point(0, 0));
    }

    /**
     * Every constructor ends up here, and setPathHeader creates the point list and both paths, so
     * they exist before any lineTo call.
     */
    private PathGraph(long id, Point header, long ZOrder, Point offsetPoint) {
        super(id, ZOrder, offsetPoint);
        setPathHeader(header);
        localEditingFlag = true;
    }

    /**
     * 用于解析数据层保存下来的从远端返回的数据
     *
     * @param id 绘图元件对应的 “id“
     * @param header path第一个点
     * @param prop 样式
     */
    public PathGraph(long id, Point header, ZegoWhiteboardGraphicProperties prop) {
        // The Z order and position come from the remote properties and their paint replaces the
        // default; clearing localEditingFlag allows update to redraw this stroke.
        this(id, header, prop.zOrder(), prop.pos());
        setPaint(DrawTools.createPaint(prop));
        localEditingFlag = false;
    }

    /**
     * 增加一个点。
     *
     * 参数point是不带offsetPoint偏移量的
     *
     * @param point 点描述
     */
    public void lineTo(Point point) {
        // Each point is shifted by the offset point before it is stored, e.g. offset point (10,20)
        // and point (3,4) store (13,24); the moveTo after lineTo leaves the path's current
        // position at the new point.
        Point zegoPoint = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        mPoints.add(zegoPoint);
        path.lineTo(zegoPoint.x, zegoPoint.y);
        path.moveTo(zegoPoint.x, zegoPoint.y);
        // offsetPath is reset to an unshifted copy, so a drag offset applied earlier is not
        // visible again until the next offset call.
        offsetPath.set(path);
    }

    /**
     * Also returns true for a single point, because the loop then runs no iterations; it needs at
     * least one point, which setPathHeader always adds.
     */
    private boolean isSamePoint() {
        Point p = mPoints.get(0);
        for (int i = 1; i < mPoints.size(); ++i) {
            Point t = mPoints.get(i);
            if (!p.equals(t)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void draw() {
        // A stroke with no movement would be a zero-length path, so it is drawn as a dot at its
        // first point instead.
        if (isSamePoint()) {
            Point p = mPoints.get(0);
            DrawTools.drawPoint(p.x, p.y, getPaint());
        } else {
            DrawTools.drawPath(offsetPath, getPaint());
        }
    }

    @Override
    public void offset(int offsetH, int offsetV) {
        super.offset(offsetH, offsetV);
        // Writes the shifted copy into offsetPath and leaves path untouched, so repeated calls do
        // not pile up: each call shifts the base path by the absolute drag offset.
        path.offset(offsetH, offsetV, offsetPath);
    }

    @Override
    public void createdDone() {
        localEditingFlag = false;
        // Moves the path and every point by the drag, e.g. offset (5,-3) turns (13,24) into
        // (18,21); the offsets are then zeroed so the drag is not applied twice.
        if (offsetH != 0 || offsetV != 0) {
            path.offset(offsetH, offsetV);
            for (Point p : mPoints) {
                p.offset(offsetH, offsetV);
            }
            offsetH = 0;
            offsetV = 0;
        }
        calculateRange(mPoints);
    }

    private void calculateRange(List<Point> points) {
        // Collections.min and max throw NoSuchElementException on an empty list, so this method
        // needs at least one point.
        int left = Collections.min(points, comparatorH).x;
        int right = Collections.max(points, comparatorH).x;
        int top = Collections.min(points, comparatorV).y;
        int bottom = Collections.max(points, comparatorV).y;

        // The stroke width is converted from px and half of it plus 5 becomes the padding; the
        // first call passes that value to GraphRange directly, and later calls reuse the range and
        // store the value converted back through DrawTools.
        float w = DrawTools.px2zego(getPaint().getStrokeWidth());
        if (range != null) {
            range.set(left, top, right, bottom);
            range.padding = (int) DrawTools.zego2px(w / 2 + 5);
        } else {
            range = new GraphRange(left, top, right, bottom, w / 2 + 5);
        }
    }

    @Override
    public void dragDone() {
        // A finished drag is handled the same way as a finished creation: the offset is folded
        // into the points and the range is recomputed.
        createdDone();
    }

    /**
     * 去除先前绘制的Path，根据新的Path坐标系的数组绘制。只作用于非本地状态。
     *
     * @param points Path坐标系数组
     */
    public void update(Point[] points) {
        // A stroke that is still being drawn here ignores remote updates, so incoming data cannot
        // replace it.
        if (localEditingFlag) {
            return;
        }

        mPoints.clear();
        path.reset();
        for (int i = 0; i < points.length; ++i) {
            Point point = points[i];
            if (i == 0) {
                // The first point resets the list and both paths through setPathHeader, and each
                // later point goes through lineTo, so every point is shifted by the offset point;
                // an empty array leaves no points, and createdDone then throws in calculateRange.
                setPathHeader(point);
            } else {
                lineTo(point);
            }
        }
        createdDone();
    }

    private void setPathHeader(Point pathHeader) {
        if (null == mPoints) {
            mPoints = new ArrayList<>();
        } else {
            mPoints.clear();
        }

        if (null == path) {
            path = new Path();
        } else {
            path.reset();
        }

        if (null == offsetPath) {
            offsetPath = new Path();
        } else {
            offsetPath.reset();
        }

        // The header becomes a zero-length segment, so the path already contains the first point
        // before any lineTo call.
        Point zegoPoint = new Point(pathHeader.x + getOffsetPoint().x, pathHeader.y + getOffsetPoint().y);
        mPoints.add(zegoPoint);
        path.moveTo(zegoPoint.x, zegoPoint.y);
        path.lineTo(zegoPoint.x, zegoPoint.y);
        path.moveTo(zegoPoint.x, zegoPoint.y);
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

    @Override
    public boolean checkGraphLegal() {
        // Every stroke counts as legal, whatever its points.
        return true;
    }
}
