/*
 * Drops and restores the connection of an in-memory room server to check how the meeting screen
 * recovers. A recoverable drop shows a reconnect spinner and holds back chat until reconnect. An
 * unrecoverable one removes the own member and offers a retry dialog whose right button re-enters
 * the room, unless the room is full by then.
 */
package com.zego.videoconference.meeting;

import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J9: disconnect, reconnect, re-enter. */
public class NetworkTest extends MeetingTestBase {

    /**
     * Set by joinWithBob, where Bob joins before the own client, so the room holds two members
     * when each test starts.
     */
    private Room room;

    private void joinWithBob() {
        ConferenceState.Instance c = conference(2);
        room = room(c);
        room.join("2002", "Bob", 1);
        join(c);
    }

    @Test
    public void aReconnectCatchesTheChatUp() {
        joinWithBob();

        // With true the client waits the drop out, so chat sent in the gap appears only after
        // reconnect.
        RoomServer.disconnect(true);
        idle();
        assertTrue(loading().contains(s(R.string.joining_conference_network_reconnect)));
        room.sendMessage("2002", "Said while you were away");
        idle();
        assertFalse(texts(view(R.id.chat_recycleview)).toString().contains("Said while you were away"));

        RoomServer.reconnect();
        idle();
        assertNull(loading());
        assertEquals(s(R.string.network_reconnect_succeeded), topTip());
        assertTrue(texts(view(R.id.chat_recycleview)).toString().contains("Said while you were away"));
    }

    @Test
    public void aLostConnectionIsReenteredOnRetry() {
        joinWithBob();

        // With false the server drops the own member and an offline dialog offers a retry.
        RoomServer.disconnect(false);
        idle();
        assertNull(room.member(ME_ID));
        ZegoMeetingDialog offline = dialog(ZegoMeetingDialog.class);
        assertTrue(texts(offline.getView()).contains(s(R.string.network_connect_failed_mobile_title)));

        clickIn(offline, R.id.right_btn);
        assertNull(loading());
        assertTrue(room.members.containsKey(ME_ID));
        assertEquals("2", text(R.id.member_count));
        assertTrue(room.streams.containsKey("a_main_1001_2_" + conf));
    }

    @Test
    public void reenteringAFullRoomShowsTheLimit() {
        joinWithBob();
        // Equals the two members present, so Cid taking the freed seat makes the retry fail while
        // the meeting screen stays open.
        room.userCountLimit = 2;

        RoomServer.disconnect(false);
        idle();
        room.join("2003", "Cid", 2);
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        ZegoMeetingDialog full = dialog(ZegoMeetingDialog.class);
        assertTrue(texts(full.getView()).contains(s(R.string.join_failed_conference_room_reaches_toplimit)));
        assertFalse(meeting.isFinishing());
    }
}
