/*
 * Keeps the whiteboard's graphs in one list and applies both local gestures and updates arriving
 * through the SDK interface to it. draw walks the list front to back and recomputes the bounding
 * box of selected graphs, which holdGraph later uses for hit tests. While a local drag is in
 * progress, SDK moves are queued in moveCaches and dragDone replays them. Most mutations end by
 * posting message 1004 through WBViewMsgSender.
 */
package com.zego.whiteboardplugin.graph.core;

import android.graphics.Point;
import android.graphics.Rect;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;
import com.zego.whiteboardplugin.WBViewMsgSender;
import com.zego.whiteboardplugin.graph.CacheGraph;
import com.zego.whiteboardplugin.graph.Graph;
import com.zego.whiteboardplugin.graph.PathGraph;
import com.zego.whiteboardplugin.graph.TextGraph;
import com.zego.whiteboardplugin.graph.shape.ShapeFactory;
import com.zego.whiteboardplugin.graph.shape.SimpleShape;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GraphSet implements ILocalGraphSetOperate, ISdkGraphSetOperate {

    private static final String TAG = "GraphSet";
    private static final boolean DEBUG = false;


    /**
     * addAndSortGraph keeps this list ordered by z-order, then by id, and graphs are drawn in list
     * order; putGraph appends at the end instead.
     */
    private List<Graph> mGraphs;
    /**
     * Holds SDK moves received while isDragging is true; dragDone replays them and then clears the
     * list.
     */
    private List<CacheGraph> moveCaches;

    /**
     * Holds the normalized rubber-band box from selectShape and is empty when no box selection is
     * shown.
     */
    private Rect mSelectTrackingRect;
    /**
     * Scratch rect reused for each graph's shifted range inside selectShape.
     */
    private Rect mGraphIntersectCheckRect;
    /**
     * Holds the union of the selected graphs' shifted ranges as of the last draw, and is empty
     * when nothing is selected.
     */
    private Rect mSelectedGraphRangeRect;

    private boolean isDragging = false;


    public GraphSet() {
        mSelectTrackingRect = new Rect();
        mGraphIntersectCheckRect = new Rect();
        mSelectedGraphRangeRect = new Rect();

        mGraphs = new LinkedList<>();
        moveCaches = new ArrayList<>();
    }


    public List<Graph> getGraphs() {
        return mGraphs;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    public void draw() {
        // The bounds start at opposite extremes so that the first selected graph sets all four.
        int tempSelectedMinX = Integer.MAX_VALUE;
        int tempSelectedMinY = Integer.MAX_VALUE;
        int tempSelectedMaxX = Integer.MIN_VALUE;
        int tempSelectedMaxY = Integer.MIN_VALUE;
        boolean hasSelected = false;
        for (Graph graph : mGraphs) {
            graph.draw();

            //刷新选中区域， 选中的所有图形，最大最小 x y 点，就是选中的区域
            if (graph.isSelected()) {
                hasSelected = true;
                GraphRange range = graph.getRange();

                // Ranges are stored unshifted, and adding the graph's offsets gives the on-screen
                // position.
                tempSelectedMinX = Math.min(tempSelectedMinX, range.left + graph.getOffsetH());
                tempSelectedMinY = Math.min(tempSelectedMinY, range.top + graph.getOffsetV());

                tempSelectedMaxX = Math.max(tempSelectedMaxX, range.right + graph.getOffsetH());
                tempSelectedMaxY = Math.max(tempSelectedMaxY, range.bottom + graph.getOffsetV());
            }
        }

        if (hasSelected) {
            mSelectedGraphRangeRect.set(tempSelectedMinX, tempSelectedMinY, tempSelectedMaxX, tempSelectedMaxY);
            DrawTools.drawRange(tempSelectedMinX, tempSelectedMinY, tempSelectedMaxX, tempSelectedMaxY);
        } else {
            // Cleared so that holdGraph stops matching a stale area once nothing is selected.
            mSelectedGraphRangeRect.setEmpty();
        }

        // 绘制选择框
        if (!mSelectTrackingRect.isEmpty()) {
            DrawTools.drawRange(mSelectTrackingRect);
        }
    }


    @Override
    public void putGraph(Graph graph) {
        // Graphs without a positive id are not stored, but the redraw message is still sent.
        if (graph != null && graph.getId() > 0) {
            mGraphs.add(graph);
        }
        WBViewMsgSender.getInstance().send(1004);
    }

    @Override
    public long deleteGraph(long id) {
        // Removes only the first graph with this id, and returns the id whether or not a graph was
        // found.
        Iterator<Graph> it = mGraphs.iterator();
        while (it.hasNext()) {
            Graph graph = it.next();
            if (graph.getId() == id) {
                it.remove();
                break;
            }
        }
        requestRedraw();
        return id;
    }

    @Override
    public long erasureGraphs(int x, int y) {
        // Removes the first graph in list order whose hold test matches and returns its id, or -1
        // if none matches; no redraw is posted here.
        Iterator<Graph> it = mGraphs.iterator();
        while (it.hasNext()) {
            Graph graph = it.next();
            if (graph.hold(x, y)) {
                long id = graph.getId();
                it.remove();
                return id;
            }
        }
        return -1;
    }

    @Override
    public void clearGraphs() {
        mGraphs.clear();
        WBViewMsgSender.getInstance().send(1004);
    }

    @Override
    public void selectShape(int left, int top, int right, int bottom) {
        // Normalizes the corners so a drag in any direction works; for example, (50,80,10,20)
        // becomes (10,20,50,80).
        int l = Math.min(left, right);
        int t = Math.min(top, bottom);
        int r = Math.max(left, right);
        int b = Math.max(top, bottom);
        mSelectTrackingRect.set(l, t, r, b);
        for (Graph graph : mGraphs) {
            GraphRange range = graph.getRange();
            mGraphIntersectCheckRect.set(
                    range.left + graph.getOffsetH(),
                    range.top + graph.getOffsetV(),
                    range.right + graph.getOffsetH(),
                    range.bottom + graph.getOffsetV()
            );
            // Every graph's flag is recomputed, so graphs that leave the box become deselected.
            graph.setSelected(Rect.intersects(mSelectTrackingRect, mGraphIntersectCheckRect));
        }
    }

    @Override
    public void selectDone() {
        // Hides the rubber band but leaves each graph's selection flag as it is.
        mSelectTrackingRect.setEmpty();
    }

    @Override
    public void cancelSelected() {
        mSelectTrackingRect.setEmpty();
        mSelectedGraphRangeRect.setEmpty();
        for (Graph graph : mGraphs) {
            graph.setSelected(false);
        }
    }

    @Override
    public long[] deleteSelected() {
        // Collects the ids of the removed graphs for the caller to report; the array is empty when
        // nothing was selected.
        List<Long> ids = new ArrayList<>();
        Iterator<Graph> it = mGraphs.iterator();
        while (it.hasNext()) {
            Graph graph = it.next();
            if (graph.isSelected()) {
                ids.add(graph.getId());
                it.remove();
            }
        }

        WBViewMsgSender.getInstance().send(1004);

        long[] idArray = new long[ids.size()];
        int index = 0;
        for (Long id : ids) {
            idArray[index++] = id;
        }
        return idArray;
    }

    @Override
    public boolean holdGraph(int x, int y) {
        // Relies on the rectangle computed by the last draw, so a touch inside it keeps the
        // current selection for dragging.
        if (mSelectedGraphRangeRect.contains(x, y)) {
            return true;
        } else {
            // Otherwise the selection is dropped and the graph under the point, if there is one,
            // becomes the only selected graph.
            cancelSelected();
            return checkSelection(x, y);
        }
    }


    @Override
    public boolean checkSelection(int x, int y) {
        Iterator<Graph> it = mGraphs.iterator();
        while (it.hasNext()) {
            Graph graph = it.next();
            // The point is shifted back by the graph's offset into the range's own coordinates;
            // the first match in list order, which is the lowest z-order, wins.
            if (graph.getRange().getRect().contains(x - graph.getOffsetH(), y - graph.getOffsetV())) {
                graph.setSelected(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public long[] dragGraphs(int x, int y) {
        // Set before offsetting so that SDK moves arriving during the drag are cached instead of
        // applied.
        isDragging = true;
        List<Long> ids = new ArrayList<>();
        for (Graph graph : mGraphs) {
            if (graph.isSelected()) {
                // Each selected graph moves by the same (x, y), and its id is returned for
                // syncing.
                graph.offset(x, y);
                graph.createdDone();
                ids.add(graph.getId());
            }
        }
        long[] idArray = new long[ids.size()];
        int index = 0;
        for (Long id : ids) {
            idArray[index++] = id;
        }
        return idArray;
    }

    @Override
    public void dragDone() {
        // The local drag is committed before the cached SDK moves are replayed, so the remote
        // positions are applied last.
        isDragging = false;
        for (Graph graph : mGraphs) {
            if (graph.isSelected()) {
                graph.dragDone();
            }
        }
        if (moveCaches.size() > 0) {
            for (CacheGraph moveCache : moveCaches) {
                Graph graph = null;
                for (int i = 0; i < mGraphs.size(); i++) {
                    Graph g = mGraphs.get(i);
                    if (g.getId() == moveCache.getId()){
                        graph = g;
                        break;
                    }
                }
                if (graph != null) {
                    // Computes the delta from the graph's current offset point to the cached one;
                    // a cached (30,10) against a current (20,10) gives (10,0).
                    int offsetX = moveCache.getOffsetPoint().x - graph.getOffsetPoint().x;
                    int offsetY = moveCache.getOffsetPoint().y - graph.getOffsetPoint().y;
                    graph.offset(offsetX, offsetY);
                    graph.dragDone();
                    // The offset point is moved separately so that it equals the target for later
                    // moves.
                    graph.getOffsetPoint().offset(offsetX, offsetY);
                }
            }
        }
        moveCaches.clear();

    }

    @Override
    public Graph doubleTapGraph(int x, int y) {
        Logger.printLog(TAG, "doubleTapGraph: "+x+","+y);
        for (Graph graph : mGraphs) {
            // Only text graphs respond, and the hit graph is deselected before it is returned.
            if (graph instanceof TextGraph) {
                if (graph.hold(x, y)) {
                    graph.setSelected(false);
                    return graph;
                }
            }
        }
        return null;
    }

    @Override
    public void updatePath(ZegoWhiteboardGraphicProperties properties, long graphId, Point[] points) {
        PathGraph pathGraph = null;
        Graph graph = null;
        // The loop has no break, so if ids repeat, the last match is used.
        for (int i = 0, size = mGraphs.size(); i < size; i++) {
                Graph g = mGraphs.get(i);
                if (g.getId() == graphId) {
                    graph = g;
                }
        }
        if (graph instanceof PathGraph) {
            // 1.update offset point
            graph.setOffsetPoint(properties.pos());
            pathGraph = (PathGraph) graph;
            // 2.update points
            pathGraph.update(points);
            // Only graphs with a positive id are re-sorted under their new z-order; removing and
            // then reinserting keeps the list ordered.
            if (graph.getId() > 0) {
                graph.setZOrder(properties.zOrder());
                mGraphs.remove(graph);
                addAndSortGraph(graph);
            }
        } else {
            if (graph == null) {
                // For an unknown id, a new path is built: the first point starts it and the rest
                // extend it. An empty array creates nothing.
                for (int i = 0, length = points.length; i < length; i++) {
                    if (i == 0) {
                        pathGraph = new PathGraph(graphId, new Point(points[i]), properties);
                    } else {
                        pathGraph.lineTo(new Point(points[i]));
                    }
                }
                if (pathGraph != null) {
                    pathGraph.createdDone();
                    addAndSortGraph(pathGraph);
                }
            }
        }
        requestRedraw();
    }

    @Override
    public void updateText(ZegoWhiteboardGraphicProperties properties, long graphId, Point point, String text) {
        Graph graph = null;
        for (Graph g : mGraphs) {
            if (g.getId() == graphId) {
                graph = g;
            }
        }
        if (graph instanceof TextGraph) {
            // The new offset point is the reported position minus the graph's current offsets.
            graph.setOffsetPoint(new Point(
                    properties.pos().x - graph.getOffsetH(),
                    properties.pos().y - graph.getOffsetV())
            );
            ((TextGraph) graph).update(point, text);
            if (graph.getId() > 0) {
                graph.setZOrder(properties.zOrder());
                mGraphs.remove(graph);
                addAndSortGraph(graph);
            }
        } else if (graph == null) {
            // An unknown id creates a new text graph at its sorted position.
            TextGraph textGraph = new TextGraph(graphId, properties, point, text);
            addAndSortGraph(textGraph);
        }

        requestRedraw();
    }

    @Override
    public void updateLine(ZegoWhiteboardGraphicProperties properties, long graphId, Point start, Point end) {
        updateShape(properties, graphId, start, end, 4);
        requestRedraw();
    }

    @Override
    public void updateRect(ZegoWhiteboardGraphicProperties properties, long graphId, Point start, Point end) {
        // a degenerate rectangle is drawn as a line
        if (start.x == end.x || start.y == end.y) {
            updateShape(properties, graphId, start, end, 4);
        } else {
            updateShape(properties, graphId, start, end, 8);
        }
        requestRedraw();
    }

    @Override
    public void updateOval(ZegoWhiteboardGraphicProperties properties, long graphId, Point start, Point end) {
        updateShape(properties, graphId, start, end, 16);
        requestRedraw();
    }

    private void updateShape(
            ZegoWhiteboardGraphicProperties properties,
            long graphId,
            Point start,
            Point end,
            int type) {
        Graph graph = null;
        for (Graph g : mGraphs) {
            if (g.getId() == graphId) {
                graph = g;
            }
        }
        // An existing shape takes the new position and endpoints; otherwise ShapeFactory builds a
        // shape from the type code.
        if (graph instanceof SimpleShape) {
            graph.setOffsetPoint(properties.pos());
            ((SimpleShape) graph).update(start, end);
            if (graph.getId() > 0) {
                graph.setZOrder(properties.zOrder());
                mGraphs.remove(graph);
                addAndSortGraph(graph);
            }
        } else {
            Graph shape = ShapeFactory.newShape(
                    type,
                    graphId,
                    properties,
                    start,
                    end);
            shape.setOffsetPoint(properties.pos());
            ((SimpleShape) shape).update(start, end);
            addAndSortGraph(shape);
        }
        requestRedraw();
    }


    @Override
    public void moveGraph(long id, Point offset) {
        // During a local drag the move is only queued, with no redraw, and dragDone applies it
        // later.
        if (isDragging) {
            moveCaches.add(new CacheGraph(id, offset));
            return;
        }
        for (Graph graph : mGraphs) {
            if (graph.getId() == id) {
                // Converts the absolute offset into a delta from the current offset point; a
                // target of (40,25) from (10,5) moves the graph by (30,20).
                int offsetX = offset.x - graph.getOffsetPoint().x;
                int offsetY = offset.y - graph.getOffsetPoint().y;
                graph.offset(offsetX, offsetY);
                graph.dragDone();
                graph.getOffsetPoint().offset(offsetX, offsetY);
                break;
            }
        }
        requestRedraw();
    }

    @Override
    public void changeGraphZOrder(long id, long zOrder) {
        Graph target = null;
        for (Graph g : mGraphs) {
            if (g.getId() == id) {
                target = g;
                break;
            }
        }
        if (target != null) {
            target.setZOrder(zOrder);
            // Removing and reinserting places the graph at the position for its new z-order.
            mGraphs.remove(target);
            addAndSortGraph(target);
        }
        requestRedraw();
    }

    private void requestRedraw() {
        requestRedraw(null);
    }

    private void requestRedraw(Rect rect) {
        WBViewMsgSender.getInstance().send(1004, rect);
    }

    @Override
    public Graph getGraph(long id) {
        for (Graph graph : mGraphs) {
            // Returns the graph only while it is selected, and null otherwise.
            if (graph.getId() == id && graph.isSelected()) {
                return graph;
            }
        }
        return null;
    }


    /** 有序插入  */
    private void addAndSortGraph(Graph graph) {
        // Scans from the end and inserts after the last graph that has a lower z-order, or an
        // equal z-order and a lower id. For example, z-orders [1,3,5] with a new 4 stop at 3 and
        // give [1,3,4,5]. If no graph qualifies, the new graph goes to the front.
        long id = graph.getId();
        long zOrder = graph.getZOrder();
        boolean added = false;
        for (int i = mGraphs.size() - 1; i >= 0; i--) {
            Graph g = mGraphs.get(i);
            long gid = g.getId();
            long gOrder = g.getZOrder();
            if (gOrder < zOrder) {
                mGraphs.add(i + 1, graph);
                added = true;
                break;
            } else if (gOrder == zOrder && gid < id) {
                mGraphs.add(i + 1, graph);
                added = true;
                break;
            }
        }
        if (!added) {
            mGraphs.add(0, graph);
        }
    }
}
