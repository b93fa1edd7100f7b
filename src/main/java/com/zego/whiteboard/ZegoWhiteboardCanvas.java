/*
 * Exposes drawing, editing and history operations on one whiteboard canvas, each public method
 * passing its arguments straight to a same-named native method and returning what it returns. The
 * whiteboard ID is fixed at construction, and ZegoWhiteboard.getCanvas builds a new instance on
 * each call. Graphic types for beginDraw are the ZegoWhiteboard kZegoWhiteboardGraphic flags, with
 * sizes taken from its size or font levels.
 */
package com.zego.whiteboard;

public final class ZegoWhiteboardCanvas {
    /**
     * No Java code here changes it after construction.
     */
    private long mWhiteboardId = 0;

    /**
     * Package-private, so code outside the package obtains canvases through
     * ZegoWhiteboard.getCanvas.
     */
    ZegoWhiteboardCanvas(long idWhiteboard) {
        mWhiteboardId = idWhiteboard;
    }

    public void load() {
        native_load();
    }

    public void loadCache() {
        native_loadCache();
    }

    public void undo() {
        native_undo();
    }

    public void redo() {
        native_redo();
    }

    /**
     * Size levels 2, 4, 10 and 20 fit paths and lines; font levels 16 to 48 fit text.
     */
    public long beginDraw(int graphicType, int size, int color) {
        return native_beginDraw(graphicType, size, color);
    }

    public void endDraw() {
        native_endDraw();
    }

    public void drawPath(int x, int y) {
        native_drawPath(x, y);
    }

    public void drawText(String text) {
        native_drawText(text);
    }

    public void editText(long id, String text) {
        native_editText(id, text);
    }
    public void drawLine(int x, int y) {
        native_drawLine(x, y);
    }

    public void drawRect(int x, int y) {
        native_drawRect(x, y);
    }

    public void drawEllipse(int x, int y) {
        native_drawEllipse(x, y);
    }

    public void moveItem(long id, int newX, int newY) {
        native_moveItem(id, newX, newY);
    }

    /**
     * Each entry pairs a graphic ID with its new position.
     */
    public void moveItems(ZegoWhiteboardMoveInfo[] moveInfoList) {
        native_moveItems(moveInfoList);
    }

    public void deleteItem(long id) {
        native_deleteItem(id);
    }

    /**
     * Takes the IDs of all graphics to remove in one call.
     */
    public void deleteItems(long[] graphicIdList) {
        native_deleteItems(graphicIdList);
    }

    public void clear() {
        native_clear();
    }

    native void native_load();
    native void native_loadCache();
    native void native_undo();
    native void native_redo();
    native long native_beginDraw(int graphicType, int size, int color);
    native void native_endDraw();
    native void native_drawPath(int x, int y);
    native void native_drawText(String text);
    native void native_editText(long id, String text);
    native void native_drawLine(int x, int y);
    native void native_drawRect(int x, int y);
    native void native_drawEllipse(int x, int y);
    native void native_moveItem(long id, int newX, int newY);
    native void native_moveItems(ZegoWhiteboardMoveInfo[] moveInfoList);
    native void native_deleteItem(long id);
    native void native_deleteItems(long[] graphicIdList);
    native void native_clear();
}
