// Stand-in for the native side of com.zego.whiteboard.ZegoWhiteboard (library ZegoMeetingRoom): the room's whiteboards.
package com.zego.whiteboard;

import com.zego.host.RoomServer;
import com.zego.host.Sharing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoWhiteboard.class)
public class ShadowZegoWhiteboard {

    private IZegoWhiteboardCallback callback;
    private IZegoWhiteboardCanvasCallback canvasCallback;

    public static IZegoWhiteboardCallback callback() {
        return ((ShadowZegoWhiteboard) Shadow.extract(ZegoWhiteboard.getInstance())).callback;
    }

    public static IZegoWhiteboardCanvasCallback canvasCallback() {
        return ((ShadowZegoWhiteboard) Shadow.extract(ZegoWhiteboard.getInstance())).canvasCallback;
    }

    @Implementation
    protected void native_registerWhiteboardCallback(IZegoWhiteboardCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void native_registerCanvasCallback(IZegoWhiteboardCanvasCallback callback) {
        this.canvasCallback = callback;
    }

    /** Every whiteboard of the room. */
    @Implementation
    protected int native_getList() {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        ZegoWhiteboardModel[] array = error != 0 ? new ZegoWhiteboardModel[0]
                : RoomServer.phoneRoom().whiteboards.values().toArray(new ZegoWhiteboardModel[0]);
        RoomServer.post(IZegoWhiteboardCallback.class, cb -> cb.onGetList(seq, error, array));
        return seq;
    }
    /**
     * Creates a whiteboard in the phone's room. The caller passes the aspect size as the picture
     * limits (args 3-4); the model carries it too and is what is stored.
     */
    @Implementation
    protected int native_create(ZegoWhiteboardModel model, boolean updateCounter, int pictureFileMaxSize, int picturePixMaxNum) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        ZegoWhiteboardModel created = error != 0 ? model
                : Sharing.of(RoomServer.phoneRoom()).createWhiteboard(RoomServer.phoneUserId(), model);
        RoomServer.post(IZegoWhiteboardCallback.class, cb -> cb.onCreate(seq, error, created));
        return seq;
    }

    @Implementation
    protected int native_destroy(long whiteboardId) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        int result = error != 0 ? error : Sharing.of(RoomServer.phoneRoom()).destroyWhiteboard(RoomServer.phoneUserId(), whiteboardId);
        RoomServer.post(IZegoWhiteboardCallback.class, cb -> cb.onDestroy(seq, result, whiteboardId));
        return seq;
    }

    /** The canvas size the phone shows the board at. */
    @Implementation
    protected int native_resize(long whiteboardId, int width, int height) {
        if (RoomServer.requestError(null) == 0) {
            Sharing.Board b = Sharing.of(RoomServer.phoneRoom()).board(whiteboardId);
            b.width = width;
            b.height = height;
        }
        return 0;
    }

    @Implementation
    protected int native_setAspectRatio(long whiteboardId, int width, int height) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        ZegoWhiteboardModel m = error != 0 ? null : RoomServer.phoneRoom().whiteboards.get(whiteboardId);
        int result = error != 0 ? error : m == null ? Sharing.ERROR_MODULE_NOT_FOUND : 0;
        if (m != null) {
            m.setAspectRatio(width, height);
        }
        RoomServer.post(IZegoWhiteboardCallback.class, cb -> cb.onSetAspectRatio(seq, result, whiteboardId, width, height));
        return seq;
    }
}
