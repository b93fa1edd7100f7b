/*
 * Covers inviting from the meeting title bar through the bottom share sheet. One test copies the
 * invite and reads it back from the clipboard service; the other taps SMS or mail and closes the
 * sheet at once, then checks the next started activity after pending fragment transactions and the
 * looper have run. The SMS intent carries the link in "sms_body"; the mail intent is wrapped in a
 * chooser and unwrapped from EXTRA_INTENT.
 */
package com.zego.videoconference.meeting;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoBottomShareDialog2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // The copied text must hold the join link with the conference number and the subject; the
        // text itself is the failure message.
        assertTrue(copied, copied.contains("https://meeting.example.com/join?rn=" + number));
        assertTrue(copied, copied.contains("Weekly sync"));
    }

    @Test
    public void smsAndMailStillOpenWhenTheSheetIsClosedBeforeTheLinkArrives() {
        join(conference(2));
        String link = "https://meeting.example.com/join?rn=" + number;
        // Drains intents started by the join so the next started activity read later is the one
        // from the share sheet.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }

        click(R.id.room_auto_hide_title_invite);
        ZegoBottomShareDialog2 share = dialog(ZegoBottomShareDialog2.class);
        share.getDialog().findViewById(R.id.invite_sms_icon).performClick();
        // the user closes the sheet while the link is still being made
        share.getDialog().findViewById(R.id.cancel).performClick();
        // Runs the sheet's dismissal now, so the test proves the intent still starts after the
        // sheet is gone.
        meeting.getSupportFragmentManager().executePendingTransactions();
        idle();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(link));

        click(R.id.room_auto_hide_title_invite);
        share = dialog(ZegoBottomShareDialog2.class);
        share.getDialog().findViewById(R.id.invite_mail_icon).performClick();
        share.getDialog().findViewById(R.id.cancel).performClick();
        meeting.getSupportFragmentManager().executePendingTransactions();
        idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        // The mail app is started through a chooser, so the mail intent itself is carried as its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }
}
