package com.zego.whiteboard;

import android.graphics.Point;

/**
 * Receives drawing changes once registered with ZegoWhiteboard.registerCanvasCallback.
 * Registration takes no whiteboard ID, so one callback serves every board and each method carries
 * the ID; compare it before applying a change. The update methods deliver a whole shape: a path as
 * its full point array, a rect or ellipse as a box from top-left to bottom-right, a line as its
 * two ends. onItemZOrderChanged carries no operator, unlike moves, deletions and clears.
 */
public interface IZegoWhiteboardCanvasCallback {
    /**
     * Callback of one item deleted from canvas
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param operatorId Operator ID
     * @param operatorName Operator name
     */
   void onItemDeleted(long whiteboardId, long graphicId, String operatorId, String operatorName);

    /**
     * Callback of all items deleted from canvas
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     * @param operatorName Operator name
     */
   void onClear(long whiteboardId, String operatorId, String operatorName);

    /**
     * Callback of canvas loaded
     * @param whiteboardId Whiteboard ID
     * @param errorCode Error ID
     */
   void onLoad(long whiteboardId, int errorCode);

    /**
     * Callback of item moved
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param pos Item position
     * @param operatorId Operator ID
     * @param operatorName Operator name
     */
    void onItemMoved(long whiteboardId, long graphicId, Point pos, String operatorId, String operatorName);

    /**
     * Update item z-order
     * @param whiteboardId Whiteboard id
     * @param graphicId Graphic id
     * @param order Item z-order
     */
    void onItemZOrderChanged(long whiteboardId, long graphicId, long order);

    /**
     * Callback of path updated
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param properties Properties of the path
     * @param positions Positions of each point in the path
     */
    void onPathUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties properties, Point[] positions);

    /**
     * Callback of text updated
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param properties Properties of the text
     * @param position Text position
     * @param text Text content
     */
    void onTextUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties properties, Point position, String text);

    /**
     * Callback of line updated
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param properties Properties of the line
     * @param startPos Start point position
     * @param endPos End point position
     */
    void onLineUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties properties, Point startPos, Point endPos);

    /**
     * Callback of rect updated
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param properties Properties of the rect
     * @param startPos Left top position
     * @param endPos Right bottom position
     */
    void onRectUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties properties, Point startPos, Point endPos);

    /**
     * Callback of ellipse updated
     * @param whiteboardId Whiteboard ID
     * @param graphicId Graphic ID
     * @param properties Properties of the ellipse
     * @param startPos Left top position
     * @param endPos Right bottom position
     */
    void onEllipseUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties properties, Point startPos, Point endPos);
}
