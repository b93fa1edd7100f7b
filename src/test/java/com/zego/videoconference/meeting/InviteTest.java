package com.zego.videoconference.meeting;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoBottomShareDialog2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J8: invite from the title bar. */
public class InviteTest extends MeetingTestBase {

    @Test
    public void inviteCopiesTheGeneratedLink() {
        join(conference(2));
        assertEquals(View.VISIBLE, view(R.id.room_auto_hide_title_invite).getVisibility());

        click(R.id.room_auto_hide_title_invite);
        ZegoBottomShareDialog2 share = dialog(ZegoBottomShareDialog2.class);
        assertNotNull(share);
        clickIn(share, R.id.invite_copy_icon);

        assertEquals(s(R.string.copy_succeeded), topTip());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("https://meeting.example.com/join?rn=" + number));
        assertTrue(copied, copied.contains("Weekly sync"));
    }
}
