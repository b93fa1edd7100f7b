/*
 * Base class for whiteboard graph elements: it holds the id, Z order, paint, offset point, hit
 * range and the drag offsets that subclasses read and reset. Hit tests go through hold, which
 * delegates to the range that a subclass builds. Dragging stores offsetH and offsetV through
 * offset and lifts the Z order to the current time; subclasses fold those offsets into their own
 * data in dragDone or createdDone. Redraw requests go out as message 1004 through WBViewMsgSender
 * with an optional dirty rectangle.
 */
package com.zego.whiteboardplugin.graph;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.zego.whiteboardplugin.DrawTools;
import com.zego.whiteboardplugin.WBViewMsgSender;
import com.zego.whiteboardplugin.graph.core.GraphRange;

/**
 * 业务层，图元 的抽象类。负责图元个体逻辑和数据解耦
 *
 *  @Attention 所有图元必须已经过明确的zego坐标转换。
 *
 */
public abstract class Graph {

    private static final String TAG = "Graph";

    /**
     * 表示新建的图元，给它一个无效的 ID。
     *
     * Drag、Resize、ChangeColor 的 ID 是已经在远端存在的。
     */
    protected long id = -1L;

    /**
     * Larger values stack on top; it is set from the clock when the constructor receives
     * INVALID_Z_ORDER and again on every offset call.
     */
    private long ZOrder;
    private Paint paint;
    private Point offsetPoint;
    protected GraphRange range;

    private boolean mSelected = false;

    /** 图元不在Create的状态下才能被刷新。 */
    protected boolean localEditingFlag;

    /** 标识图元水平方向的位移的 px 单位。Drag 使用 */
    protected int offsetH = 0;
    /** 标识图元垂直方向的位移的 px 单位。Drag 使用 */
    protected int offsetV = 0;

    public static final long INVALID_Z_ORDER = -1L;

    public Graph(long id, long ZOrder, Point offsetPoint) {
        this.id = id;
        // Using the creation time as the Z order places a newly made graph above every older one.
        if (ZOrder == INVALID_Z_ORDER) {
            this.ZOrder = System.currentTimeMillis();
        } else {
            this.ZOrder = ZOrder;
        }
        if (offsetPoint != null) {
            // Copies the point so later changes to the caller's Point object do not move this
            // graph; a null point means no offset.
            this.offsetPoint = new Point(offsetPoint);
        } else {
            this.offsetPoint = new Point(0, 0);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public Graph(long id, long ZOrder) {
        this(id, ZOrder, null);
    }

    /**
     * Returns false until a subclass has built range, so a graph without a range can never be
     * picked.
     */
    public boolean hold(int x, int y) {
        return range != null && range.inRange(x, y);
    }

    public Point getOffsetPoint() {
        return offsetPoint;
    }

    public void setOffsetPoint(Point offsetPoint) {
        // Writes into the existing Point rather than replacing it, so a reference obtained from
        // getOffsetPoint sees the new values; a null argument throws NullPointerException.
        this.offsetPoint.set(offsetPoint.x, offsetPoint.y);
    }

    /**
     * The values are absolute from the start of the drag, not added to earlier ones: offset(5, 0)
     * followed by offset(8, 0) leaves offsetH at 8.
     */
    public void offset(int offsetH, int offsetV) {
        this.offsetH = offsetH;
        this.offsetV = offsetV;
        ZOrder = System.currentTimeMillis(); // 提高图元的 ZOrder，保证它显示在最上层
    }

    /**
     * @return 水平偏移
     */
    public int getOffsetH() {
        return offsetH;
    }

    /**
     * @return 垂直偏移
     */
    public int getOffsetV() {
        return offsetV;
    }

    /**
     * 画出可响应的范围
     */
    public void drawRange() {
        if (range != null) {
            range.draw(offsetH, offsetV);
        }
    }

    public long getId() {
        // A negative id means the remote id has not been assigned yet, because the field starts at
        // -1, so reading it at that point throws instead of returning -1.
        if (id < 0) {
            throw new RuntimeException("图元id未赋值！！");
        }
        return id;
    }

    /**
     * 给图元设置对应的画笔，可以控制图元的线条颜色，填充颜色，宽度，样式
     * @param paint 画笔
     */
    protected void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * 获取图元的画笔，没有被设置的话创建默认画笔
     * 子类可重写，自定义默认画笔的样式
     * @return 画笔
     */
    protected Paint getPaint() {
        // Created lazily on first use when none was set; TextGraph overrides this method to return
        // a TextPaint instead.
        if (null == paint) {
            paint = DrawTools.createPaint();
        }
        return paint;
    }

    public GraphRange getRange() {
        return range;
    }

    public void setZOrder(long ZOrder) {
        this.ZOrder = ZOrder;
    }

    /**
     * 获取Z坐标系，数值越大，当前层级在越上面
     * @return  Z坐标系
     */
    public long getZOrder() {
        return ZOrder;
    }

    /**
     * 执行绘制图元。需对图元所有信息都绘制，包括范围。
     */
    public abstract void draw();

    /**
     * 通知图元，已经绘制完成。后续不需要修改该图元
     */
    public abstract void createdDone();

    /**
     * 通知图元，是否合规
     */
    public abstract boolean checkGraphLegal();

    /**
     * 通知图元，拖拽结束。后续不需要修改该图元，Id也不会更改。
     */
    public abstract void dragDone();

    /**
     * 编辑状态下图元内部的点击。
     * @param x 水平方向
     * @param y 垂直方向
     * @return 是否处理了该点击
     */
    public boolean onInnerTouch(int x, int y) {
        return false;
    }

    /**
     * 开始编辑图形状态
     */
    public boolean beginEdit() {
        // By default a graph has no edit mode; TextGraph overrides this method.
        return false;
    }

    /**
     * 编辑完成状态
     */
    public void editingDone() {
    }

    /**
     * 请求重绘
     */
    protected void requestRedraw() {
        requestRedraw(null);
    }

    /**
     * 指定矩形范围刷新
     * @param dirty 需要刷新的屏幕范围
     */
    protected void requestRedraw(Rect dirty) {
        // The no-argument form sends a null rectangle here, while TextGraph passes the rectangle
        // of its range.
        WBViewMsgSender.getInstance().send(1004, dirty);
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

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
