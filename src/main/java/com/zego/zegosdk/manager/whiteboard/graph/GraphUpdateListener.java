/*
 * Callbacks for reporting drawing. onBeginDraw starts an item and returns its id, and the draw
 * methods add to it by kind. onEndDraw closes it, while the last two change an existing item by
 * id.
 */
package com.zego.zegosdk.manager.whiteboard.graph;

public interface GraphUpdateListener {
    long onBeginDraw(int type, int x, int y);

    void onDrawLine(int x, int y);

    void onDrawEllipse(int x, int y);

    void onDrawRect(int x, int y);

    void onDrawPath(int x, int y);

    void onDrawText(String text);

    void onDrawText(int x, int y);

    void onEndDraw();

    void onEditText(long id,String text);

    void onMoveItem(long id,int offectX,int offectY);
}
