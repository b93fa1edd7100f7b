/*
 * Tests the conference detail sheet opened from the home screen's lists. Conferences are scheduled
 * straight into ConferenceState before a logged-in main screen is started. A row tap opens the
 * detail dialog, and its buttons lead to edit, cancel, share and calendar actions. Each action is
 * checked in both places: the app's tips, lists and started intents, and the ConferenceState or
 * PhoneCalendar records behind them.
 */
package com.zego.videoconference.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.ConferenceState;
import com.zego.host.PhoneCalendar;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.createconference.CreateConferenceActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.dialog.ZegoBottomShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size and density keeps the layouts, and so the positions of the tapped rows, the
 * same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConferenceDetailTest extends HomeTestBase {

    /** Taps the conference's row in the home tab's today list; returns the detail sheet. */
    static Dialog openDetail(MainActivity main, String subject) {
        // Rows are matched by subject in the today list, and latestDialog returns the sheet that
        // the tap opens.
        RecyclerView today = main.findViewById(R.id.home_page_today_list_recycler);
        tap(today, row(today, subject));
        return latestDialog();
    }

    static String detailText(Dialog detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the bottom choice sheet ("this one" / "all"). */
    static void choose(int choice) {
        // The choice sheet is the newest dialog, so the id is looked up in it.
        click(latestDialog().findViewById(choice));
    }

    @Test
    public void detailShowsSubjectNumberHostTimeStatusAttendeesAndThePasswordForTheHost() throws Exception {
        // Begins one minute from now, so the conference is in today's list and still "Not
        // started".
        ConferenceState.Instance review = schedule(alice, "Design review", System.currentTimeMillis() + 60_000, 45,
                false, "777", bob);
        // The guest added here makes three attendees: the host, Bob and the guest address.
        review.attendees.add(new ConferenceState.Invitee(0, "guest@example.org"));
        MainActivity main = startLoggedIn(alice);

        Dialog detail = openDetail(main, "Design review");
        assertEquals("Design review", detailText(detail, R.id.meeting_title1) + detailText(detail, R.id.meeting_title2));
        // The number is shown in groups of 3, 3 and the rest; a token "123456789" would read
        // "Meeting ID: 123-456-789".
        String number = review.conference.token;
        assertEquals("Meeting ID: " + number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6),
                detailText(detail, R.id.meeting_id));
        assertEquals("Alice", detailText(detail, R.id.host_name));
        assertEquals("Not started", detailText(detail, R.id.meeting_status));
        // Only the HH:mm start is checked, formatted the way the default locale and time zone
        // format it.
        assertTrue(detailText(detail, R.id.meeting_time).contains(
                new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(review.begin))));
        assertEquals("3 attendees", detailText(detail, R.id.attendee_count));
        assertEquals("Alice、Bob、guest@example.org", detailText(detail, R.id.attendees));
        // The host sees a label first; clicking it replaces the label with the password itself.
        assertEquals("Show password", detailText(detail, R.id.password));
        click(detail.findViewById(R.id.password));
        assertEquals("777", detailText(detail, R.id.password));
    }

    @Test
    public void editingThisOccurrenceOrTheSeriesChangesTheListedConferences() throws Exception {
        // This conference repeats, so conference.instances holds the whole series and the tests
        // index into it.
        ConferenceState.Instance sync = schedule(alice, "Weekly sync", System.currentTimeMillis() + 60_000, 30, true, null, bob);
        MainActivity main = startLoggedIn(alice);

        Dialog detail = openDetail(main, "Weekly sync");
        click(detail.findViewById(R.id.edit));
        // The first choice limits the edit to this occurrence.
        choose(R.id.first_choice);
        CreateConferenceActivity screen = startedForResult(main, CreateConferenceActivity.class);
        EditText title = screen.findViewById(R.id.schedule_meeting_title);
        title.requestFocus();
        title.setText("Sync (this week only)");
        click(screen.findViewById(R.id.zego_appbar_right_textview));
        returnResult(main, screen);
        assertEquals("Meeting updated", topTip(main));
        RecyclerView today = main.findViewById(R.id.home_page_today_list_recycler);
        // Only the renamed occurrence is in today's list, while the next one (index 1) keeps the
        // old subject.
        assertEquals(Arrays.asList("Sync (this week only)"), texts(today, R.id.item_todaylist_room_name));
        List<ConferenceState.Instance> all = sync.conference.instances;
        assertEquals("Weekly sync", all.get(1).subject);

        detail = openDetail(main, "Sync (this week only)");
        click(detail.findViewById(R.id.edit));
        // The second choice applies the edit to the whole series.
        choose(R.id.second_choice);
        screen = startedForResult(main, CreateConferenceActivity.class);
        // Sets 1 h 0 min, which is stored as a duration of 60.
        ScheduleTest.pickDuration(screen, 1, 0);
        click(screen.findViewById(R.id.zego_appbar_right_textview));
        returnResult(main, screen);
        assertEquals(60, all.get(0).duration);
        assertEquals(60, all.get(5).duration);
        // The series edit starts from the renamed occurrence, so its subject spreads to later
        // ones, such as index 5.
        assertEquals("Sync (this week only)", all.get(5).subject);
    }

    @Test
    public void cancellingThisOccurrenceOrTheSeriesRemovesThem() throws Exception {
        ConferenceState.Instance sync = schedule(alice, "Weekly sync", System.currentTimeMillis() + 60_000, 30, true, null, bob);
        MainActivity main = startLoggedIn(alice);

        Dialog detail = openDetail(main, "Weekly sync");
        click(detail.findViewById(R.id.more));
        click(latestDialog().findViewById(R.id.delete));
        // Cancelling only this occurrence leaves index 1 not started and clears today's list.
        choose(R.id.first_choice);
        assertEquals("Meeting deleted", topTip(main));
        RecyclerView today = main.findViewById(R.id.home_page_today_list_recycler);
        assertEquals(Arrays.asList(), texts(today, R.id.item_todaylist_room_name));
        assertEquals(ConferenceState.CANCELLED, sync.status());
        assertEquals(ConferenceState.NOT_STARTED, sync.conference.instances.get(1).status());
        assertTrue(ConferenceState.inbox(bob.id).isEmpty()); // Bob's list shows it on its next refresh

        // the series, from next week's occurrence in the conference tab
        click(((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.roomlist_zego_tablayout)).getChildAt(0)).getChildAt(1));
        RecyclerView days = main.findViewById(R.id.meeting_list_day_recyclerview);
        tap(days, row(days, "Weekly sync"));
        click(latestDialog().findViewById(R.id.more));
        click(latestDialog().findViewById(R.id.delete));
        // The second choice cancels the whole series, which the loop checks one instance at a
        // time.
        choose(R.id.second_choice);
        assertEquals(Arrays.asList(), texts(days, R.id.item_todaylist_room_name));
        for (ConferenceState.Instance instance : sync.conference.instances) {
            assertEquals(ConferenceState.CANCELLED, instance.status());
        }
    }

    @Test
    public void shareOffersLinkSmsMailAndTheMessengersThatAreNotInstalled() throws Exception {
        ConferenceState.Instance review = schedule(alice, "Design review", System.currentTimeMillis() + 60_000, 45, false, null);
        MainActivity main = startLoggedIn(alice);
        // Every share text must end with this join link built from the conference token.
        String link = "https://meeting.example.com/join?rn=" + review.conference.token;

        share(main, R.id.invite_copy_icon);
        assertEquals("Copied", topTip(main));
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        // The copied text must hold the subject and the number and must end with the link; the
        // text is the assertion's message.
        assertTrue(copied, copied.contains("Design review") && copied.contains(review.conference.token) && copied.endsWith(link));

        share(main, R.id.invite_sms_icon);
        // The SMS goes out as ACTION_SENDTO with the text in the "sms_body" extra.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(link));

        share(main, R.id.invite_mail_icon);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The mail intent arrives inside a chooser. Its "mailto:" data names no address, and the
        // link ends EXTRA_TEXT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        share(main, R.id.invite_wechat_icon);
        // No messenger app is installed in the test environment, so each icon only shows its tip.
        assertEquals("WeChat is not installed", topTip(main));
        share(main, R.id.invite_wework_icon);
        assertEquals("WeCom is not installed", topTip(main));
        share(main, R.id.invite_qq_icon);
        assertEquals("QQ is not installed", topTip(main));
        share(main, R.id.invite_dtalk_icon);
        assertEquals("DingTalk is not installed", topTip(main));
    }

    @Test
    public void smsStillOpensWhenTheShareSheetIsClosedBeforeTheLinkArrives() throws Exception {
        ConferenceState.Instance review = schedule(alice, "Design review", System.currentTimeMillis() + 60_000, 45, false, null);
        MainActivity main = startLoggedIn(alice);
        String link = "https://meeting.example.com/join?rn=" + review.conference.token;

        Dialog detail = openDetail(main, "Design review");
        click(detail.findViewById(R.id.invite));
        ZegoBottomShareDialog sheet = dialogFragment(main, ZegoBottomShareDialog.class);
        // performClick is used without an idle, so the link is still being made when the sheet is
        // dismissed.
        sheet.getDialog().findViewById(R.id.invite_sms_icon).performClick();
        // the sheet goes away while the link is still being made
        sheet.dismiss();
        // Finishes the dismissal before the clock moves, so the sheet is really gone when the link
        // arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        // 700 ms lets the link arrive; the SMS intent must still be queued.
        idle(700);

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(link));
    }

    private static void share(MainActivity main, int icon) {
        // Opens the detail from the list again for each icon, so every share starts from the same
        // sheet.
        Dialog detail = openDetail(main, "Design review");
        click(detail.findViewById(R.id.invite));
        click(dialogFragment(main, ZegoBottomShareDialog.class).getDialog().findViewById(icon));
    }

    @Test
    public void addToCalendarFromTheDetailPutsTheEventInThePhonesCalendar() throws Exception {
        // Bob hosts and Alice is invited, so the calendar action is tested from an attendee's
        // detail.
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45, false, null, alice);
        MainActivity main = startLoggedIn(alice);

        Dialog detail = openDetail(main, "Design review");
        click(detail.findViewById(R.id.more));
        click(latestDialog().findViewById(R.id.add_to_calendar));
        assertEquals("Added to calendar", topTip(main));
        List<ContentValues> events = PhoneCalendar.rows("events");
        assertEquals(1, events.size());
        assertEquals("Design review", events.get(0).getAsString("title"));
        assertEquals(review.begin, (long) events.get(0).getAsLong("dtstart"));
        // The event spans from the occurrence's begin to its end().
        assertEquals(review.end(), (long) events.get(0).getAsLong("dtend"));
        assertTrue(events.get(0).getAsString("description").contains(review.conference.token));
        // The reminder row asks for 15 minutes' notice.
        assertEquals(15, (int) PhoneCalendar.rows("reminders").get(0).getAsInteger("minutes"));
    }
}
