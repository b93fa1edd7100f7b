/*
 * Drives other members through an in-memory room and checks what the own meeting screen shows:
 * member count, join and leave notices in chat, member-list rows, video tiles and which streams
 * are being played. Other members publish through cameraOn, which replays the server calls their
 * phones would make. A member leaving must remove both its tile and its playback.
 */
package com.zego.videoconference.meeting;

import android.view.View;
import android.view.ViewGroup;

import com.zego.avkit.ShadowZegoStreamPlay;
import com.zego.host.Room;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J4: another member joins, publishes and leaves; full screen on its tile. */
public class OthersTest extends MeetingTestBase {

    @Test
    public void anotherMemberIsSeenJoiningPublishingAndLeaving() {
        join(conference(1));
        Room room = RoomServer.room(conf);

        // The count reads 2 because the own client is already in; the chat notice is the join
        // placeholder string filled with Bob's name.
        room.join("2002", "Bob", 2);
        idle();
        assertEquals("2", text(R.id.member_count));
        assertTrue(texts(view(R.id.chat_recycleview)).contains(s(R.string.join_conference_placeholder_a, "Bob")));
        click(R.id.member_list);
        assertNotNull(memberRow("Bob"));
        fragment().closeRightDrawer();
        idle();

        // Bob's phone turns on camera and microphone and publishes
        String bobStream = cameraOn(room, "2002");
        idle();
        assertNotNull(tile("Bob"));
        assertTrue(ShadowZegoStreamPlay.get().playing.contains(bobStream));

        // full screen on Bob's tile
        tile("Bob").findViewById(R.id.base_video_righttop_layout).performClick();
        idle();
        // The tile's top-right area opened its foreground panel; its full-screen button moves
        // exactly that tile into full_screen_parent, hence one child.
        click(R.id.foreground_full_screen);
        assertEquals(1, ((ViewGroup) view(R.id.full_screen_parent)).getChildCount());
        assertTrue(shows(view(R.id.full_screen_parent), "Bob"));

        room.leave("2002");
        idle();
        assertEquals("1", text(R.id.member_count));
        assertTrue(texts(view(R.id.chat_recycleview)).contains(s(R.string.leave_conference_placeholder_a, "Bob")));
        assertNull(tile("Bob"));
        // Leaving must also stop playback of the stream, not only remove the tile.
        assertTrue(!ShadowZegoStreamPlay.get().playing.contains(bobStream));
    }

    @Test
    public void twoOtherMembersPublishing() {
        join(conference(1));
        Room room = RoomServer.room(conf);
        room.join("2002", "Bob", 2);
        room.join("3003", "Carl", 2);
        idle();
        // Ann, the own user, keeps her tile beside Bob's and Carl's, so three tiles exist at once;
        // after Carl leaves only his tile and stream go.
        cameraOn(room, "2002");
        String carlStream = cameraOn(room, "3003");
        idle();
        assertEquals("3", text(R.id.member_count));
        assertNotNull(tile("Ann"));
        assertNotNull(tile("Bob"));
        assertNotNull(tile("Carl"));

        room.leave("3003");
        idle();
        assertEquals("2", text(R.id.member_count));
        assertNull(tile("Carl"));
        assertNotNull(tile("Bob"));
        assertTrue(!ShadowZegoStreamPlay.get().playing.contains(carlStream));
    }

    /** What a member's phone does when its user turns camera and microphone on. */
    static String cameraOn(Room room, String uid) {
        // The uid is passed both as the member acting and as the member changed, as each phone
        // changes its own state; publish returns the stream id that tests then look for in the
        // playing set.
        room.setMute(uid, uid, false);
        room.enableVideo(uid, uid, true);
        return room.publish(uid, 0);
    }
}
