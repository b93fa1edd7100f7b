// Stand-in for the native side of com.zego.whiteboard.ZegoWhiteboardCanvas (library ZegoMeetingRoom): drawing on a
// whiteboard of the phone's room.
package com.zego.whiteboard;

import com.zego.host.RoomServer;
import com.zego.host.Sharing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * One canvas object per board (its id is the wrapper's mWhiteboardId). The brushes call
 * beginDraw(type, x, y) with the start point; size and colour are the phone's settings for that
 * graphic type. What the phone draws is stored by the room and shown to the others; its own undo
 * comes back to it as the change undone.
 */
@Implements(ZegoWhiteboardCanvas.class)
public class ShadowZegoWhiteboardCanvas {

    @RealObject
    private ZegoWhiteboardCanvas canvas;

    private long board() {
        return ReflectionHelpers.getField(canvas, "mWhiteboardId");
    }

    private static Sharing sharing() {
        return RoomServer.requestError(null) == 0 ? Sharing.of(RoomServer.phoneRoom()) : null;
    }

    private static String me() {
        return RoomServer.phoneUserId();
    }

    /** The board's graphics come to the phone (each as an update), then onLoad. */
    @Implementation
    protected void native_load() {
        Sharing s = sharing();
        if (s != null) {
            s.loadTo(board());
        }
    }

    @Implementation
    protected long native_beginDraw(int type, int x, int y) {
        Sharing s = sharing();
        if (s == null) {
            return 0;
        }
        ShadowZegoWhiteboardSettings settings = Shadow.extract(ZegoWhiteboard.getInstance().getSettings());
        Integer size = settings.sizes.get(type);
        Integer color = settings.colors.get(type);
        return s.beginDraw(me(), board(), type, x, y, size == null ? 4 : size, color == null ? 0xff000000 : color);
    }

    @Implementation
    protected void native_drawPath(int x, int y) {
        Sharing s = sharing();
        if (s != null) {
            s.drawTo(me(), board(), x, y);
        }
    }

    @Implementation
    protected void native_drawLine(int x, int y) {
        native_drawPath(x, y);
    }

    @Implementation
    protected void native_drawRect(int x, int y) {
        native_drawPath(x, y);
    }

    @Implementation
    protected void native_drawEllipse(int x, int y) {
        native_drawPath(x, y);
    }

    @Implementation
    protected void native_drawText(String text) {
        Sharing s = sharing();
        if (s != null) {
            s.drawText(me(), board(), text);
        }
    }

    @Implementation
    protected void native_endDraw() {
        Sharing s = sharing();
        if (s != null) {
            s.endDraw(me(), board());
        }
    }

    @Implementation
    protected void native_editText(long id, String text) {
        Sharing s = sharing();
        if (s != null) {
            s.editText(me(), board(), id, text);
        }
    }

    @Implementation
    protected void native_moveItem(long id, int x, int y) {
        Sharing s = sharing();
        if (s != null) {
            s.moveItem(me(), board(), id, x, y);
        }
    }

    @Implementation
    protected void native_moveItems(ZegoWhiteboardMoveInfo[] moves) {
        for (ZegoWhiteboardMoveInfo m : moves) {
            if (m != null) {
                android.graphics.Point p = ReflectionHelpers.getField(m, "mPos");
                native_moveItem(ReflectionHelpers.getField(m, "mGraphicId"), p.x, p.y);
            }
        }
    }

    @Implementation
    protected void native_deleteItem(long id) {
        Sharing s = sharing();
        if (s != null) {
            s.deleteItem(me(), board(), id);
        }
    }

    @Implementation
    protected void native_deleteItems(long[] ids) {
        for (long id : ids) {
            native_deleteItem(id);
        }
    }

    @Implementation
    protected void native_clear() {
        Sharing s = sharing();
        if (s != null) {
            s.clear(me(), board());
        }
    }

    @Implementation
    protected void native_undo() {
        Sharing s = sharing();
        if (s != null) {
            s.undo(me(), board());
        }
    }
}
