/*
 * Checks what joining a meeting produces on both sides: the title bar, member count and own tile
 * on screen, and the own stream and member state held by the test RoomServer. Tests join through
 * MeetingTestBase.join, whose optional enter action sets the camera and microphone preferences,
 * then compare the room's streams and members with the mic and camera buttons and the shadowed
 * audio device and preview. One test breaks the connection during load via joinOffline, restores
 * it and retries from the failure dialog.
 */
package com.zego.videoconference.meeting;

import android.view.View;

import com.zego.avkit.ShadowZegoAudioDevice;
import com.zego.avkit.ShadowZegoVideoPreview;
import com.zego.host.ConferenceState;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1 entering, J2 publishing own camera and microphone. */
public class EnterMeetingTest extends MeetingTestBase {

    @Test
    public void joiningShowsSubjectNumberMemberCountAndOwnTile() {
        join(conference(1));

        // Null means the meeting's loading dialog has closed.
        assertNull(loading());
        assertEquals("Weekly sync", text(R.id.room_auto_hide_title_topic));
        // The conference number is shown split 3-3-rest in brackets: for a number "123456789" the
        // expected text is "(123-456-789)".
        assertEquals("(" + number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6) + ")",
                text(R.id.room_auto_hide_title_number));
        assertEquals("1", text(R.id.member_count));
        assertTrue(shows(view(R.id.video_window_list), "Ann("));
        assertEquals(s(R.string.conference_end), text(R.id.room_auto_hide_title_end));
        assertTrue(RoomServer.room(conf).members.containsKey(ME_ID));
    }

    @Test
    public void ownCameraAndMicrophoneArePublishedAndTheOwnTileIsLive() {
        join(conference(2));

        Room room = RoomServer.room(conf);
        // Stream key made from the own id 1001, the value passed to conference() and the
        // conference id; the retry test expects the same form with 1.
        assertTrue(room.streams.containsKey("a_main_1001_2_" + conf));
        Room.Member me = room.member(ME_ID);
        assertFalse(me.mute);
        assertTrue(me.videoEnabled);
        assertTrue(view(R.id.mic).isSelected());
        assertTrue(view(R.id.camera).isSelected());
        assertTrue(ShadowZegoAudioDevice.get().microphoneOn);
        // the preview goes to the own tile's texture
        ShadowZegoVideoPreview preview = ShadowZegoVideoPreview.get();
        assertTrue(preview.started);
        assertTrue(isDescendant(view(R.id.video_window_list), (View) preview.view));
    }

    @Test
    public void joiningWithCameraAndMicrophoneOffPublishesNothing() {
        // Enter action 0 clears both camera and microphone bits, so both preferences are set off
        // before entering.
        join(conference(1), 0);

        assertTrue(RoomServer.room(conf).streams.isEmpty());
        assertFalse(view(R.id.mic).isSelected());
        assertTrue(RoomServer.room(conf).member(ME_ID).mute);
    }

    @Test
    public void aFailedLoadShowsTheReconnectFailedDialogAndRetryLoads() {
        ConferenceState.Instance c = conference(1);
        // the connection breaks right after the room was entered, while the meeting loads
        joinOffline(c);
        ZegoMeetingDialog failed = dialog(ZegoMeetingDialog.class);
        assertNotNull(failed);
        assertTrue(texts(failed.getView()).contains(s(R.string.network_reconnect_failed_title)));

        // The server connection comes back before retry, otherwise the retried load would fail
        // again.
        RoomServer.reconnect();
        idle();
        clickIn(failed, R.id.right_btn);
        assertNull(loading());
        assertEquals("1", text(R.id.member_count));
        assertTrue(RoomServer.room(conf).streams.containsKey("a_main_1001_1_" + conf));
    }

    /**
     * Walks up the parent chain from v; the walk stops with null once a parent is not a View, such
     * as the window's root, so a view outside root yields false.
     */
    private static boolean isDescendant(View root, View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == root) return true;
        }
        return false;
    }
}
