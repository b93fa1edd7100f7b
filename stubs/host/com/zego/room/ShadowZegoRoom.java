// Stand-in for the native side of com.zego.room.ZegoRoom (library ZegoMeetingRoom): entering rooms, member list, room controls.
package com.zego.room;

import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.host.Sharing;
import com.zego.streaminfo.IZegoStreamInfoNotify;
import com.zego.streaminfo.ZegoStreamInfoModel;
import com.zego.user.ZegoUserModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** The phone's room client. Replies come as (request id, error, ...) on the main looper. */
@Implements(ZegoRoom.class)
public class ShadowZegoRoom {

    private IZegoRoomCallback callback;

    /** The callback the app registered (null when none). */
    public static IZegoRoomCallback callback() {
        return ((ShadowZegoRoom) Shadow.extract(ZegoRoom.getInstance())).callback;
    }

    @Implementation
    protected void native_registerCallback(IZegoRoomCallback callback) {
        this.callback = callback;
    }

    /** Accepted (0); onEnterRoom follows, then the streams already published in the room. */
    @Implementation
    protected int native_enterWithToken(String token, long userId) {
        int error = RoomServer.enterPhone(token);
        if (error != 0) {
            RoomServer.post(IZegoRoomCallback.class, cb -> cb.onEnterRoom(error, "", ""));
            return 0;
        }
        Room room = RoomServer.phoneRoom();
        String info = room.enterInfo(room.member(RoomServer.phoneUserId()));
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onEnterRoom(0, room.id, info));
        ZegoStreamInfoModel[] streams = room.streamsOfOthers(RoomServer.phoneUserId());
        if (streams.length > 0) {
            RoomServer.post(IZegoStreamInfoNotify.class, cb -> cb.onUpdate(room.id, 2001, streams));
        }
        return 0;
    }

    /** onLeaveRoom follows when the phone was in that room (not after a failed enter). */
    @Implementation
    protected void native_leave(String roomId) {
        Room room = RoomServer.phoneRoom();
        if (room == null || !room.id.equals(roomId)) {
            return;
        }
        RoomServer.leavePhone();
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onLeaveRoom(0, roomId));
    }

    /** The whole member list (the phone included) in one page, in order of entering. */
    @Implementation
    protected int native_getList(String roomId, int direction, String nextKey) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(roomId);
        List<ZegoUserModel> users = new ArrayList<>();
        if (error == 0) {
            for (Room.Member m : RoomServer.phoneRoom().members.values()) {
                users.add(m.toModel());
            }
        }
        ZegoUserModel[] array = users.toArray(new ZegoUserModel[0]);
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onGetUserList(seq, error, roomId, array, ""));
        return seq;
    }

    @Implementation
    protected int native_getAllRoomControl(String roomId) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(roomId);
        String json = error == 0 ? RoomServer.phoneRoom().controlsJson() : "[]";
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onGetRoomControl(seq, error, roomId, json));
        return seq;
    }

    /** The setter gets onSetRoomControl with the stored value; the other members a change. */
    @Implementation
    protected int native_setRoomControl(String roomId, String key, String value) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(roomId);
        if (error != 0) {
            String json = new Room.Control(key, value, null).toJson();
            RoomServer.post(IZegoRoomCallback.class, cb -> cb.onSetRoomControl(seq, error, roomId, key, json));
            return seq;
        }
        Room.Control control = RoomServer.phoneRoom().setControl(RoomServer.phoneUserId(), key, value);
        String json = control.toJson();
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onSetRoomControl(seq, 0, roomId, key, json));
        return seq;
    }

    @Implementation
    protected int native_getCurrentSharingModule(String roomId) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(roomId);
        String json = sharingModuleJson(error == 0 ? RoomServer.phoneRoom().currentSharingModule : "0");
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onGetCurrentSharingModule(seq, error, roomId, json));
        return seq;
    }

    static String sharingModuleJson(String moduleId) {
        try {
            return new JSONObject().put("key", "current_sharing_module").put("value", moduleId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Server and phone share one clock. */
    @Implementation
    protected long native_getServerTimestampOffset() {
        return 0L;
    }
    /** The room's whiteboard counter: the number the next whiteboard is named by. */
    @Implementation
    protected int native_getWhiteboardCounter(String roomId) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(roomId);
        String json = error == 0 ? Sharing.of(RoomServer.phoneRoom()).whiteboardCounterJson() : "";
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onGetWhiteboardCounter(seq, error, roomId, json));
        return seq;
    }

    /** Makes a module the one everyone is shown; the others switch to it. */
    @Implementation
    protected int native_setCurrentSharingModule(String roomId, String moduleId) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(roomId);
        if (error == 0) {
            Sharing.of(RoomServer.phoneRoom()).setCurrentSharingModule(RoomServer.phoneUserId(), moduleId);
        }
        String json = Sharing.currentModuleJson(error == 0 ? moduleId : RoomServer.phoneRoom() == null ? "0"
                : RoomServer.phoneRoom().currentSharingModule);
        RoomServer.post(IZegoRoomCallback.class, cb -> cb.onSetCurrentSharingModule(seq, error, roomId, json));
        return seq;
    }
}
