package com.zego.whiteboardplugin.graph;

/**
 * Receives local drawing events as int coordinates. onDrawText is overloaded: the (x, y) form adds
 * a text box at a point, and the String form carries the updated text.
 */
public interface GraphUpdateListener {
    /**
     * 画笔，点需要更新回调
     *
     * @param x x坐标
     * @param y y坐标
     */
    void onDrawPath(int x, int y);

    /**
     * 矩形，点需要更新回调
     *
     * @param x x坐标
     * @param y y坐标
     */
    void onDrawRect(int x, int y);

    /**
     * 椭圆，点需要更新回调
     *
     * @param x x坐标
     * @param y y坐标
     */
    void onDrawEllipse(int x, int y);

    /**
     * 画线，点需要更新回调
     *
     * @param x x坐标
     * @param y y坐标
     */
    void onDrawLine(int x, int y);

    /**
     * 添加文本回调
     *
     * @param x x坐标
     * @param y y坐标
     */
    void onDrawText(int x, int y);

    /**
     * 文字更新回调
     *
     * @param text 文字
     */
    void onDrawText(String text);

    /**
     * 开始绘画回调
     *
     * @param x x坐标
     * @param y y坐标
     * @param drawType 绘画类型
     * @return 当前绘画的id
     */
    long onBeginDraw(int x, int y, int drawType);

    /**
     * 结束绘画回调
     */
    void onEndDraw();

    /**
     * 编辑文字回调
     *
     * @param id   文本框id
     * @param text 文字
     */
    void onEditText(long id, String text);

    /**
     * 移动图形回调
     *
     * @param id      等同 onBeginDraw 返回的id
     * @param offsetX x轴偏移量
     * @param offsetY y轴偏移量
     */
    void onMoveItem(long id, int offsetX, int offsetY);

}
