/*
 * Checks switching the room between video mode and share mode, either from the phone's mode switch
 * or by another host's room control. Going to video mode asks for confirmation in a dialog, going
 * back to share mode does not, and the room control roomcontrol_sharing_state records "0" for
 * video and "1" for share.
 */
package com.zego.videoconference.sharing;

import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J15: switching between the video mode and the share mode, the phone's and another host's. */
public class ModeSwitchTest extends SharingTestBase {

    @Test
    public void switchVideoAndShareMode() {
        enter(1);
        room.join("2002", "Bob", 4);
        // The share menu's left item starts a share, which hides the video area.
        clickIn(shareMenu(), R.id.left);
        assertFalse(visible(R.id.conference_video_audio));

        click(R.id.meeting_mode_switch);
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        assertEquals("0", room.control("roomcontrol_sharing_state").value);
        assertTrue(visible(R.id.conference_video_audio));

        click(R.id.meeting_mode_switch);
        assertEquals("1", room.control("roomcontrol_sharing_state").value);
        assertFalse(visible(R.id.conference_video_audio));
        // Going back to share mode shows the same share again at its first page.
        assertEquals("1/5", text(R.id.within_page_index));

        // another host takes everyone back to the videos
        room.setControl("2002", "roomcontrol_sharing_state", "0");
        idle();
        assertTrue(visible(R.id.conference_video_audio));
    }
}
