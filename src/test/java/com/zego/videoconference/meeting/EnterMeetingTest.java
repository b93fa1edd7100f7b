package com.zego.videoconference.meeting;

import android.view.View;

import com.zego.avkit.ShadowZegoAudioDevice;
import com.zego.avkit.ShadowZegoVideoPreview;
import com.zego.host.Room;
import com.zego.host.RoomGrants;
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
        join(grant(1));

        assertNull(loading());
        assertEquals("Weekly sync", text(R.id.room_auto_hide_title_topic));
        assertEquals("(123-456-789)", text(R.id.room_auto_hide_title_number));
        assertEquals("1", text(R.id.member_count));
        assertTrue(shows(view(R.id.video_window_list), "Ann("));
        assertEquals(s(R.string.conference_end), text(R.id.room_auto_hide_title_end));
        assertTrue(RoomServer.room(CONF).members.containsKey(ME_ID));
    }

    @Test
    public void ownCameraAndMicrophoneArePublishedAndTheOwnTileIsLive() {
        join(grant(2));

        Room room = RoomServer.room(CONF);
        assertTrue(room.streams.containsKey("a_main_1001_2_conf-1"));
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
        join(grant(1), 0);

        assertTrue(RoomServer.room(CONF).streams.isEmpty());
        assertFalse(view(R.id.mic).isSelected());
        assertTrue(RoomServer.room(CONF).member(ME_ID).mute);
    }

    @Test
    public void aFailedLoadShowsTheReconnectFailedDialogAndRetryLoads() {
        RoomGrants.Grant g = grant(1);
        // the connection breaks right after the room was entered, while the meeting loads
        joinOffline(g);
        ZegoMeetingDialog failed = dialog(ZegoMeetingDialog.class);
        assertNotNull(failed);
        assertTrue(texts(failed.getView()).contains(s(R.string.network_reconnect_failed_title)));

        RoomServer.reconnect();
        idle();
        clickIn(failed, R.id.right_btn);
        assertNull(loading());
        assertEquals("1", text(R.id.member_count));
        assertTrue(RoomServer.room(CONF).streams.containsKey("a_main_1001_1_conf-1"));
    }

    private static boolean isDescendant(View root, View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == root) return true;
        }
        return false;
    }
}
