// Stand-in for the native side of com.zego.appdc.conference.room.ZegoConferenceRoom (library ZegoAppDC): cloud meeting rooms.
package com.zego.appdc.conference.room;

import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Rooms of the session user's company and their bookings, from ConferenceState. */
@Implements(ZegoConferenceRoom.class)
public class ShadowZegoConferenceRoom {

    private IZegoConferenceRoomCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoConferenceRoomCallback callback) {
        this.callback = callback;
    }

    /** {"room_arrangements":[room with "conference_list" of its bookings]} for [begin, end]. */
    @Implementation
    protected int native_getArrangements(long begin, long end) {
        final int seq = AppDcState.nextSeq();
        final String json = ConferenceState.arrangements(ConferenceState.currentUserId(), begin, end);
        HostState.post(() -> {
            IZegoConferenceRoomCallback cb = callback;
            if (cb != null) {
                cb.onGetArrangements(seq, 0, json);
            }
        });
        return seq;
    }

    /** {"room_list":[room]}: rooms free in [begin, end); the app passes the edited conference's id. */
    @Implementation
    protected int native_getAvailable(long begin, long end, String conferenceId) {
        final int seq = AppDcState.nextSeq();
        final String json = ConferenceState.availableRooms(ConferenceState.currentUserId(), begin, end, conferenceId);
        HostState.post(() -> {
            IZegoConferenceRoomCallback cb = callback;
            if (cb != null) {
                cb.onGetAvailable(seq, 0, json);
            }
        });
        return seq;
    }
}
