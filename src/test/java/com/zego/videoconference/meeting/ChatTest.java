/*
 * Drives the meeting screen's chat under Robolectric and checks both the client's message list and
 * the test room server's record. Each test first opens a room where Bob is already present, then
 * joins the phone through the MeetingTestBase helpers. After that it plays server-side events
 * (messages, control changes) against the room, and calls idle() so the main looper delivers them
 * before asserting. The helpers here go through the chat button's input dialog to send, and read
 * the singleton ChatMessageManager's last message for its status.
 */
package com.zego.videoconference.meeting;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.videoconference.R;
import com.zego.videoconference.business.chat.ChatMessageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J6: chat. */
public class ChatTest extends MeetingTestBase {

    /**
     * Opens the input dialog from the chat button, types into it and taps send without idling, so
     * the caller sees the message before the send has completed.
     */
    private void send(String text) {
        click(R.id.chat);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.softinput_edittext)).setText(text);
        input.findViewById(R.id.message_send_textview).performClick();
    }

    /**
     * Status of the newest message in the shared ChatMessageManager; the count minus one indexes
     * the last one added.
     */
    private int lastStatus() {
        ChatMessageManager chat = ChatMessageManager.getInstance();
        return chat.getMessage(chat.getMessageCount() - 1).getStatus();
    }

    @Test
    public void historySendAndReceive() {
        ConferenceState.Instance c = conference(1);
        Room room = room(c);
        room.join("2002", "Bob", 2);
        // Sent before the phone joins, so it only appears if the join loads the room's history.
        room.sendMessage("2002", "Before you came");
        join(c);
        assertTrue(shows(view(R.id.chat_recycleview), "Bob"));
        assertTrue(texts(view(R.id.chat_recycleview)).toString().contains("Before you came"));

        send("Hello all");
        // No idle has run since send(), so the row is still in its sending state.
        assertEquals(1, lastStatus()); // sending: the spinner row
        idle();
        // After the looper drains, the same row carries status 2.
        assertEquals(2, lastStatus());
        // Index 1 because index 0 holds Bob's earlier message.
        assertEquals("Hello all", room.messages.get(1).content);
        assertEquals(ME_ID, room.messages.get(1).sender.id);
        assertTrue(texts(view(R.id.chat_recycleview)).toString().contains("Hello all"));

        // with the chat panel folded, a new message shows the unread dot
        click(R.id.chat_imageView_framelayout);
        // The first click above folds the panel, so this message arrives unseen and must raise the
        // red dot.
        room.sendMessage("2002", "Hi Ann");
        idle();
        assertEquals(View.VISIBLE, view(R.id.red_dot).getVisibility());
        // Unfolding the panel clears the dot and shows the message that came in while folded.
        click(R.id.chat_imageView_framelayout);
        assertEquals(View.GONE, view(R.id.red_dot).getVisibility());
        assertTrue(texts(view(R.id.chat_recycleview)).toString().contains("Hi Ann"));
    }

    @Test
    public void chatDisabledByTheHost() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        room.join("2002", "Bob", 1);
        join(c);
        // Chat starts enabled, shown by the selected chat button.
        assertTrue(view(R.id.chat).isSelected());

        room.setControl("2002", "roomcontrol_enable_talk", "0");
        idle();
        assertEquals(s(R.string.chat_disabled_by_host_tips), topTip());
        assertFalse(view(R.id.chat).isSelected());
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.chat);
        // The latest dialog is unchanged, proving that a click while chat is disabled opens no
        // input dialog and only repeats the tip.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(s(R.string.chat_disabled_by_host_tips), topTip());
    }

    /** The phone is turned in the meeting (its screen is rebuilt); the meeting goes on. */
    @Test
    public void chatDisabledByTheHostAfterTurningThePhone() {
        ConferenceState.Instance c = conference(2);
        Room room = room(c);
        room.join("2002", "Bob", 1);
        join(c);
        // The helpers read the meeting field, so it must be rebound to the recreated activity
        // before any view() or topTip() call.
        controller.recreate();
        meeting = controller.get();
        idle();

        // The message and the disable both arrive after recreation, checking that the rebuilt
        // screen still listens to the room.
        room.sendMessage("2002", "Still there?");
        room.setControl("2002", "roomcontrol_enable_talk", "0");
        idle();
        assertTrue(texts(view(R.id.chat_recycleview)).toString().contains("Still there?"));
        assertEquals(s(R.string.chat_disabled_by_host_tips), topTip());
        assertFalse(view(R.id.chat).isSelected());
    }
}
