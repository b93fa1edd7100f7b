/*
 * Covers how the phone leaves a meeting: by the back key, by ending it as host, or because the
 * host ends it, removes the phone or the conference is deleted. Each test joins with Bob present,
 * triggers the exit from the UI or the test Room server, idles, then checks the dialog shown, the
 * room's members, streams and status, and the activity started. assertHomeRefreshes reads the next
 * activity the meeting started and requires the home screen with its update_list flag set.
 */
package com.zego.videoconference.meeting;

import android.content.Intent;

import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.dialog.ZegoLeaveDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: leaving, ending, being ended or removed. */
public class LeaveTest extends MeetingTestBase {

    @Test
    public void backKeyLeavesTheMeeting() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        room.join("2002", "Bob", 1);
        join(c);

        meeting.onBackPressed();
        idle();
        ZegoLeaveDialog leave = dialog(ZegoLeaveDialog.class);
        // The second choice is hidden for this attendee; the host test below uses it to end the
        // meeting.
        assertFalse(leave.getDialog().findViewById(R.id.second_choice).isShown());
        clickIn(leave, R.id.first_choice);
        // Advances 200 ms of looper time so the delayed leave steps finish before asserting.
        idleFor(200);
        assertTrue(meeting.isFinishing());
        assertNull(room.member(ME_ID));
        assertTrue(room.streams.isEmpty());
        // Only the phone leaves; Bob stays in the room.
        assertTrue(room.members.containsKey("2002"));
    }

    @Test
    public void hostEndsTheMeetingFromTheTitleBar() {
        ConferenceState.Instance c = conference(1);
        Room room = room(c);
        room.join("2002", "Bob", 2);
        join(c);

        click(R.id.room_auto_hide_title_end);
        // Ending removes the phone too and marks the room ended, leading straight home without a
        // dialog.
        clickIn(dialog(ZegoLeaveDialog.class), R.id.second_choice);
        // every member gets the end flag; the conference is ended and the phone has left
        assertEquals("1", room.control("roomcontrol_end_flag").value);
        assertEquals(Room.STATUS_ENDED, room.status);
        assertNull(room.member(ME_ID));
        assertHomeRefreshes();
    }

    @Test
    public void endedByTheHost() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        room.join("2002", "Bob", 1);
        join(c);

        room.endMeeting("2002");
        idle();
        ZegoMeetingDialog end = dialog(ZegoMeetingDialog.class);
        // The end dialog names the member who ended it, and the phone is already out of the room
        // before the dialog is confirmed.
        assertTrue(texts(end.getView()).contains(s(R.string.has_end_the_conference, "Bob")));
        assertNull(room.member(ME_ID));
        clickIn(end, R.id.right_btn);
        assertHomeRefreshes();
    }

    @Test
    public void removedByTheHost() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        room.join("2002", "Bob", 1);
        join(c);

        room.kickOut("2002", ME_ID);
        idle();
        ZegoMeetingDialog removed = dialog(ZegoMeetingDialog.class);
        assertTrue(texts(removed.getView()).contains(s(R.string.meeting_removed_already)));
        // No room for the phone means its connection to the room server is gone after removal.
        assertNull(RoomServer.phoneRoom());
        clickIn(removed, R.id.right_btn);
        assertHomeRefreshes();
    }

    @Test
    public void conferenceDeletedWhileInIt() {
        join(conference(2));

        // A raw server command pushed into the room, which the client answers with the
        // deleted-conference dialog.
        RoomServer.room(conf).serverCommand("{\"cmd\":\"10016\",\"data\":{}}");
        idle();
        ZegoMeetingDialog end = dialog(ZegoMeetingDialog.class);
        assertTrue(texts(end.getView()).contains(s(R.string.delete_conference_while_some_one_in)));
        assertNull(RoomServer.phoneRoom());
    }

    /** The home screen opens with its lists to refresh. */
    private void assertHomeRefreshes() {
        // Reads from the meeting's shadow, so this must follow the step that starts the home
        // screen.
        Intent home = shadowOf(meeting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("update_list", false));
    }
}
