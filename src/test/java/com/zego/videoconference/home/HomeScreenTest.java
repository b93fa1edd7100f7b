/*
 * Robolectric tests that drive the logged-in home screen of MainActivity. Each test seeds the host
 * state first: a company, an account's minutes, or conferences scheduled through schedule. It then
 * calls startLoggedIn and acts through the base class's click, tap, drag and settle helpers,
 * asserting on view text, visibility and the activity started for a result. The private helpers at
 * the end map between calendar dates and the month grid: dayOf gives a day of month, markedDays
 * reads the days carrying a scheme, and tapDay turns a date into a touch position.
 */
package com.zego.videoconference.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.zego.host.ConferenceState;
import com.zego.host.Organizations;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.createconference.CreateConferenceActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.ZegoTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360x640 dp xhdpi qualifiers give views real sizes, which tap, drag and tapDay use to
 * place their touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest extends HomeTestBase {

    @Test
    public void homeScreenHasTwoTabsTheDrawerWithAccountAndWaysToSchedule() {
        // Company 501 gets department 601, and alice is bound to both, so the drawer header can
        // show the company name; the 480 minutes set next appear as "480 min".
        Organizations.addCompany(501, "Acme Corp", Organizations.EDITION_NORMAL, Organizations.MODE_PORTS);
        Organizations.addDepartment(601, 501, 0, "Sales");
        Organizations.bind(alice.id, 501, 601, false);
        ConferenceState.setMinutes(alice.id, 480);
        MainActivity main = startLoggedIn(alice);

        ZegoTabLayout tabs = main.findViewById(R.id.roomlist_zego_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Meetings", tabs.getTabAt(1).getText().toString());

        // The drawer slides through computeScroll, which no frame loop calls in the host, so
        // settle has to run it before isDrawerOpen reports true.
        click(main.findViewById(R.id.roomlist_appbar_usericon));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Alice", text(main, R.id.navigation_header_name));
        assertEquals("Acme Corp", text(main, R.id.navigation_header_company));
        assertEquals("480 min", text(main, R.id.navigation_account_right));
        drawer.closeDrawer(GravityCompat.START);
        settle(drawer);

        // no conference today: the placeholder's link schedules one
        RecyclerView today = main.findViewById(R.id.home_page_today_list_recycler);
        // With nothing scheduled, row 0 of the today list is the placeholder; tap sends a real
        // touch through the list instead of calling performClick.
        tap(today, today.getChildAt(0).findViewById(R.id.conference_blank_arrange));
        assertEquals(CreateConferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The app ignores a second tap within 500 ms of real time on the same screen, so without
        // this pause the FAB click would be dropped.
        waitBetweenTaps();
        click(main.findViewById(R.id.room_list_fab));
        assertEquals(CreateConferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void todayListPagesBy16AndRefreshesOnPull() throws Exception {
        // Starting one minute ahead keeps all 18 talks upcoming; spacing them one second apart
        // fixes their order as Talk 1 to Talk 18.
        long start = System.currentTimeMillis() + 60_000;
        for (int i = 0; i < 18; i++) {
            schedule(bob, "Talk " + (i + 1), start + i * 1000, 30, false, null, alice);
        }
        MainActivity main = startLoggedIn(alice);
        RecyclerView list = main.findViewById(R.id.home_page_today_list_recycler);
        // Only the first page of 16 is loaded at start, so 2 of the 18 talks are still missing.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Talk 1", texts(list, R.id.item_todaylist_room_name).get(0));

        // Scrolling to the last loaded row (index 15) before pulling up loads the next page,
        // bringing the count to 18.
        list.scrollToPosition(15);
        idle(500);
        drag(main.findViewById(R.id.home_page_today_list_recycler_layout), -400);
        assertEquals(18, list.getAdapter().getItemCount());

        // "Late addition" begins 30 s before Talk 1, so once the list refreshes it sorts first,
        // and the refresh drops back to a single page of 16.
        schedule(bob, "Late addition", start - 30_000, 30, false, null, alice);
        list.scrollToPosition(0);
        idle(500);
        drag(main.findViewById(R.id.home_page_today_list_recycler_layout), 400);
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Late addition", texts(list, R.id.item_todaylist_room_name).get(0));
    }

    @Test
    public void conferenceTabListsByDayOrWeekWithOptionsAndACalendarMarkingBusyDays() throws Exception {
        long now = System.currentTimeMillis();
        // Standup is today; Planning is two days ahead at 10 o'clock, keeping the current minutes;
        // Retro is set to ENDED, so it stays hidden until ended ones are shown.
        schedule(alice, "Standup", now + 60_000, 15, false, null);
        java.util.Calendar inTwoDays = java.util.Calendar.getInstance();
        inTwoDays.add(java.util.Calendar.DAY_OF_MONTH, 2);
        inTwoDays.set(java.util.Calendar.HOUR_OF_DAY, 10);
        schedule(bob, "Planning", inTwoDays.getTimeInMillis(), 60, false, null, alice);
        schedule(alice, "Retro", now + 120_000, 30, false, null).status = ConferenceState.ENDED;
        MainActivity main = startLoggedIn(alice);

        ZegoTabLayout tabs = main.findViewById(R.id.roomlist_zego_tablayout);
        click(tabView(tabs, 1));
        RecyclerView days = main.findViewById(R.id.meeting_list_day_recyclerview);
        // The day list shows only conferences that have not ended, in start order, from today on.
        assertEquals(java.util.Arrays.asList("Standup", "Planning"), texts(days, R.id.item_todaylist_room_name));

        // the day header opens the month calendar: days with conferences are marked
        tap(days, days.getChildAt(0).findViewById(R.id.item_todaylist_view_title));
        View dayCalendar = main.findViewById(R.id.meeting_list_day_calendar);
        assertEquals(View.VISIBLE, dayCalendar.getVisibility());
        CalendarView month = dayCalendar.findViewById(R.id.zego_month_view_calendar);
        // The expected marks are today and the day of Planning, in grid order.
        assertEquals(java.util.Arrays.asList(dayOf(now), inTwoDays.get(java.util.Calendar.DAY_OF_MONTH)), markedDays(month));

        // picking the day of "Planning" lists from that day on
        tapDay(month, inTwoDays);
        // Picking a day closes the calendar and lists from that day, so Standup drops out.
        assertEquals(View.GONE, dayCalendar.getVisibility());
        assertEquals(java.util.Arrays.asList("Planning"), texts(days, R.id.item_todaylist_room_name));

        // options (tab tapped again): week view lists the week strip's day, "show all" adds ended ones
        click(tabView(tabs, 1));
        View options = main.findViewById(R.id.layout_mlist_nav_extra);
        assertEquals(View.VISIBLE, options.getVisibility());
        // The week view lists the strip's selected day, here today, so only Standup shows.
        click(options.findViewById(R.id.mlist_nav_extra_week_view));
        RecyclerView week = main.findViewById(R.id.meeting_list_weekview_recyclerview);
        assertEquals(View.VISIBLE, main.findViewById(R.id.meeting_list_week_group).getVisibility());
        assertEquals(java.util.Arrays.asList("Standup"), texts(week, R.id.item_todaylist_room_name));
        click(tabView(tabs, 1));
        // The "show all" checkbox brings in the ended Retro after Standup.
        click(options.findViewById(R.id.mlist_nav_extra_other_checkbox));
        assertEquals(java.util.Arrays.asList("Standup", "Retro"), texts(week, R.id.item_todaylist_room_name));
    }

    @Test
    public void tappingTheHomeTabAgainLeavesTheMeetingsOptionsClosed() {
        MainActivity main = startLoggedIn(alice);
        ZegoTabLayout tabs = main.findViewById(R.id.roomlist_zego_tablayout);
        // The options open only when Meetings is tapped while it is already selected; arriving
        // from Home must leave them GONE.
        click(tabView(tabs, 0));
        click(tabView(tabs, 1));
        assertEquals(View.GONE, main.findViewById(R.id.layout_mlist_nav_extra).getVisibility());
    }

    /**
     * The tab layout's first child is the strip holding one view per tab, so index picks the view
     * a finger would press.
     */
    private static View tabView(ZegoTabLayout tabs, int index) {
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    /**
     * Uses the default time zone, the same one the Calendar objects in the tests use.
     */
    private static int dayOf(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    private static java.util.List<Integer> markedDays(CalendarView calendar) {
        java.util.List<Integer> days = new java.util.ArrayList<>();
        // Collects days in the order getCurrentMonthCalendars returns them, keeping only those
        // with a scheme.
        for (com.haibin.calendarview.Calendar day : calendar.getCurrentMonthCalendars()) {
            if (day.hasScheme()) {
                days.add(day.getDay());
            }
        }
        return days;
    }

    /** Taps a day in the month grid (weekday bar 32dp, six rows, weeks from Sunday). */
    private static void tapDay(CalendarView month, java.util.Calendar day) {
        // Starts at the Sunday on or before the first of the current month; for example, if the
        // first is a Wednesday (DAY_OF_WEEK 4), it adds 1 - 4 = -3 days.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.setTimeInMillis(System.currentTimeMillis());
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        first.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - first.get(java.util.Calendar.DAY_OF_WEEK));
        int index = 0;
        // Counts grid cells from that Sunday until the day of year matches the target.
        while (first.get(java.util.Calendar.DAY_OF_YEAR) != day.get(java.util.Calendar.DAY_OF_YEAR)) {
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
            index++;
        }
        // For example, index 10 is column 3 and row 1. At 720 px wide, x = 3.5 * 720 / 7 = 360.
        // The bar is 64 px at density 2, so y = 64 + 1.5 * (height - 64) / 6.
        float bar = 32 * month.getResources().getDisplayMetrics().density;
        float x = (index % 7 + 0.5f) * month.getWidth() / 7f;
        float y = bar + (index / 7 + 0.5f) * (month.getHeight() - bar) / 6f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap; the idle afterwards lets
        // the selection close the calendar and reload the list.
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }
}
