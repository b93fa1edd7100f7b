/*
 * Plays Bob, acting as host, against the own client through the in-memory room. One test moves the
 * own member in and out of the waiting room; the other pushes a synchronised layout with Bob as
 * main speaker. Both check what the meeting screen and ConferenceData then show.
 */
package com.zego.videoconference.meeting;

import android.view.View;

import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.meeting.ConferenceData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: the waiting room, the layout and main speaker the host syncs. */
public class WaitingAndLayoutTest extends MeetingTestBase {

    @Test
    public void waitingRoomInAndOut() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        // With both flags set the own member arrives with waitfor 1, behind the waiting shader and
        // without publishing.
        room.enableWait = true;
        room.enableWaitSetting = true;
        room.join("2002", "Bob", 1);
        join(c);
        Room.Member me = room.member(ME_ID);
        assertEquals(1, me.waitfor);
        assertEquals(View.VISIBLE, view(R.id.waiting_join_shader).getVisibility());
        assertTrue(room.streams.isEmpty());

        // Bob sets the own wait state: 0 admits the client, which then publishes; 1 sends it back,
        // muting it and showing a tip.
        room.setWait("2002", ME_ID, 0);
        idle();
        assertEquals(View.GONE, view(R.id.waiting_join_shader).getVisibility());
        assertTrue(room.streams.containsKey("a_main_1001_2_" + conf));

        room.setWait("2002", ME_ID, 1);
        idle();
        assertEquals(View.VISIBLE, view(R.id.waiting_join_shader).getVisibility());
        assertEquals(s(R.string.member_list_was_enabled_conference_waiting_tips), topTip());
        assertTrue(me.mute);
    }

    @Test
    public void theHostsSyncedLayoutAndMainSpeakerAreFollowed() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        room.join("2002", "Bob", 1);
        OthersTest.cameraOn(room, "2002");
        join(c);

        // The payload turns sync on with view 2 and Bob as speaker; the client names Bob in a tip
        // and switches to the speech layout.
        room.setControl("2002", "roomcontrol_synchronize_layout", "{\"enable\":true,\"view\":2,\"speaker_id\":\"2002\"}");
        idle();
        assertEquals(s(R.string.sync_layout_start_recv, "Bob"), topTip());
        // Both flags are read from the shared ConferenceData singleton that the control message
        // updated.
        assertTrue(ConferenceData.INSTANCE.getSyncLayout());
        assertTrue(ConferenceData.INSTANCE.isSpeechLayout());

        // the cold bench holds the videos beside the main speaker
        fragment().updateTitleBarVisibility();
        idle();
        assertEquals(View.VISIBLE, view(R.id.share_bench_list).getVisibility());
        click(R.id.share_bench_list);
        assertEquals(View.VISIBLE, view(R.id.cold_bench_window).getVisibility());
        assertTrue(shows(view(R.id.cold_bench_window), "Ann"));
        // the main speaker fills the grid
        assertTrue(shows(view(R.id.video_window_list), "Bob"));
        assertTrue(!shows(view(R.id.video_window_list), "Ann"));
    }
}
