/*
 * Keeps the whiteboard's graphs in one list ordered by zOrder and then id, and serves two callers:
 * local touch handling (selecting, dragging, erasing, deleting) and updates from the whiteboard
 * SDK keyed by graphic id. draw() renders the list in order and records the bounds of the current
 * selection, which holdGraph() later tests, so a press only keeps the selection if draw() has run
 * since the selection changed. A drag calls dragGraphs() repeatedly and then dragDone(). While
 * isDragging is set, moveGraph() only queues SDK moves in moveCaches, and dragDone() applies them
 * after committing the local drag.
 */
package com.zego.zegosdk.manager.whiteboard.graph.core;

import android.graphics.Point;
import android.graphics.Rect;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.manager.whiteboard.graph.CacheGraph;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;
import com.zego.zegosdk.manager.whiteboard.graph.PathGraph;
import com.zego.zegosdk.manager.whiteboard.graph.TextGraph;
import com.zego.zegosdk.manager.whiteboard.graph.shape.ShapeFactory;
import com.zego.zegosdk.manager.whiteboard.graph.shape.SimpleShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GraphSet implements ILocalGraphSetOperate, ISdkGraphSetOperate {
    private static final String TAG = "GraphSet";
    private static final boolean DEBUG = false;
    //图层
    private List<Graph> mGraphs;

    //图层缓存
    private List<CacheGraph> moveCaches;

    /**
     * Set by dragGraphs() or setDragging() and cleared by dragDone(); while it is true,
     * moveGraph() queues moves instead of applying them.
     */
    private boolean isDragging = false;
    //选择跟踪矩阵（选择选取移动范围时）
    private Rect mSelectTrackingRect;
    //图层是否在选择范围的矩阵
    private Rect mGraphIntersectCheckRect;
    //已被选择图层的范围矩阵
    private Rect mSelectedGraphRangeRect;

    public GraphSet() {
        mSelectTrackingRect = new Rect();
        mGraphIntersectCheckRect = new Rect();
        mSelectedGraphRangeRect = new Rect();
        mGraphs = new LinkedList<>();
        moveCaches = new ArrayList<>();
    }


    /**
     * Returns the internal list itself, so changes made through it act on this set directly.
     */
    public List<Graph> getGraphs() {
        return mGraphs;

    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    /**
     * Graphs are drawn in list order, so later entries paint over earlier ones, and the selection
     * box and any box-selection tracking rectangle are drawn on top of all graphs.
     */
    public void draw() {

        // Starting from inverted extremes lets the first selected graph's edges replace them
        // through min and max.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        boolean hasSelected = false;

        for (Graph graph : mGraphs) {
            graph.draw();
            if (graph.isSelected()) {
                hasSelected = true;
                GraphRange range = graph.getRange();
                // Each range is shifted by its graph's offsets before the union; for example
                // ranges (0,0,10,10) with offset (5,0) and (20,20,30,40) with no offset give the
                // box (5,0,30,40).
                left = Math.min(left, range.left + graph.getOffsetH());
                top = Math.min(top, range.top + graph.getOffsetV());
                right = Math.max(right, range.right + graph.getOffsetH());
                bottom = Math.max(bottom, range.bottom + graph.getOffsetV());
            }

        }
        // The union is kept for holdGraph(); with no selection it is emptied so holdGraph() cannot
        // match a stale box.
        if (hasSelected) {
            mSelectedGraphRangeRect.set(left, top, right, bottom);
            DrawTools.drawRange(left, top, right, bottom);
        } else {
            mSelectedGraphRangeRect.setEmpty();
        }
        if (!mSelectTrackingRect.isEmpty()) {
            DrawTools.drawRange(mSelectTrackingRect);
        }

    }

    //指示容器增加图层 外部
    @Override
    public void putGraph(Graph graph) {

        // Only graphs with a positive id are stored, and they are appended without the zOrder sort
        // used for SDK updates; message 11004 is sent even when the graph is rejected.
        if (graph != null && graph.getId() > 0) {
            mGraphs.add(graph);
        }
        ZegoMsgSender.getInstance().send(11004);
    }


    //指示容器删除图层 外部
    @Override
    public long deleteGraph(long graphicId) {
        Logger.i(TAG, "deleteGraph() called with: graphicId = [" + graphicId + "]");
        Logger.i(TAG, "deleteGraph,mGraphs: " + mGraphs.size());
        boolean remove=false;
        // The removal is followed at once by break, so the iterator is never advanced after the
        // list changes. The given id is returned whether or not a graph was found.
        for (Graph graph : mGraphs) {
            if (graph.getId() == graphicId) {
                remove=mGraphs.remove(graph);
                Logger.i(TAG, "deleteGraph,remove: " + remove);
                break;
            }
        }

        requestRedraw();
        Logger.i(TAG, "deleteGraph,mGraphs: " + mGraphs.size());
        return graphicId;
    }

    //指示容器删除某区域内图层 外部
    @Override
    public long erasureGraphs(int x, int y) {

        // Only the first graph in list order whose eraser bounds contain the point is removed, and
        // returning right away ends the loop before the changed list is read again; -1 means
        // nothing was hit, and no redraw message is sent here.
        for (Graph graph : mGraphs) {
            if (graph.holdForErase(x, y)) {
                long graphicId = graph.getId();
                mGraphs.remove(graph);
                return graphicId;
            }
        }
        return -1;
    }

    //指示容器删除所有图层 外部
    @Override
    public void clearGraphs() {
        mGraphs.clear();
        ZegoMsgSender.getInstance().send(11004);
    }

    //指示容器选择图层 内部
    @Override
    public void selectShape(int startX, int startY, int endX, int endY) {
        // Normalizing the corners lets the box be dragged in any direction; for example, start
        // (50,80) and end (10,20) give the rectangle (10,20,50,80).
        int left = Math.min(startX, endX);
        int top = Math.min(startY, endY);
        int right = Math.max(startX, endX);
        int bottom = Math.max(startY, endY);
        mSelectTrackingRect.set(left, top, right, bottom);

        GraphRange range;
        for (Graph graph : mGraphs) {

            range = graph.getRange();
            mGraphIntersectCheckRect.set(range.left + graph.getOffsetH(), range.top + graph.getOffsetV(), range.right + graph.getOffsetH(), range.bottom + graph.getOffsetV());
            // Every graph's selection is overwritten, so graphs that leave the box during the drag
            // become unselected again; Rect.intersects needs a real overlap, so merely touching
            // edges does not select.
            graph.setSelected(Rect.intersects(mSelectTrackingRect, mGraphIntersectCheckRect));
        }
    }

    //指示容器完成选择图层 内部
    @Override
    public void selectDone() {
        // Only hides the tracking box; the graphs keep the selection that selectShape() made.
        mSelectTrackingRect.setEmpty();
    }

    //指示容器取消选择图层 内部
    @Override
    public void cancelSelected() {
        // The selection box is cleared too, so holdGraph() does not treat a press inside the old
        // box as a hit before the next draw().
        mSelectTrackingRect.setEmpty();
        mSelectedGraphRangeRect.setEmpty();
        for (Graph graph : mGraphs) {
            graph.setSelected(false);
        }
    }

    //指示容器删除已被选中的图层 内部
    @Override
    public long[] deleteSelected() {

        // Iterator.remove() lets several selected graphs go in one pass; the returned ids keep
        // list order, and the array is empty when nothing was selected.
        List<Long> idList = new ArrayList<>();

        Iterator<Graph> iterator = mGraphs.iterator();
        while (iterator.hasNext()) {
            Graph graph = iterator.next();
            if (graph.isSelected()) {
                long graphicId = graph.getId();
                idList.add(graphicId);
                iterator.remove();
            }
        }
        ZegoMsgSender.getInstance().send(11004);

        long idArray[] = new long[idList.size()];
        int i = 0;
        for (long id : idList) {
            idArray[i] = (id);
            i++;
        }
        return idArray;
    }

    // 指示容器弹起已被选择图层 内部
    @Override
    public boolean holdGraph(int x, int y) {

        // A press inside the box from the last draw() keeps the whole selection for dragging;
        // otherwise the selection is dropped and at most one graph under the point gets selected.
        if (mSelectedGraphRangeRect.contains(x, y)) {
            return true;
        } else {
            cancelSelected();
            return checkSelection(x, y);
        }
    }

    //指示容器查看并选择图层 内部
    @Override
    public boolean checkSelection(int x, int y) {

        // Uses the range moved by the pending offset, as draw() and selectShape() do. The first
        // hit in list order is selected, which is the lowest zOrder.
        for (Graph graph : mGraphs) {
            if (graph.getRange().getRect().contains(x - graph.getOffsetH(), y - graph.getOffsetV())) {
                graph.setSelected(true);
                return true;
            }
        }
        return false;
    }

    //指示容器将已选中的图层拖拽到指定位置 内部
    @Override
    public long[] dragGraphs(int x, int y) {

        // Marks the drag as running, so SDK moves arriving before dragDone() are queued instead of
        // being applied to graphs mid-drag.
        isDragging = true;
        int index = 0;
        List<Long> idList = new ArrayList<>();

        for (Graph graph : mGraphs) {
            if (graph.isSelected()) {
                // Each selected graph receives the same x and y, and createdDone() runs on it on
                // every call; the returned ids are the moved graphs in list order.
                graph.offset((int) (x), (int) (y));
                graph.createdDone();
                idList.add(graph.getId());
            }
        }

        long ids[] = new long[idList.size()];
        for (Long aLong : idList) {
            ids[index] = aLong;
            index++;

        }
        return ids;
    }

    //指示容器完成已选中的图层拖拽 内部
    @Override
    public void dragDone() {
        // The flag is cleared first, then each selected graph's drag is committed before any
        // queued SDK move is replayed.
        isDragging = false;
        for (Graph graph : mGraphs) {
            if (graph.isSelected()) {
                graph.dragDone();
            }
        }
        //移动缓存的图层
        if (moveCaches.size() > 0) {
            // Queued moves are replayed in arrival order against each graph's offset point as it
            // stands after the local drag, so the last move queued for a graph decides where it
            // ends; entries whose graph was deleted meanwhile are skipped.
            for (CacheGraph cacheGraph : moveCaches) {
                Graph graph = null;
                for (int i = 0; i < mGraphs.size(); i++) {
                    Graph g = mGraphs.get(i);
                    if (g.getId() == cacheGraph.getId()) {
                        graph = g;
                        break;
                    }
                }
                if (graph != null) {
                    // Turns the absolute target into a delta; for example, an offset point of
                    // (100,40) and a cached point of (130,25) give offset(30,-15), and the offset
                    // point itself then moves to (130,25).
                    int offsetH = cacheGraph.getOffsetPoint().x - graph.getOffsetPoint().x;
                    int offsetV = cacheGraph.getOffsetPoint().y - graph.getOffsetPoint().y;
                    graph.offset(offsetH, offsetV);
                    graph.dragDone();
                    graph.getOffsetPoint().offset(offsetH, offsetV);
                }
            }
        }
        // The queue is emptied even when no entry matched, so old moves never carry over into a
        // later drag.
        moveCaches.clear();
    }


    //指示容器双击文本
    @Override
    public Graph doubleTapGraph(int x, int y) {
        Logger.i(TAG, "doubleTapGraph: " + x + "," + y);
        // Only text graphs are considered; the first whose hold() accepts the point is deselected
        // and returned, otherwise the result is null.
        for (Graph graph : mGraphs) {
            if (graph instanceof TextGraph) {
                if (graph.hold(x, y)) {
                    graph.setSelected(false);
                    return graph;
                }
            }
        }
        return null;
    }


    //指示容器更新线条 外部
    @Override
    public void updatePath(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point[] points) {
        Logger.i(TAG, "updatePath() called with: graphicProperties = [" + graphicProperties + "], graphicId = [" + graphicId + "], points = [" + points + "]");

        //根据id查找本地图层
        PathGraph startGraph = null;
        Graph graph = null;

        // The loop has no break, so if ids repeat, the last match in list order is the one
        // updated.
        for (Graph g : mGraphs) {
            if (g.getId() == graphicId) {
                graph = g;
            }
        }

        //本地有图层
        if (graph instanceof PathGraph) {
            // For an existing path, the SDK position replaces the offset point and the points
            // replace the path's shape.
            graph.setOffsetPoint(graphicProperties.pos());
            startGraph = (PathGraph) graph;
            startGraph.update(points);

            //更新zorder
            if (graph.getId() > 0) {
                // The graph is removed before reinsertion because addAndSortGraph() inserts into a
                // list it expects to be sorted already and would otherwise leave it in twice;
                // graphs whose id is not positive keep their place.
                graph.setZOrder(graphicProperties.zOrder());
                mGraphs.remove(graph);
                addAndSortGraph(graph);
            }

        } else if (graph == null) {

            // For an unknown id, a new path is built from copies of the points, starting at the
            // first and drawing lines to the rest; an empty array builds nothing. A non-path graph
            // with this id is left unchanged, though a redraw is still requested.
            for (int i = 0; i < points.length; i++) {
                if (i == 0) {
                    startGraph = new PathGraph(graphicId, new Point(points[i]), graphicProperties);
                } else {
                    startGraph.lineTo(new Point(points[i]));
                }
            }
            if (startGraph != null) {
                startGraph.createdDone();
                addAndSortGraph(startGraph);
            }

        }
        requestRedraw();
    }

    //指示容器更新文本 外部
    @Override
    public void updateText(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point start, String text) {
        Logger.i(TAG, "updateText() called with: graphicProperties = [" + graphicProperties + "], graphicId = [" + graphicId + "], pointBegin = [" + start + "], text = [" + text + "]");

        //根据id查找本地图层
        TextGraph sdkGraph = null;
        Graph localGraph = null;

        for (Graph g : mGraphs) {
            if (g.getId() == graphicId) {
                localGraph = g;
            }
        }

        //本地有图层
        if (localGraph instanceof TextGraph) {
            // The stored offset point is the SDK position minus the graph's current horizontal and
            // vertical offsets, whereas updatePath() and updateShape() store the position as
            // given.
            localGraph.setOffsetPoint(new Point(

                    (int) (graphicProperties.pos().x - localGraph.getOffsetH()),
                    (int) (graphicProperties.pos().y - localGraph.getOffsetV()))

            );
            sdkGraph = (TextGraph) localGraph;
            sdkGraph.update(start, text);

            //更新zorder
            if (localGraph.getId() > 0) {
                localGraph.setZOrder(graphicProperties.zOrder());
                mGraphs.remove(localGraph);
                addAndSortGraph(localGraph);
            }
        } else if (localGraph == null) {
            // An id not yet present creates a text graph placed by zOrder; an id held by a graph
            // of another kind is left as it is.
            sdkGraph = new TextGraph(graphicId, graphicProperties, start, text);
            addAndSortGraph(sdkGraph);
        }

        requestRedraw();
    }



    //指示容器更新线 外部
    @Override
    public void updateLine(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd) {

        updateShape(graphicProperties, graphicId, pointBegin, pointEnd, 4);

        requestRedraw();
    }

    //指示容器更新矩形 外部
    @Override
    public void updateRect(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd) {

        // A rectangle with zero width or height is built as type 4, the type updateLine() passes,
        // so only rectangles with area get type 8.
        if (pointBegin.x != pointEnd.x && pointBegin.y != pointEnd.y) {
            updateShape(graphicProperties, graphicId, pointBegin, pointEnd, 8);
        } else {
            updateShape(graphicProperties, graphicId, pointBegin, pointEnd, 4);
        }

        requestRedraw();
    }

    //指示容器更新椭圆 外部
    @Override
    public void updateOval(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd) {

        updateShape(graphicProperties, graphicId, pointBegin, pointEnd, 16);

        requestRedraw();
    }

    //指示容器更新形状 外部
    private void updateShape(ZegoWhiteboardGraphicProperties graphicProperties, long graphicId, Point pointBegin, Point pointEnd, int graphType) {
        Logger.i(TAG, "updateShape() called with: graphicProperties = [" + graphicProperties + "], graphicId = [" + graphicId + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "], graphType = [" + graphType + "]");

        //根据id查找本地图层
        SimpleShape sdkGraph = null;
        Graph localGraph = null;

        for (Graph g : mGraphs) {
            if (g.getId() == graphicId) {
                localGraph = g;
            }
        }

        //本地有图层
        if (localGraph instanceof SimpleShape) {
            // For an existing shape, the SDK position and new endpoints replace the old ones, then
            // the shape is reordered like paths and text.
            localGraph.setOffsetPoint(graphicProperties.pos());
            sdkGraph = (SimpleShape) localGraph;
            sdkGraph.update(pointBegin, pointEnd);

            //更新zorder
            if (localGraph.getId() > 0) {
                localGraph.setZOrder(graphicProperties.zOrder());
                mGraphs.remove(localGraph);
                addAndSortGraph(localGraph);
            }
        } else {
            // In every other case a new shape of graphType is built by ShapeFactory, given the SDK
            // position and endpoints, and inserted by zOrder.
            sdkGraph = (SimpleShape) ShapeFactory.newShape(graphType, graphicId, graphicProperties, pointBegin, pointEnd);
            sdkGraph.setOffsetPoint(graphicProperties.pos());
            sdkGraph.update(pointBegin, pointEnd);
            addAndSortGraph(sdkGraph);
        }
        requestRedraw();
    }


    @Override
    public void moveGraph(long graphicId, Point point) {
        // During a local drag the absolute target is only queued for dragDone(), and no redraw is
        // sent now.
        if (isDragging) {
            moveCaches.add(new CacheGraph(graphicId, point));
            return;
        }
        for (Graph g : mGraphs) {
            if (g.getId() == graphicId) {
                // Same conversion from absolute position to delta as in dragDone(), applied to the
                // first graph with this id.
                int offsetH = point.x - g.getOffsetPoint().x;
                int offsetV = point.y - g.getOffsetPoint().y;
                g.offset(offsetH, offsetV);
                g.dragDone();
                g.getOffsetPoint().offset(offsetH, offsetV);
                break;
            }
        }
        requestRedraw();
    }

    @Override
    public void changeGraphZOrder(long graphicId, long zOrder) {
        Logger.i(TAG, "changeGraphZOrder() called with: graphicId = [" + graphicId + "], zOrder = [" + zOrder + "]");
        // The first graph with this id is reordered by removing and reinserting it; an unknown id
        // changes nothing but still requests a redraw.
        for (Graph g : mGraphs) {
            if (g.getId() == graphicId) {
                g.setZOrder(zOrder);
                mGraphs.remove(g);
                addAndSortGraph(g);
                break;
            }
        }
        requestRedraw();
    }


    /**
     * 请求重绘
     */
    private void requestRedraw() {
        requestRedraw(null);
    }

    /**
     * Sends message 11004 with the given dirty rectangle, which is null when called from
     * requestRedraw().
     */
    private void requestRedraw(Rect dirtyRect) {

        ZegoMsgSender.getInstance().send(11004, dirtyRect);
    }


    @Override
    public Graph getGraph(long graphicId) {
        // The graph is returned only while it is selected, so an unselected graph with this id
        // gives null.
        for (Graph graph : mGraphs) {
            if (graph.getId() == graphicId && graph.isSelected()) {
                return graph;
            }
        }
        return null;
    }

    /**
     * Keeps mGraphs ascending by zOrder and then id, provided it already was. Scanning from the
     * tail, the graph goes right after the first entry with a lower zOrder, or the same zOrder and
     * a lower id, and to the head if none exists. For example, inserting zOrder 4 into [1,3,5]: 5
     * is not lower, 3 is, so the list becomes [1,3,4,5].
     */
    private void addAndSortGraph(Graph graph) {
        Logger.i(TAG, "addAndSortGraph() called with: graph = [" + graph + "]");
        long objId = graph.getId();
        long zorder = graph.getZOrder();
        boolean sorted = false;
        for (int i = mGraphs.size() - 1; i >= 0; i--) {
            Graph graph_t = mGraphs.get(i);

            long objId_t = graph_t.getId();
            long zOrder_t = graph_t.getZOrder();

            if (zOrder_t < zorder) {
                mGraphs.add(i + 1, graph);
                sorted = true;
                break;
            } else if (zOrder_t == zorder) {
                if (objId_t < objId) {
                    mGraphs.add(i + 1, graph);
                    sorted = true;
                    break;
                }
            }
        }
        if (!sorted) {
            mGraphs.add(0, graph);
        }
    }


}
