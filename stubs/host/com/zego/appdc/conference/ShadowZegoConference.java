// Stand-in for the native side of com.zego.appdc.conference.ZegoConference (library ZegoAppDC): keeps the registered callback.
package com.zego.appdc.conference;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoConference.class)
public class ShadowZegoConference {

    private IZegoConferenceCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoConferenceCallback callback) {
        this.callback = callback;
    }

    // ---- the meeting's conference calls (status, end, lock, assistants), answered from the room of the conference

    /** Status 2 while running, 4 once ended, 8 deleted; lock flag 1 while locked. */
    @Implementation
    protected int native_queryStatus(String conferenceId, IZegoConferenceQueryStatusCallback cb) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int status = room == null ? Room.STATUS_RUNNING : room.status;
        final int lock = room != null && room.locked ? 1 : 0;
        HostState.post(() -> cb.onQueryStatus(seq, 0, status, lock));
        return seq;
    }

    /** {"seq":n,"assistants":[{"uid","temp_uid","nickname"}]} */
    @Implementation
    protected int native_getAssistants(String conferenceId, IZegoConferenceGetAssistantCallback cb) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final String json = room == null ? "{\"seq\":0,\"assistants\":[]}" : room.assistantsJson();
        HostState.post(() -> cb.onGetAssistants(seq, 0, json));
        return seq;
    }

    /** The room's members get the change under "assistant_hosts"; 20026 when the room has its maximum. */
    @Implementation
    protected int native_setAssistant(String conferenceId, String userId, String userName, boolean isSet,
                                      IZegoConferenceSetAssistantCallback cb) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int error = room == null ? Room.ERROR_NOT_FOUND : room.setAssistant(RoomServer.phoneUserId(), userId, userName, isSet);
        HostState.post(() -> cb.onSetAssistant(seq, error));
        return seq;
    }

    /** The conference ends (status 4); onEnd follows. */
    @Implementation
    protected int native_end(String conferenceId) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int error = room == null ? Room.ERROR_NOT_FOUND : 0;
        if (room != null) {
            room.status = Room.STATUS_ENDED;
        }
        HostState.post(() -> {
            IZegoConferenceCallback c = callback;
            if (c != null) {
                c.onEnd(seq, error);
            }
        });
        return seq;
    }

    @Implementation
    protected int native_lock(String conferenceId) {
        return setLocked(conferenceId, true);
    }

    @Implementation
    protected int native_unlock(String conferenceId) {
        return setLocked(conferenceId, false);
    }

    private int setLocked(String conferenceId, boolean locked) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int error = room == null ? Room.ERROR_NOT_FOUND : 0;
        if (room != null) {
            room.locked = locked;
        }
        HostState.post(() -> {
            IZegoConferenceCallback c = callback;
            if (c == null) {
                return;
            }
            if (locked) {
                c.onLock(seq, error);
            } else {
                c.onUnlock(seq, error);
            }
        });
        return seq;
    }

    /** Leaving the conference's session: nothing to change on the server. */
    @Implementation
    protected int native_quit() {
        final int seq = AppDcState.nextSeq();
        HostState.post(() -> {
            IZegoConferenceCallback c = callback;
            if (c != null) {
                c.onQuit(seq, 0);
            }
        });
        return seq;
    }
}
