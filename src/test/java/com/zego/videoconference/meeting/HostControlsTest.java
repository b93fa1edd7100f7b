/*
 * Exercises the member list's host controls and what an attendee sees of them, asserting both the
 * control values stored in the test Room and the tip shown at the top of the meeting. hostWithBob
 * prepares the usual scene: Bob in the room, the phone joined, the member list opened, with the
 * room kept in a field for the assertions. Whole-room actions go through buttons and their confirm
 * dialogs; per-member actions go through a member's row and its "more" popup via memberRow and
 * clickPopupCommand. The attendee test instead drives changes from the server side as Bob and
 * checks the phone's reaction.
 */
package com.zego.videoconference.meeting;

import android.view.View;

import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoCheckBoxDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J5: the member list's host controls, and what a member sees of them. */
public class HostControlsTest extends MeetingTestBase {

    /**
     * Set by hostWithBob or directly by a test, then read by the assertions after each UI action.
     */
    private Room room;

    /**
     * Must be called before the row and popup helpers, since they only find rows in the open
     * member list.
     */
    private void hostWithBob(ConferenceState.Instance c) {
        room = room(c);
        room.join("2002", "Bob", 2);
        join(c);
        click(R.id.member_list);
    }

    @Test
    public void hostMutesAllClosesCamerasDisablesChatAndLocks() {
        hostWithBob(conference(1));
        // The bottom bar holding the room-wide controls shows for the host; the attendee test
        // expects it gone.
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());

        click(R.id.close_mic);
        // Muting all needs confirmation in a checkbox dialog, while unmuting all below uses a
        // plain meeting dialog.
        clickIn(dialog(ZegoCheckBoxDialog.class), R.id.right_btn);
        assertEquals("0", room.control("roomcontrol_enable_audio").value);
        assertEquals(s(R.string.all_attendee_mic_off), topTip());

        click(R.id.open_mic);
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        assertEquals("1", room.control("roomcontrol_enable_audio").value);
        assertEquals(s(R.string.all_attendee_mic_on), topTip());

        click(R.id.more_layout);
        click(R.id.close_camera);
        // Advances the main looper clock 600 ms so the delayed confirmation dialog is showing;
        // dialog() returns only showing dialogs.
        idleFor(600);
        clickIn(dialog(ZegoCheckBoxDialog.class), R.id.right_btn);
        assertEquals("0", room.control("roomcontrol_enable_video").value);
        assertEquals(s(R.string.all_attendee_camera_off), topTip());

        click(R.id.more_layout);
        click(R.id.allow_attendee_chat_in_word_switch);
        assertEquals("0", room.control("roomcontrol_enable_talk").value);
        assertEquals(s(R.string.chat_disable_tips), topTip());

        click(R.id.lock_conference_switch);
        assertTrue(room.locked);
        assertEquals("1", room.control("roomcontrol_lock_flag").value);
        assertEquals(s(R.string.lock_conference_toast), topTip());
    }

    @Test
    public void hostControlsOneMember() {
        ConferenceState.Instance c = conference(1);
        // Turns on the room's waiting setting before Bob's row is built, so the waiting commands
        // can appear in his popup.
        room(c).enableWaitSetting = true;
        hostWithBob(c);
        Room.Member bob = room.member("2002");

        memberRow("Bob").findViewById(R.id.mic).performClick();
        idle();
        assertFalse(bob.mute);
        memberRow("Bob").findViewById(R.id.camera).performClick();
        idle();
        assertTrue(bob.videoEnabled);
        memberRow("Bob").findViewById(R.id.authorize).performClick();
        idle();
        // Authorising Bob stores -1 in his permissions and names him in the tip.
        assertEquals(-1, bob.permissions);
        assertEquals(s(R.string.share_authorization_grant_placeholder, "Bob"), topTip());

        memberRow("Bob").findViewById(R.id.more_action).performClick();
        // Each popup click is checked on Bob's member state and, for waiting, on the row's waiting
        // marker.
        clickPopupCommand(s(R.string.member_list_enable_conference_waiting_button_title));
        assertEquals(1, bob.waitfor);
        assertEquals(View.VISIBLE, memberRow("Bob").findViewById(R.id.waiting_status).getVisibility());
        memberRow("Bob").findViewById(R.id.more_action).performClick();
        clickPopupCommand(s(R.string.member_list_disable_conference_waiting_button_title));
        assertEquals(0, bob.waitfor);

        memberRow("Bob").findViewById(R.id.more_action).performClick();
        clickPopupCommand(s(R.string.set_assist_host));
        assertEquals(4, bob.role);
        assertEquals(s(R.string.member_list_enable_assistant_tips_placeholder, "Bob"), topTip());

        memberRow("Bob").findViewById(R.id.more_action).performClick();
        clickPopupCommand(s(R.string.meeting_remove));
        // Removal asks for confirmation; afterwards Bob is gone from the room, the count drops to
        // 1 and his row disappears.
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        assertNull(room.member("2002"));
        assertEquals("1", text(R.id.member_count));
        assertNull(memberRow("Bob"));
    }

    @Test
    public void theAssistantLimitIsShown() {
        ConferenceState.Instance c = conference(1);
        // Without this config key the assistant limit reads as 0, so promotion is refused.
        room(c).config.remove("max_assistant_moderator_count");
        hostWithBob(c);

        memberRow("Bob").findViewById(R.id.more_action).performClick();
        clickPopupCommand(s(R.string.set_assist_host));
        // Bob keeps role 2 and the tip reports the limit "0" instead of promoting him.
        assertEquals(2, room.member("2002").role);
        assertEquals(s(R.string.set_assist_host_tips_reach_top_limit, "0"), topTip());
    }

    @Test
    public void anAttendeeSeesTheHostsActionsAndNoHostControls() {
        ConferenceState.Instance c = conference(2);
        room = room(c);
        room.join("2002", "Bob", 1);
        join(c);
        Room.Member me = room.member(ME_ID);
        click(R.id.member_list);
        assertEquals(View.GONE, view(R.id.bottom_layout).getVisibility());
        // Closes the member drawer so the later tips and buttons are read from the main screen.
        fragment().closeRightDrawer();
        idle();

        room.setControl("2002", "roomcontrol_enable_audio", "0");
        idle();
        assertEquals(s(R.string.all_attendee_mic_off_by_host), topTip());
        assertTrue(me.mute);
        assertFalse(view(R.id.mic).isSelected());

        room.setControl("2002", "roomcontrol_enable_video", "0");
        idle();
        assertEquals(s(R.string.all_attendee_camera_off_by_host), topTip());
        assertFalse(me.videoEnabled);
        // Turning all cameras off also removes the phone's published streams from the room.
        assertTrue(room.streams.isEmpty());

        room.setMute("2002", ME_ID, false);
        idle();
        assertEquals(s(R.string.turn_on_mic_by_host), topTip());
        assertTrue(view(R.id.mic).isSelected());

        room.setPermissions("2002", ME_ID, -1);
        idle();
        assertEquals(s(R.string.share_authotization_granted), topTip());

        // Making the phone an assistant must bring back the host controls when the member list is
        // reopened.
        room.setAssistant("2002", ME_ID, "Ann", true);
        idle();
        click(R.id.member_list);
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
    }
}
