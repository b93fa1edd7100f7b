/*
 * Each test logs alice in on the home screen and then changes the host's state as the server
 * would: a gift, a minute balance, a cancelled conference or a removed meeting room. After idling
 * so the change can arrive, it checks the dialog, badge, drawer value or list that change should
 * produce. The cancellation is the exception: it shows no alert, and the list only changes on the
 * next pull-to-refresh.
 */
package com.zego.videoconference.home;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.ConferenceState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.dialog.GiftDurationDialog;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Messages the server pushes to the phone's user while the home screen is open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerPushTest extends HomeTestBase {

    @Test
    public void giftAndRemainingMinutesReachTheHomeScreenAndItsDrawer() {
        MainActivity main = startLoggedIn(alice);

        // idle(700) gives the push time to arrive before the dialog is looked up, and the same
        // wait follows each server change in these tests.
        ConferenceState.gift(alice.id, 60, true);
        idle(700);
        GiftDurationDialog gift = dialogFragment(main, GiftDurationDialog.class);
        assertEquals("Welcome gift", ((TextView) gift.getDialog().findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) gift.getDialog().findViewById(R.id.subtitle)).getText().toString().contains("60 minutes of free meeting time"));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.new_msg_tips).getVisibility());

        ConferenceState.setMinutes(alice.id, 250);
        idle(700);
        click(main.findViewById(R.id.roomlist_appbar_usericon));
        // The drawer is opened from the user icon and settled before its account row is read.
        settle((DrawerLayout) main.findViewById(R.id.drawer_layout));
        assertEquals("250 min", text(main, R.id.navigation_account_right));
    }

    @Test
    public void aConferenceCancelledByItsHostElsewhereLeavesTheListOnItsNextRefresh() throws Exception {
        ConferenceState.Instance review = schedule(bob, "Design review", System.currentTimeMillis() + 60_000, 45, false, null, alice);
        MainActivity main = startLoggedIn(alice);
        RecyclerView today = main.findViewById(R.id.home_page_today_list_recycler);
        assertEquals(Arrays.asList("Design review"), texts(today, R.id.item_todaylist_room_name));

        // cancel returns 0 on success; alice then sees no alert, and the row stays until the list
        // is dragged by 400 to refresh.
        assertEquals(0, ConferenceState.cancel(bob.id, review.conference.id, review.instanceId(), 1)); // Bob's phone
        idle(700);
        assertNull(alertTitle(main));
        drag(main.findViewById(R.id.home_page_today_list_recycler_layout), 400);
        assertEquals(Arrays.asList(), texts(today, R.id.item_todaylist_room_name));
    }

    @Test
    public void aRemovedMeetingRoomAsksTheAttendeesOfItsConferencesToReschedule() throws Exception {
        long begin = System.currentTimeMillis() + 60_000;
        ConferenceState.addMeetingRoom(801, 501, "Room A", 4);
        ConferenceState.Instance board = schedule(bob, "Board meeting", begin, 90, false, null, alice);
        board.roomId = 801;
        MainActivity main = startLoggedIn(alice);

        ConferenceState.removeMeetingRoom(801); // by the company's admin
        idle(700);
        assertEquals("Meeting changed", alertTitle(main));
        ZegoAlertDialog alert = dialogFragment(main, ZegoAlertDialog.class);
        // The expected text formats the begin time as yyyy-MM-dd HH:mm in the default zone,
        // matching how the alert shows it.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(begin));
        assertEquals("The meeting room of Board meeting " + when + " was deleted. Please reschedule the meeting.",
                ((TextView) alert.getDialog().findViewById(R.id.dialog_account_message)).getText().toString());
    }
}
