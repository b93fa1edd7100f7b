// Stand-in for the room service behind the ZegoMeetingRoom library: the rooms and the phone's connection to them.
package com.zego.host;

import com.zego.avkit.IZegoStreamPlayCallback;
import com.zego.avkit.IZegoStreamPublishCallback;
import com.zego.avkit.ShadowZegoStreamPlay;
import com.zego.avkit.ShadowZegoStreamPublish;
import com.zego.customcommand.IZegoCustomCommandCallback;
import com.zego.customcommand.ShadowZegoCustomCommand;
import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ShadowZegoCustomModule;
import com.zego.message.IZegoMessageCallback;
import com.zego.message.ShadowZegoMessage;
import com.zego.room.IZegoRoomCallback;
import com.zego.room.ShadowZegoRoom;
import com.zego.streaminfo.IZegoStreamInfoNotify;
import com.zego.streaminfo.ShadowZegoStreamInfo;
import com.zego.user.IZegoUserCallback;
import com.zego.user.ShadowZegoUser;
import com.zego.whiteboard.IZegoWhiteboardCallback;
import com.zego.whiteboard.ShadowZegoWhiteboard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rooms by conference id, the library's request ids, and the phone under test: the room it
 * is in, as which member, and whether its connection is up. Tests reach rooms through room(..)
 * and drive the phone's connection with disconnect/reconnect.
 */
public final class RoomServer {

    /** Entering with a token the conference service never granted (or that expired). */
    public static final int ERROR_TOKEN_INVALID = 10020004;
    /** Entering a room that holds its maximum of members. */
    public static final int ERROR_ROOM_FULL = 52001105;
    /** Error of onDisconnect, and of requests made while the connection is down. */
    public static final int ERROR_NETWORK = 52001001;
    /** Error of requests about a room the phone is not in. */
    public static final int ERROR_NOT_IN_ROOM = 52001002;

    private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static int lastSeq;

    private static Room phoneRoom;
    private static String phoneUid;
    private static boolean phoneConnected;

    private RoomServer() {
    }

    /** A callback the phone's app registered, called on the main looper. */
    public interface Event<T> {
        void deliver(T callback);
    }

    public static synchronized int nextSeq() {
        return ++lastSeq;
    }

    /** The room of a conference, null before anyone entered it. */
    public static synchronized Room room(String conferenceId) {
        return ROOMS.get(conferenceId);
    }

    /** The room a grant leads into, opened on first use. */
    public static synchronized Room open(RoomGrants.Grant grant) {
        Room room = ROOMS.get(grant.conferenceId);
        if (room == null) {
            room = new Room(grant);
            ROOMS.put(room.id, room);
        }
        return room;
    }

    /** A running room the user is in through another client than the phone, or null. */
    public static synchronized Room elsewhere(long userId) {
        String uid = String.valueOf(userId);
        for (Room room : ROOMS.values()) {
            if (room.status == Room.STATUS_RUNNING && room.members.containsKey(uid) && !isPhone(room, uid)) {
                return room;
            }
        }
        return null;
    }

    /** The room the phone is in, or null. */
    public static Room phoneRoom() {
        return phoneRoom;
    }

    public static String phoneUserId() {
        return phoneUid;
    }

    /**
     * Error a request of the phone about a room gets (null: its current room): 0 while it is in
     * that room and connected.
     */
    public static int requestError(String roomId) {
        if (phoneRoom == null || (roomId != null && !roomId.equals(phoneRoom.id))) {
            return ERROR_NOT_IN_ROOM;
        }
        return phoneConnected ? 0 : ERROR_NETWORK;
    }

    public static boolean isPhone(Room room, String uid) {
        return uid != null && room == phoneRoom && uid.equals(phoneUid);
    }

    static boolean phoneConnectedTo(Room room) {
        return room == phoneRoom && phoneConnected;
    }

    /** The server has dropped the phone's session (removed from the room). */
    static void phoneDropped() {
        phoneRoom = null;
        phoneUid = null;
        phoneConnected = false;
    }

    /**
     * The phone enters with a room token. Returns the error (0: entered); the member it entered
     * as is in phoneRoom()/phoneUserId().
     */
    public static int enterPhone(String token) {
        RoomGrants.Grant grant = RoomGrants.find(token);
        if (grant == null) {
            return ERROR_TOKEN_INVALID;
        }
        Room room = open(grant);
        String uid = String.valueOf(grant.userId);
        if (!room.members.containsKey(uid) && room.members.size() >= room.userCountLimit) {
            return ERROR_ROOM_FULL;
        }
        if (phoneRoom != null) {
            leavePhone();
        }
        phoneRoom = room;
        phoneUid = uid;
        phoneConnected = true;
        Room.Member me = room.join(uid, grant.userName, grant.role);
        if (grant.permissions != 0 && me.role != 4) {
            me.permissions = grant.permissions;
        }
        return 0;
    }

    /** The phone leaves its room. */
    public static void leavePhone() {
        Room room = phoneRoom;
        String uid = phoneUid;
        phoneDropped();
        if (room != null) {
            room.leave(uid);
        }
    }

    /**
     * The phone's connection breaks. With reconnecting, the room keeps the phone as a member and
     * it misses what happens until reconnect(); without, the server drops it from the room.
     */
    public static void disconnect(boolean reconnecting) {
        Room room = phoneRoom;
        if (room == null) {
            return;
        }
        post(IZegoRoomCallback.class, cb -> cb.onDisconnect(ERROR_NETWORK, room.id, reconnecting));
        phoneConnected = false;
        if (!reconnecting) {
            leavePhone();
        }
    }

    /** The phone's connection is back after disconnect(true). */
    public static void reconnect() {
        Room room = phoneRoom;
        if (room == null || phoneConnected) {
            return;
        }
        phoneConnected = true;
        post(IZegoRoomCallback.class, cb -> cb.onReconnect(0, room.id));
    }

    /** Posts an event to the phone's callback of that type registered at delivery time. */
    public static <T> void post(Class<T> type, Event<T> event) {
        HostState.post(() -> {
            T callback = type.cast(callbackOf(type));
            if (callback != null) {
                event.deliver(callback);
            }
        });
    }

    private static Object callbackOf(Class<?> type) {
        if (type == IZegoRoomCallback.class) return ShadowZegoRoom.callback();
        if (type == IZegoUserCallback.class) return ShadowZegoUser.callback();
        if (type == IZegoStreamInfoNotify.class) return ShadowZegoStreamInfo.callback();
        if (type == IZegoStreamPublishCallback.class) return ShadowZegoStreamPublish.callback();
        if (type == IZegoStreamPlayCallback.class) return ShadowZegoStreamPlay.callback();
        if (type == IZegoMessageCallback.class) return ShadowZegoMessage.callback();
        if (type == IZegoCustomCommandCallback.class) return ShadowZegoCustomCommand.callback();
        if (type == IZegoCustomModuleCallback.class) return ShadowZegoCustomModule.callback();
        if (type == IZegoWhiteboardCallback.class) return ShadowZegoWhiteboard.callback();
        throw new IllegalArgumentException(type.getName());
    }

    static synchronized void reset() {
        ROOMS.clear();
        phoneDropped();
    }
}
