/*
 * Base for whiteboard items. It keeps the item id, a stacking order, a position offset added to
 * incoming coordinates, the pending drag offsets and the hit range, while subclasses build the
 * range and draw. Hit tests return false until a subclass sets the range. A drag stores its totals
 * through offset and raises the stacking order to the current time; subclasses fold those offsets
 * into their shape in dragDone or createdDone. Redraws are requested by sending message type 11004
 * through the global sender.
 */
package com.zego.zegosdk.manager.whiteboard.graph;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.manager.whiteboard.graph.core.GraphRange;

public abstract class Graph {

    private static final String TAG = "Graph";
    public static final long INVALID_Z_ORDER = -1;

    /**
     * -1 means not yet assigned; getId throws until a non-negative id is set.
     */
    protected long id = -1;
    /**
     * Pending drag distance, applied when drawing until a subclass folds it into the shape and
     * resets it to zero.
     */
    protected int offsetH = 0, offsetV = 0;
    protected boolean localEditingFlag;
    protected GraphRange range;
    private Paint paint;
    private boolean mSelected = false;
    /**
     * Stacking order; INVALID_Z_ORDER passed to the constructor is replaced by the current time,
     * so newer items get larger values.
     */
    private long ZOrder;
    private Point offsetPoint;

    public Graph(long id, long zOrder) {
        this(id, zOrder, null);
    }

    public Graph(long id, long zOrder, Point offsetPoint) {
        this.id = id;
        if (zOrder == INVALID_Z_ORDER) {
            ZOrder = System.currentTimeMillis();
        } else {
            ZOrder = zOrder;
        }
        if (offsetPoint != null) {
            // Copied so that later changes to the caller's point do not move this item;
            // setOffsetPoint writes into this copy.
            this.offsetPoint = new Point(offsetPoint);
        } else {
            this.offsetPoint = new Point(0, 0);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    /**
     * 是否命中
     */
    public boolean hold(int touchX, int touchY) {
        return range != null && range.inRange(touchX, touchY);
    }

    /**
     * 是否命中，用于橡皮擦
     */
    public boolean holdForErase(int touchX, int touchY) {
        return range != null && range.inRangeForErase(touchX, touchY);
    }

    /**
     * 获得偏移点
     */
    public Point getOffsetPoint() {
        return offsetPoint;
    }

    /**
     * 设置偏移点
     */
    public void setOffsetPoint(Point offsetPoint) {
        this.offsetPoint.set(offsetPoint.x, offsetPoint.y);
    }

    /**
     * The values are totals since the drag began, not increments: calls with (10,0) and then
     * (15,0) leave offsetH at 15. Each call also brings the item to the front by setting ZOrder to
     * the current time.
     */
    public void offset(int h, int v) {
        offsetH = h;
        offsetV = v;
        ZOrder = System.currentTimeMillis();
    }

    public int getOffsetH() {
        return offsetH;
    }

    public int getOffsetV() {
        return offsetV;
    }

    public void drawRange() {
        if (range != null)
            range.draw(offsetH, offsetV);
    }

    public long getId() {
        // Zero is a valid id; only negative values throw.
        if (id < 0)
            throw new RuntimeException("图元id未赋值！！");
        else
            return id;
    }

    protected void setPaint(Paint paint) {
        this.paint = paint;
    }

    protected Paint getPaint() {
        // A default paint is created on first use when no subclass has set one.
        if (paint == null)
            paint = DrawTools.createPaint();
        return paint;

    }

    public GraphRange getRange() {
        return range;
    }

    public abstract boolean checkGraphLegal();


    public abstract void createdDone();

    public abstract void dragDone();

    public abstract void draw();

    /**
     * Plain graphs have no edit mode, so beginEdit reports false and onInnerTouch consumes no
     * touch.
     */
    public boolean beginEdit() {
        return false;
    }

    public void editingDone() {

    }

    public boolean onInnerTouch(int x, int y) {
        return false;

    }


    public void setZOrder(long ZOrder) {
        this.ZOrder = ZOrder;
    }

    public long getZOrder() {
        return ZOrder;
    }

    protected void requestRedraw() {
        // The no-argument form sends null as the bounds.
        requestRedraw(null);
    }

    protected void requestRedraw(Rect drawBounds) {
        ZegoMsgSender.getInstance().send(11004, drawBounds);
    }

    @Override
    public String toString() {
        return "Graph{" +
                "id=" + id +
                ", ZOrder=" + ZOrder +
                ", range=" + range +
                ", offsetH=" + offsetH +
                ", offsetV=" + offsetV +
                '}';
    }
}
