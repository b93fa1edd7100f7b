/*
 * Robolectric tests of scheduling a conference from the home screen's add button: they fill
 * CreateConferenceActivity's title, time wheels, switches and sub-screens, save, and then read
 * what ConferenceState and PhoneCalendar recorded. Sub-screens such as the attendee and room
 * pickers are opened for a result and handed back with returnResult before the form continues. The
 * helpers pickStart, pickDuration, content and toggle work the setting rows and wheel dialogs by
 * their view ids. The tests also cover refused inputs, a zone with a half-hour offset, an account
 * with no minutes, and company accounts that pick meeting rooms or whole departments.
 */
package com.zego.videoconference.home;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.ConferenceState;
import com.zego.host.Organizations;
import com.zego.host.PhoneCalendar;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.createconference.CreateConferenceActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.selectattendee.SelectAttendeeActivity;
import com.zego.videoconference.business.activity.selectconferenceroom.SelectConferenceRoomActivity;
import com.zego.videoconference.widget.wheel.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest extends HomeTestBase {

    /** Opens the time picker and sets its wheels: day offset from today, hour, minute (5-minute steps). */
    static void pickStart(CreateConferenceActivity screen, int dayOffset, int hour, int minute) {
        // Index 15 of the day wheel is taken as today, so dayOffset 1 selects index 16 and -1
        // selects 14; the hour is the wheel index itself, and minute 30 becomes index 6.
        click(screen.findViewById(R.id.start_time_item));
        // latestDialog is read right after the click, so it has to be the picker that this click
        // opened.
        android.app.Dialog picker = latestDialog();
        ((WheelView) picker.findViewById(R.id.day_wheel_view)).setCurrentItem(15 + dayOffset);
        ((WheelView) picker.findViewById(R.id.hour_wheel_view)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.minute_wheel_view)).setCurrentItem(minute / 5);
        // Confirming applies the wheels to the start row, and a refused value leaves the row's
        // text as it was.
        click(picker.findViewById(R.id.confirm));
    }

    /**
     * Hours are the wheel index and minutes move in 5-minute steps, so (1, 30) picks indexes 1 and
     * 6 for 90 minutes, while (0, 0) is refused by the screen.
     */
    static void pickDuration(CreateConferenceActivity screen, int hours, int minutes) {
        click(screen.findViewById(R.id.duration_item));
        android.app.Dialog picker = latestDialog();
        ((WheelView) picker.findViewById(R.id.hour_wheel_view)).setCurrentItem(hours);
        ((WheelView) picker.findViewById(R.id.minute_wheel_view)).setCurrentItem(minutes / 5);
        click(picker.findViewById(R.id.confirm));
    }

    /** The value shown on the right of a setting row. */
    static String content(android.app.Activity screen, int item) {
        return ((android.widget.TextView) screen.findViewById(item).findViewById(R.id.content)).getText().toString();
    }

    /**
     * Taps the iosswitch inside a setting row, which flips that switch once; JoinTest also uses it
     * for the camera and mic switches.
     */
    static void toggle(View switchItem) {
        click(switchItem.findViewById(R.id.iosswitch));
    }

    @Test
    public void scheduleWithTimeDurationAttendeeWeeklyAndPasswordShowsInTheListOnItsDay() {
        MainActivity main = startLoggedIn(alice);
        click(main.findViewById(R.id.room_list_fab));
        CreateConferenceActivity screen = startedForResult(main, CreateConferenceActivity.class);

        EditText title = screen.findViewById(R.id.schedule_meeting_title);
        title.requestFocus();
        title.setText("Budget planning");
        pickStart(screen, 1, 10, 30);
        pickDuration(screen, 1, 30);

        click(screen.findViewById(R.id.attendee_item));
        SelectAttendeeActivity picker = startedForResult(screen, SelectAttendeeActivity.class);
        ((EditText) picker.findViewById(R.id.search_attendee)).setText(bob.phone);
        idle(700);
        RecyclerView results = picker.findViewById(R.id.search_result_list);
        click(results.getChildAt(0));
        click(picker.findViewById(R.id.confirm_select_attendee));
        returnResult(screen, picker);
        // The row counts two attendees: the organizer plus the one picked, and the saved instance
        // puts the organizer first and bob second.
        assertEquals("2 attendees", content(screen, R.id.attendee_item));

        toggle(screen.findViewById(R.id.weekly_item));
        toggle(screen.findViewById(R.id.conference_pwd_item));
        ((EditText) screen.findViewById(R.id.conference_password_editText)).setText("4321");
        // The app bar's right text saves the form, and the screen's result is then returned to the
        // home screen.
        click(screen.findViewById(R.id.zego_appbar_right_textview));
        returnResult(main, screen);

        List<ConferenceState.Conference> all = ConferenceState.conferences();
        assertEquals(1, all.size());
        ConferenceState.Instance first = all.get(0).instances.get(0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        // Both sides are cut to whole minutes by integer division, because tomorrow keeps the
        // current seconds: 10:30:42 and 10:30:00 give the same minute count.
        assertEquals(tomorrow.getTimeInMillis() / 60000, first.begin / 60000);
        // One hour plus 30 minutes on the wheels gives 90.
        assertEquals(90, first.duration);
        assertTrue(all.get(0).weekly);
        assertEquals("4321", first.password);
        assertEquals(2, first.attendees.size());
        assertEquals(bob.id, first.attendees.get(1).userId);

        // the list tab opens on today and lists from there: the new conference on its day
        assertEquals("Meeting scheduled", topTip(main));
        RecyclerView days = main.findViewById(R.id.meeting_list_day_recyclerview);
        // The weekly repeat fills at least the first two rows with the new conference, and only
        // those two rows are compared.
        assertEquals(Arrays.asList("Budget planning", "Budget planning"), texts(days, R.id.item_todaylist_room_name).subList(0, 2));
        // "add to calendar" was on: five weekly events in the phone's calendar
        List<ContentValues> events = PhoneCalendar.rows("events");
        // Five weekly events are written to the phone's calendar, and the first starts at the
        // first instance's begin time.
        assertEquals(5, events.size());
        assertEquals("Budget planning", events.get(0).getAsString("title"));
        assertEquals(first.begin, (long) events.get(0).getAsLong("dtstart"));
    }

    @Test
    public void thePickedStartIsKeptInAZoneWithAHalfHourOffset() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Kolkata is UTC+5:30, so a conversion that lost the half hour would miss the picked 10:30
        // by 30 minutes; Calendar.getInstance below also uses this new default zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity main = startLoggedIn(alice);
            click(main.findViewById(R.id.room_list_fab));
            CreateConferenceActivity screen = startedForResult(main, CreateConferenceActivity.class);
            EditText title = screen.findViewById(R.id.schedule_meeting_title);
            title.requestFocus();
            title.setText("Budget planning");
            pickStart(screen, 1, 10, 30);
            click(screen.findViewById(R.id.zego_appbar_right_textview));
            returnResult(main, screen);

            ConferenceState.Instance first = ConferenceState.conferences().get(0).instances.get(0);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 10);
            tomorrow.set(Calendar.MINUTE, 30);
            assertEquals(tomorrow.getTimeInMillis() / 60000, first.begin / 60000);
        } finally {
            // Restores the previous default zone even when an assertion fails, so later tests run
            // in it.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aStartInThePastAndAZeroDurationAreRefused() {
        MainActivity main = startLoggedIn(alice);
        click(main.findViewById(R.id.room_list_fab));
        CreateConferenceActivity screen = startedForResult(main, CreateConferenceActivity.class);
        String start = content(screen, R.id.start_time_item);

        pickStart(screen, -1, 9, 0);
        assertEquals("The start time has already passed", topTip(screen));
        assertEquals(start, content(screen, R.id.start_time_item));

        // A zero duration is refused and the row keeps its default of 2 hours.
        pickDuration(screen, 0, 0);
        assertEquals("The meeting duration is not valid", topTip(screen));
        assertEquals("2 h 0 min", content(screen, R.id.duration_item));
    }

    @Test
    public void aPersonalAccountWithoutMinutesIsAskedToBuyInsteadOfScheduling() {
        // With zero remaining minutes the add button shows a buy alert, and the loop drains every
        // started activity and fails if any of them is the create screen.
        ConferenceState.setMinutes(alice.id, 0);
        MainActivity main = startLoggedIn(alice);
        click(main.findViewById(R.id.room_list_fab));
        assertEquals("Not enough minutes", alertTitle(main));
        for (android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
             started != null; started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) {
            assertTrue(!CreateConferenceActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void cloudRoomAccountGetsAFreeRoomForTheTimeAndSavesTheChosenOne() throws Exception {
        // In cloud-room mode the company's rooms are booked by conferences: room 801 has 4 seats
        // and 802 has 10, and 801 is taken tomorrow from 10:00 for 90 minutes.
        Organizations.addCompany(501, "Acme Corp", Organizations.EDITION_NORMAL, Organizations.MODE_CLOUD_ROOM);
        Organizations.bind(alice.id, 501, 0, false);
        Organizations.bind(bob.id, 501, 0, false);
        ConferenceState.addMeetingRoom(801, 501, "Room A", 4);
        ConferenceState.addMeetingRoom(802, 501, "Room B", 10);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        ConferenceState.Instance booked = schedule(bob, "Board meeting", tomorrow.getTimeInMillis(), 90, false, null);
        booked.roomId = 801;

        MainActivity main = startLoggedIn(alice);
        click(main.findViewById(R.id.room_list_fab));
        CreateConferenceActivity screen = startedForResult(main, CreateConferenceActivity.class);
        // This account gets no weekly option, and the first room is proposed for the default start
        // time.
        assertEquals(View.GONE, screen.findViewById(R.id.weekly_item).getVisibility());
        assertEquals("Room A (seats 4)", content(screen, R.id.conference_room));

        pickStart(screen, 1, 10, 30);
        // 10:30 tomorrow falls inside Room A's 10:00–11:30 booking, so the screen switches to the
        // free Room B.
        assertEquals("Room B (seats 10)", content(screen, R.id.conference_room));

        click(screen.findViewById(R.id.conference_room));
        SelectConferenceRoomActivity rooms = startedForResult(screen, SelectConferenceRoomActivity.class);
        // With whole selected, the list shows both rooms with their state for the picked time.
        click(rooms.findViewById(R.id.whole));
        RecyclerView list = rooms.findViewById(R.id.conference_room_recycler_view);
        assertEquals(Arrays.asList("Room A", "Room B"), texts(list, R.id.room_name));
        assertEquals(Arrays.asList("Booked", "Free"), texts(list, R.id.state));
        click(rooms.findViewById(R.id.confirm));
        returnResult(screen, rooms);

        click(screen.findViewById(R.id.zego_appbar_right_textview));
        returnResult(main, screen);
        // The saved conference is at index 1 because bob's booked conference was added first, at
        // index 0.
        ConferenceState.Conference saved = ConferenceState.conferences().get(1);
        assertEquals(802, saved.instances.get(0).roomId);
    }

    @Test
    public void aCompanyAccountCanAddAWholeDepartmentAsAttendees() {
        // Sales holds bob and a third account, so selecting the Sales row adds both of them and,
        // with alice, the count becomes 3.
        Organizations.addCompany(501, "Acme Corp", Organizations.EDITION_NORMAL, Organizations.MODE_PORTS);
        Organizations.addDepartment(601, 501, 0, "Engineering");
        Organizations.addDepartment(602, 501, 0, "Sales");
        Organizations.bind(alice.id, 501, 601, false);
        Organizations.bind(bob.id, 501, 602, false);
        Organizations.bind(account(10003, "Carol", "13800000003", "carol@example.com").id, 501, 602, false);
        MainActivity main = startLoggedIn(alice);
        click(main.findViewById(R.id.room_list_fab));
        CreateConferenceActivity screen = startedForResult(main, CreateConferenceActivity.class);

        click(screen.findViewById(R.id.attendee_item));
        SelectAttendeeActivity picker = startedForResult(screen, SelectAttendeeActivity.class);
        click(picker.findViewById(R.id.group_select));
        RecyclerView tree = picker.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Engineering", "Sales"), texts(tree, R.id.attendee_name));
        click(row(tree, "Sales").findViewById(R.id.attendee_selected));
        click(picker.findViewById(R.id.confirm_select_attendee));
        returnResult(screen, picker);

        assertEquals("3 attendees", content(screen, R.id.attendee_item));
        click(screen.findViewById(R.id.zego_appbar_right_textview));
        returnResult(main, screen);
        assertEquals(3, ConferenceState.conferences().get(0).instances.get(0).attendees.size());
    }
}
