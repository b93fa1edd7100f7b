// Stand-in for the native side of com.zego.whiteboard.ZegoWhiteboard (library ZegoMeetingRoom): the room's whiteboards.
package com.zego.whiteboard;

import com.zego.host.RoomServer;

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
}
