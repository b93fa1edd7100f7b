// Stand-in for the native side of com.zego.customcommand.ZegoCustomCommand (library ZegoMeetingRoom): commands between room members.
package com.zego.customcommand;

import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.user.ZegoUserModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoCustomCommand.class)
public class ShadowZegoCustomCommand {

    private IZegoCustomCommandCallback callback;

    public static IZegoCustomCommandCallback callback() {
        return ((ShadowZegoCustomCommand) Shadow.extract(ZegoCustomCommand.getInstance())).callback;
    }

    @Implementation
    protected void native_registerCallback(IZegoCustomCommandCallback callback) {
        this.callback = callback;
    }

    /** Delivered to the members named (none of them has a client here); the sender gets onSendCommand. */
    @Implementation
    protected int native_sendCommand(ZegoUserModel[] toUserList, String content) {
        // Sequence numbers come from the counter in RoomServer, not the native engine, and
        // onSendCommand is posted locally instead of coming as a network reply.
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        String roomId = room == null ? "" : room.id;
        if (error == 0) {
            String[] to = new String[toUserList.length];
            for (int i = 0; i < to.length; i++) {
                to[i] = toUserList[i].id();
            }
            com.zego.host.Sharing.of(room).sendCommand(RoomServer.phoneUserId(), to, content);
        }
        RoomServer.post(IZegoCustomCommandCallback.class, cb -> cb.onSendCommand(seq, error, roomId));
        return seq;
    }
}
