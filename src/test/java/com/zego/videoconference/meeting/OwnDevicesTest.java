/*
 * Checks that the user's own microphone, camera, speaker and camera choice can be switched from
 * the toolbar, the member list, a tile's panel and the more dialog. Each switch must show a top
 * tip and change the own member or stream on the room server. Audio only swaps the video grid for
 * an audio window, and back_to_video_mode restores it with the own tile.
 */
package com.zego.videoconference.meeting;

import android.hardware.Camera;
import android.view.View;

import com.zego.avkit.ShadowZegoStreamPlay;
import com.zego.avkit.ShadowZegoVideoDevice;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoBottomMoreDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J3: own microphone and camera (toolbar, member row, tile panel), speaker, camera switch, audio only. */
public class OwnDevicesTest extends MeetingTestBase {

    @Test
    public void toolbarMicAndCameraToggleTheOwnStream() {
        join(conference(1));
        Room.Member me = RoomServer.room(conf).member(ME_ID);

        // A selected mic button means on; after one click it is unselected and the member is
        // muted.
        click(R.id.mic);
        assertEquals(s(R.string.turn_off_mic), topTip());
        assertTrue(me.mute);
        assertFalse(view(R.id.mic).isSelected());

        click(R.id.camera);
        assertEquals(s(R.string.turn_off_camera), topTip());
        assertFalse(me.videoEnabled);
        // both off: nothing is published any more
        assertTrue(RoomServer.room(conf).streams.isEmpty());

        // Turning the mic back on republishes the own stream under the same id it had before.
        click(R.id.mic);
        assertEquals(s(R.string.turn_on_mic), topTip());
        assertFalse(me.mute);
        assertTrue(RoomServer.room(conf).streams.containsKey("a_main_1001_1_" + conf));
    }

    @Test
    public void memberRowAndTilePanelToggleOwnMicAndCamera() {
        join(conference(1));
        Room.Member me = RoomServer.room(conf).member(ME_ID);

        click(R.id.member_list);
        // The mic in Ann's member row acts on the own member, and the toolbar mic follows it.
        memberRow("Ann").findViewById(R.id.mic).performClick();
        idle();
        assertTrue(me.mute);
        assertFalse(view(R.id.mic).isSelected());
        fragment().closeRightDrawer();
        idle();

        // A click on a tile's top-right area shows the foreground panel, whose camera button turns
        // the own camera off.
        tile("Ann").findViewById(R.id.base_video_righttop_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.video_foreground_view).getVisibility());
        click(R.id.foreground_camera);
        assertFalse(me.videoEnabled);
        assertEquals(s(R.string.turn_off_camera), topTip());
    }

    @Test
    public void moreDialogSwitchesSpeakerCameraAndAudioOnly() {
        // Back camera as id 0, front as id 1; after joining, the front one ("1") is current and
        // the switch moves to "0".
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        join(conference(1));
        assertEquals("1", ShadowZegoVideoDevice.get().currentCamera);

        click(R.id.moreWindow);
        // In the more dialog left switches camera, middle turns the speaker off and right turns
        // audio only on.
        clickIn(dialog(ZegoBottomMoreDialog.class), R.id.left);
        assertEquals(s(R.string.current_using_back_camera), topTip());
        assertEquals("0", ShadowZegoVideoDevice.get().currentCamera);

        click(R.id.moreWindow);
        clickIn(dialog(ZegoBottomMoreDialog.class), R.id.middle);
        assertEquals(s(R.string.turn_off_speaker), topTip());
        assertEquals(Integer.valueOf(0), ShadowZegoStreamPlay.get().volumes.get(""));

        click(R.id.moreWindow);
        clickIn(dialog(ZegoBottomMoreDialog.class), R.id.right);
        assertEquals(s(R.string.audio_only_turn_on_tips), topTip());
        assertEquals(View.VISIBLE, view(R.id.audio_window).getVisibility());
        // isShown is false once the view or any ancestor is hidden, so this checks the grid is out
        // of sight.
        assertFalse(view(R.id.video_view_window).isShown());

        click(R.id.back_to_video_mode);
        assertEquals(View.VISIBLE, view(R.id.video_view_window).getVisibility());
        assertFalse(view(R.id.audio_window).isShown());
        assertNotNull(tile("Ann"));
    }

    /**
     * Registers a camera with Robolectric's camera shadow so the app finds it under the given id
     * and facing.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
