/*
 * Robolectric tests that drive conference joins through the home screen, the quick-join screen and
 * an invitation link, against the in-process host classes ConferenceState, RoomGrants and
 * RoomServer, which answer as the conference service and room server would. A test schedules
 * conferences, starts an activity, types or taps, and then checks the grant that was issued, the
 * MeetingActivity intent it led to and the room the phone ended up in. assertEntersMeeting must
 * run after the tap that joins, because it reads the last grant and drains the queue of started
 * activities. leaveByBackKey then takes the phone back out of the room. The static join state left
 * by an earlier join is reset before each test by noJoinInProgress.
 */
package com.zego.videoconference.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;
import com.zego.host.Room;
import com.zego.host.RoomGrants;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.videoconference.business.activity.quickjoin.QuickJoinActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.widget.dialog.HistoryConferenceListDialog;
import com.zego.videoconference.widget.dialog.JoinConferenceLoadingDialog;
import com.zego.videoconference.widget.dialog.JoinConferencePasswordDialog;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.videoconference.widget.dialog.ZegoLeaveDialog;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix a 360×640 dp xhdpi screen, and native graphics mode renders real views, so
 * layout checks such as isShown and row lookups behave the same in every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinTest extends HomeTestBase {

    /** A join left waiting for the room keeps the app's "join in progress" flag and room state (statics). */
    @org.junit.Before
    public void noJoinInProgress() throws Exception {
        // The reset goes through reflection on JoinConferenceLoadingDialog's static field.
        // setAccessible lets it reach the field whatever its visibility, and setBoolean accepts a
        // null target only because the field is static.
        java.lang.reflect.Field flag = com.zego.videoconference.widget.dialog.JoinConferenceLoadingDialog.class
                .getDeclaredField("isDialogVisible");
        flag.setAccessible(true);
        flag.setBoolean(null, false);
        com.zego.zegosdk.manager.room.ZegoRoomManager.getInstance().clearCallbacks(); // back outside any room
    }

    /**
     * Fills the home screen's number field and taps join without asserting anything; whether a
     * prompt, a tip, an alert or a meeting follows is left to the caller.
     */
    static void typeNumberAndJoin(MainActivity main, String number) {
        ((EditText) main.findViewById(R.id.et_home_page_room)).setText(number);
        click(main.findViewById(R.id.bt_home_page_room_join));
    }

    /**
     * The join was granted and reaches the meeting: the conference service issued this user's room
     * token, the app entered the room with it and opened the meeting; the user then leaves it.
     */
    static void assertEntersRoom(ConferenceState.Instance conference, long userId, String from) {
        leaveByBackKey(assertEntersMeeting(conference, userId, from));
    }

    /** As assertEntersRoom, but the meeting (built from the started intent) stays open. */
    static MeetingActivity assertEntersMeeting(ConferenceState.Instance conference, long userId, String from) {
        // The grant is read first: lastGrant is null when no join was granted, and its conference
        // and user must match the expected join before any activity is examined.
        RoomGrants.Grant grant = lastGrant();
        assertNotNull(grant);
        assertEquals(conference.conference.id, grant.conferenceId);
        assertEquals(userId, grant.userId);
        // The token must also be registered with RoomGrants.
        assertNotNull(RoomGrants.find(grant.token));
        org.robolectric.shadows.ShadowApplication host = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent meeting = null;
        // Drains the whole started-activity queue and keeps the last MeetingActivity intent;
        // because the queue is emptied, a later getNextStartedActivity only sees activities
        // started after this point.
        for (Intent started = host.getNextStartedActivity(); started != null; started = host.getNextStartedActivity()) {
            if (started.getComponent() != null && MeetingActivity.class.getName().equals(started.getComponent().getClassName())) {
                meeting = started;
            }
        }
        assertNotNull("no meeting started", meeting);
        // src_activity names the screen the join began on, for example MainActivity's class name
        // for a home-screen join or QuickJoinActivity's for a quick join.
        assertEquals(from, meeting.getStringExtra("src_activity"));
        MeetingActivity entered = build(MeetingActivity.class, meeting);
        // One second of idle time lets the newly built meeting enter the room before membership is
        // checked.
        idle(1000);
        Room room = RoomServer.room(conference.conference.id);
        // Room members are keyed by the user id as a string, so id 10001 would be looked up as
        // "10001".
        assertTrue(room.members.containsKey(String.valueOf(userId)));
        // The phone's current room must be this conference's room, not merely some room that holds
        // the user.
        assertEquals(room, RoomServer.phoneRoom());
        return entered;
    }

    /** The back key and "leave" in its dialog: the meeting closes and the phone is out of the room. */
    static void leaveByBackKey(MeetingActivity meeting) {
        // The back key does not close the meeting by itself: it opens ZegoLeaveDialog, and the
        // test relies on first_choice in that dialog being the leave button.
        meeting.onBackPressed();
        idle();
        ZegoLeaveDialog leave = dialogFragment(meeting, ZegoLeaveDialog.class);
        click(leave.getDialog().findViewById(R.id.first_choice));
        assertTrue(meeting.isFinishing());
        // Leaving must clear the phone's room as well as finish the activity.
        assertNull(RoomServer.phoneRoom());
        close(meeting);
    }

    @Test
    public void fromTheLauncherJoinsAScheduledConferenceByNumberAndTheBackKeyReturnsHome() throws Exception {
        // The conference starts one minute from now, lasts 30 minutes, has a null password and
        // lists alice as an attendee, so the number join below meets no prompt.
        ConferenceState.Instance sync = schedule(bob, "Weekly sync", System.currentTimeMillis() + 60_000, 30, false,
                null, alice);
        // microphone and camera were allowed on an earlier use
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        MainActivity main = startLoggedIn(alice);

        typeNumberAndJoin(main, sync.conference.token);
        background(main); // the meeting opens over the home screen
        MeetingActivity meeting = assertEntersMeeting(sync, alice.id, MainActivity.class.getName());
        assertEquals("Weekly sync", text(meeting, R.id.room_auto_hide_title_topic));
        // The number is shown hyphenated inside parentheses, so a token 123456789 appears as
        // (123-456-789).
        assertEquals("(" + hyphens(sync.conference.token) + ")", text(meeting, R.id.room_auto_hide_title_number));

        leaveByBackKey(meeting);
        front(main);
        // assertEntersMeeting already emptied the started-activity queue, so null here means
        // leaving opened nothing new and the existing home screen stays in front.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.et_home_page_room).isShown());
    }

    @Test
    public void aUserInTheMeetingOnHerComputerIsToldSoAndMayJoinFromThePhoneToo() throws Exception {
        ConferenceState.Instance sync = schedule(bob, "Weekly sync", System.currentTimeMillis() + 60_000, 30, false,
                null, alice);
        // The host's session is set to alice before attend, so the grant below is issued to her as
        // if from her computer.
        AppDcState.session = alice; // her computer joins
        RoomGrants.Grant[] pc = new RoomGrants.Grant[1];
        // attend returns 0 when it grants the join and writes the grant into pc[0], the one-slot
        // array used as an out-parameter.
        assertEquals(0, ConferenceState.attend(sync.conference.token, null, false, pc));
        // Opening the room with that grant and joining her as a member with platform 1 makes her
        // already present in the room when the phone tries the same number.
        RoomServer.open(pc[0]).join(String.valueOf(alice.id), "Alice", 2).platform = 1;
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        MainActivity main = startLoggedIn(alice);

        typeNumberAndJoin(main, sync.conference.token);
        assertEquals("Notice", alertTitle(main));
        ZegoAlertDialog alert = dialogFragment(main, ZegoAlertDialog.class);
        assertEquals("You are already in a meeting on another device.",
                ((TextView) alert.getDialog().findViewById(R.id.dialog_account_message)).getText().toString());
        // The notice does not block the join: its right button continues, and she then enters with
        // the same user id from the phone.
        click(alert.getDialog().findViewById(R.id.dialog_account_right));
        assertEntersRoom(sync, alice.id, MainActivity.class.getName());
    }

    @Test
    public void joiningAnEncryptedConferenceByNumberAsksThePasswordAndRefusesAWrongOne() throws Exception {
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45,
                false, "777");
        MainActivity main = startLoggedIn(alice);

        typeNumberAndJoin(main, review.conference.token);
        JoinConferencePasswordDialog ask = dialogFragment(main, JoinConferencePasswordDialog.class);
        assertNotNull(ask);
        ((EditText) ask.getDialog().findViewById(R.id.enter_et_password)).setText("000");
        click(ask.getDialog().findViewById(R.id.enter_btn_ok));
        assertEquals("Incorrect meeting password", centerToast());
        assertNull(lastGrant());

        ((EditText) ask.getDialog().findViewById(R.id.enter_et_password)).setText("777");
        click(ask.getDialog().findViewById(R.id.enter_btn_ok));
        assertEntersRoom(review, alice.id, MainActivity.class.getName());
        assertEquals(2, lastGrant().role);
        // The first granted join moves the scheduled conference to RUNNING and records its number
        // in the join history.
        assertEquals(ConferenceState.RUNNING, review.status());
        assertEquals(review.conference.token, ConferenceState.history().get(0).token);
    }

    @Test
    public void aNumberNotOfNineDigitsIsRefusedAtOnceAndAnUnknownOneAnswersItsError() throws Exception {
        MainActivity main = startLoggedIn(alice);
        // Five digits fail the local length check, so only the tip appears and no loading dialog
        // is opened.
        typeNumberAndJoin(main, "12345");
        assertEquals("The meeting ID is not valid", topTip(main));
        assertNull(dialogFragment(main, com.zego.videoconference.widget.dialog.JoinConferenceLoadingDialog.class));

        // Nine digits pass the local check but match no scheduled conference, so the service's
        // error text is shown and no grant exists.
        typeNumberAndJoin(main, "987654321");
        assertEquals("The meeting does not exist", topTip(main));
        assertNull(lastGrant());
    }

    @Test
    public void joinsFromARunningConferencesRowAndFromAnInvitationLink() throws Exception {
        // The standup has a password and alice among its attendees, and its status is set to
        // RUNNING by hand so its today row is that of a running conference.
        ConferenceState.Instance standup = schedule(bob, "Standup", System.currentTimeMillis() + 60_000, 15, false, "55", alice);
        standup.status = ConferenceState.RUNNING;
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45, false, null);
        MainActivity main = startLoggedIn(alice);

        // an invitation link opened while the app runs
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ConferenceState.SHARE_LINK_BASE + "?rn=" + review.conference.token));
        // The link must resolve through the manifest to SplashActivity, which is built with the
        // link and then starts MainActivity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Delivering that intent to the already running home screen fills the number field and
        // joins without a tap, so assertEntersRoom can follow directly.
        newIntent(main, toMain);
        assertEquals(review.conference.token, ((EditText) main.findViewById(R.id.et_home_page_room)).getText().toString());
        assertEntersRoom(review, alice.id, MainActivity.class.getName());

        // "enter" on the row of a running conference: an attendee is asked the password like any join
        noJoinInProgress();
        RecyclerView today = main.findViewById(R.id.home_page_today_list_recycler);
        tap(today, row(today, "Standup").findViewById(R.id.item_todaylist_room_enter));
        // Being an attendee of a running conference does not skip the password: the prompt appears
        // just as it does for a typed number.
        assertNotNull(dialogFragment(main, JoinConferencePasswordDialog.class));
    }

    @Test
    public void recentConferencesAreListedNewestFirstCanBeDeletedAndRejoined() throws Exception {
        ConferenceState.Instance first = schedule(bob, "First", System.currentTimeMillis() + 60_000, 45, false, null);
        ConferenceState.Instance second = schedule(bob, "Second", System.currentTimeMillis() + 60_000, 45, false, null);
        // joined earlier on this phone
        com.zego.host.AppDcState.session = alice;
        // Two joins made before the app starts put both numbers in the history, the first one
        // before the second.
        ConferenceState.attend(first.conference.token, null, true, new RoomGrants.Grant[1]);
        // Five milliseconds between the two attends give them distinct times, so the newest-first
        // order asserted below has a single answer.
        Thread.sleep(5);
        ConferenceState.attend(second.conference.token, null, true, new RoomGrants.Grant[1]);
        MainActivity main = startLoggedIn(alice);

        click(main.findViewById(R.id.home_page_room_number_list_btn));
        HistoryConferenceListDialog history = dialogFragment(main, HistoryConferenceListDialog.class);
        RecyclerView list = history.getDialog().findViewById(R.id.fast_join_recyclerView);
        String a = hyphens(second.conference.token);
        String b = hyphens(first.conference.token);
        // The dialog lists numbers hyphenated and newest first, so the second join sits above the
        // first.
        assertEquals(Arrays.asList(a, b), texts(list, R.id.item_history_number));

        // Deleting a row removes it both from the list and from the stored history, which leaves
        // one entry.
        tap(list, row(list, a).findViewById(R.id.item_history_delete));
        assertEquals(Arrays.asList(b), texts(list, R.id.item_history_number));
        assertEquals(1, ConferenceState.history().size());

        // waitBetweenTaps separates the row tap from the delete tap, so it is taken as a new tap.
        waitBetweenTaps();
        // Tapping a row fills the home screen's number field with the unhyphenated number and
        // joins that conference.
        tap(list, row(list, b));
        assertEquals(first.conference.token, ((EditText) main.findViewById(R.id.et_home_page_room)).getText().toString());
        assertEntersRoom(first, alice.id, MainActivity.class.getName());
    }

    @Test
    public void pastingIntoTheNameFieldInsertsOnlyTheCopiedTextWithoutSpaces() throws Exception {
        EntryActivity entry = startLoggedOut();
        click(entry.findViewById(R.id.login_entry_join));
        QuickJoinActivity quick = next(QuickJoinActivity.class);
        EditText name = quick.findViewById(R.id.fast_join_name);
        name.setText("Guest");
        // The cursor is moved to the end of "Guest" so the paste appends to the text rather than
        // replacing it.
        name.setSelection(name.length());

        ((ClipboardManager) quick.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("name", "Gi na\n"));
        // Pasting the clip text "Gi na" plus a line break at the end gives "GuestGina": the space
        // and the line break are dropped and nothing else is added.
        name.onTextContextMenuItem(android.R.id.paste);

        assertEquals("GuestGina", name.getText().toString());
    }

    @Test
    public void quickJoinWithoutAccountUsesTheTypedNameAndSwitches() throws Exception {
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45, false, null);
        ConferenceState.Instance earlier = schedule(bob, "Earlier", System.currentTimeMillis() + 60_000, 45, false, null);
        // This earlier join is the only history entry the quick-join list must show before the new
        // join is made.
        ConferenceState.attend(earlier.conference.token, null, true, new RoomGrants.Grant[1]); // joined before on this phone
        EntryActivity entry = startLoggedOut();
        click(entry.findViewById(R.id.login_entry_join));
        QuickJoinActivity quick = next(QuickJoinActivity.class);
        click(quick.findViewById(R.id.fast_join_room_number_list_btn));
        RecyclerView recent = dialogFragment(quick, HistoryConferenceListDialog.class).getDialog().findViewById(R.id.fast_join_recyclerView);
        assertEquals(Arrays.asList(hyphens(earlier.conference.token)), texts(recent, R.id.item_history_number));
        // The history dialog is dismissed, and half a second of idle time follows, before the form
        // is filled.
        dialogFragment(quick, HistoryConferenceListDialog.class).dismiss();
        idle(500);

        ((EditText) quick.findViewById(R.id.fast_join_name)).setText("Guest Gina");
        ((EditText) quick.findViewById(R.id.fast_join_room_number)).setText(review.conference.token);
        // One toggle of each switch turns the camera and the microphone off, and the join stores
        // both choices through SharedPreferencesUtil.
        ScheduleTest.toggle(quick.findViewById(R.id.camera_state));
        ScheduleTest.toggle(quick.findViewById(R.id.mic_state));
        click(quick.findViewById(R.id.fast_join_btn));

        assertTrue(SharedPreferencesUtil.getCameraOff());
        assertTrue(SharedPreferencesUtil.getSilentMic());
        RoomGrants.Grant grant = lastGrant();
        // Without an account the user id is whatever the grant carries, so it is read from the
        // grant; the typed name is kept with its space.
        assertEquals("Guest Gina", grant.userName);
        assertEntersRoom(review, grant.userId, QuickJoinActivity.class.getName());
        // history() keeps the earlier join at index 0 and adds this one at index 1, unlike the
        // newest-first order of the history dialog.
        assertEquals(review.conference.token, ConferenceState.history().get(1).token);
    }

    @Test
    public void quickJoinAsksThePasswordOfTheNumberTypedLast() throws Exception {
        // The two conferences have different passwords, so accepting "222" below proves that the
        // second prompt checks the number typed last and not the first one.
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45, false, "111");
        ConferenceState.Instance sync = schedule(bob, "Weekly sync", System.currentTimeMillis() + 60_000, 30, false, "222");
        EntryActivity entry = startLoggedOut();
        click(entry.findViewById(R.id.login_entry_join));
        QuickJoinActivity quick = next(QuickJoinActivity.class);
        ((EditText) quick.findViewById(R.id.fast_join_name)).setText("Guest Gina");

        // the first number asks its password; the user closes the prompt and types another number
        ((EditText) quick.findViewById(R.id.fast_join_room_number)).setText(review.conference.token);
        click(quick.findViewById(R.id.fast_join_btn));
        JoinConferencePasswordDialog ask = dialogFragment(quick, JoinConferencePasswordDialog.class);
        // Closing the prompt with enter_btn_close removes the dialog without joining.
        click(ask.getDialog().findViewById(R.id.enter_btn_close));
        assertNull(dialogFragment(quick, JoinConferencePasswordDialog.class));

        waitBetweenTaps();
        ((EditText) quick.findViewById(R.id.fast_join_room_number)).setText(sync.conference.token);
        click(quick.findViewById(R.id.fast_join_btn));
        ask = dialogFragment(quick, JoinConferencePasswordDialog.class);
        ((EditText) ask.getDialog().findViewById(R.id.enter_et_password)).setText("222");
        click(ask.getDialog().findViewById(R.id.enter_btn_ok));
        // A refused join leaves no grant, hence the assertion message.
        RoomGrants.Grant grant = lastGrant();
        assertNotNull("the join was refused", grant);
        assertEntersRoom(sync, grant.userId, QuickJoinActivity.class.getName());
    }

    /** The quick-join screen is turned while the join waits: the closed dialog enters no room, the rebuilt one enters once. */
    @Test
    public void turningThePhoneWhileAQuickJoinWaitsEntersTheRoomOnce() throws Exception {
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45, false, null);
        EntryActivity entry = startLoggedOut();
        click(entry.findViewById(R.id.login_entry_join));
        QuickJoinActivity quick = next(QuickJoinActivity.class);
        ((EditText) quick.findViewById(R.id.fast_join_name)).setText("Guest Gina");
        ((EditText) quick.findViewById(R.id.fast_join_room_number)).setText(review.conference.token);
        // performClick is called directly instead of click, so the loop below controls how far the
        // main looper runs.
        quick.findViewById(R.id.fast_join_btn).performClick();
        // up to the loading dialog, whose request to attend is not answered yet
        androidx.fragment.app.Fragment loading;
        // Runs main-looper tasks one at a time until the loading dialog fragment exists and has
        // its view, and stops there while the attend request is still unanswered.
        while ((loading = quick.getSupportFragmentManager().findFragmentByTag(JoinConferenceLoadingDialog.getFragmentTag())) == null
                || loading.getView() == null) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }

        // Turning the screen rebuilds the quick-join activity while the join is still pending, and
        // one second of idle time lets the pending answer arrive.
        turn(quick);
        idle(1000);
        int entered = 0;
        // Only log lines under HostState.LOG_TAG that end in "Guest Gina entered" are counted, so
        // an extra entry made by the closed dialog would make the count 2.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(HostState.LOG_TAG)) {
            if (item.msg.endsWith("Guest Gina entered")) {
                entered++;
            }
        }
        assertEquals(1, entered);
        assertEntersRoom(review, lastGrant().userId, QuickJoinActivity.class.getName());
    }

    /**
     * Splits the number into 3-3-rest groups, so 123456789 becomes 123-456-789; a string shorter
     * than six characters makes substring throw StringIndexOutOfBoundsException.
     */
    static String hyphens(String number) {
        return number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6);
    }
}
