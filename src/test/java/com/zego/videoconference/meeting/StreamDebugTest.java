/*
 * Checks that a long press on the own tile opens the stream debug window bound to that tile's
 * stream, and that its close button hides it again.
 */
package com.zego.videoconference.meeting;

import android.view.View;

import com.zego.videoconference.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** J11: a long press on a tile opens the stream debug window. */
public class StreamDebugTest extends MeetingTestBase {

    @Test
    public void longPressOnATileOpensTheStreamDebugWindow() {
        join(conference(1));
        assertEquals(View.GONE, view(R.id.stream_debug_window).getVisibility());

        tile("Ann").performLongClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.stream_debug_window).getVisibility());
        // Read by reflection from the window's private field mCurrentStreamId.
        assertEquals("a_main_1001_1_" + conf, ReflectionHelpers.getField(view(R.id.stream_debug_window), "mCurrentStreamId"));

        click(R.id.close);
        assertEquals(View.GONE, view(R.id.stream_debug_window).getVisibility());
    }
}
