// Stand-in for the native side of com.zego.message.ZegoMessage (library ZegoMeetingRoom): the room chat.
package com.zego.message;

import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoMessage.class)
public class ShadowZegoMessage {

    private IZegoMessageCallback callback;

    public static IZegoMessageCallback callback() {
        return ((ShadowZegoMessage) Shadow.extract(ZegoMessage.getInstance())).callback;
    }

    @Implementation
    protected void native_registerMessageCallback(IZegoMessageCallback callback) {
        this.callback = callback;
    }

    /** Stored with the next message id of the room; the sender gets onSendMessage, the others the message. */
    @Implementation
    protected int native_sendMessage(ZegoMessageModel message) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        String roomId = room == null ? "" : room.id;
        if (error != 0) {
            RoomServer.post(IZegoMessageCallback.class, cb -> cb.onSendMessage(seq, error, roomId, 0L));
            return seq;
        }
        Room.Message msg = room.sendMessage(RoomServer.phoneUserId(), message.type(), message.category(), message.content());
        RoomServer.post(IZegoMessageCallback.class, cb -> cb.onSendMessage(seq, 0, roomId, msg.id));
        return seq;
    }

    /** One page of the room's messages, in ascending order (see Room.history). */
    @Implementation
    protected int native_getHistoryMessage(boolean ascending, long fromId, int count) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        String roomId = room == null ? "" : room.id;
        boolean[] haveMore = new boolean[1];
        ZegoMessageModel[] page = error == 0 ? room.history(ascending, fromId, count, haveMore) : new ZegoMessageModel[0];
        RoomServer.post(IZegoMessageCallback.class, cb -> cb.onGetHistoryMessage(error, roomId, page, haveMore[0]));
        return seq;
    }
}
