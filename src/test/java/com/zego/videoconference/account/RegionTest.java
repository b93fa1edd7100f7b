/*
 * Tests the region picker. Tapping the phone field's prefix opens RegionFragment as a dialog,
 * which has a list, a side bar and a search box. Taps are sent as raw touch events at view
 * coordinates. The chosen code must replace the prefix, close the dialog, appear again on a new
 * login screen, and be sent with the login.
 */
package com.zego.videoconference.account;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.AppDcState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.region.RegionFragment;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.contentview.ZegoContentView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 9: pick the phone region code. */
public class RegionTest extends AccountTestBase {

    /**
     * Sends a down and an up at the same point 50 ms apart, in the view's own coordinates. The
     * idle then lets the click handlers run.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * childIndex counts the visible children, not adapter positions, so index 0 is the top row now
     * on screen.
     */
    private static String row(RecyclerView list, int childIndex) {
        return ((TextView) list.getChildAt(childIndex).findViewById(R.id.region_text)).getText().toString();
    }

    @Test
    public void chosenRegionCodeShowsInThePhoneFieldAndIsRemembered() {
        EntryActivity entry = startToEntry();
        click(entry, R.id.login_entry_login);
        LoginActivity login = next(LoginActivity.class);
        ZegoContentView phone = login.findViewById(R.id.account_login_content);
        // The phone item's prefix starts at +86.
        assertEquals("+86", phone.getItemPrefixText(1));
        phone.getItemPrefix(1).performClick();
        idle();

        RegionFragment region = fragment(login, RegionFragment.class);
        View root = region.getDialog().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.region_list_recyclerview);
        // Region rows read "name  +code", with two spaces before the code.
        assertEquals("China  +86", row(list, 0));
        // side bar: its first letter, A, brings the A countries (after the hot ones) to the top
        View sideBar = root.findViewById(R.id.region_quicksidebarview);
        // y = 1 is the top edge of the side bar, where its first letter sits; x is its middle.
        tap(sideBar, sideBar.getWidth() / 2f, 1);
        assertEquals("Afghanistan  +93", row(list, 0));

        ((EditText) root.findViewById(R.id.region_search)).setText("jap");
        // The idle lets the search text filter the list.
        idle();
        // Only one region matches "jap", and the side bar is hidden while the search is in use.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Japan  +81", row(list, 0));
        assertFalse(sideBar.isShown());
        View japan = list.getChildAt(0);
        // The list coordinates of the Japan row's center are its left-to-right middle and getTop()
        // plus half its height.
        tap(list, japan.getWidth() / 2f, japan.getTop() + japan.getHeight() / 2f);

        // Picking a row closes the dialog and sets the prefix to +81.
        assertNull(fragment(login, RegionFragment.class));
        assertEquals("+81", phone.getItemPrefixText(1));

        // remembered: the next login screen shows it, and it goes with the login
        login.finish();
        // The entry screen is still live, so its login button opens a new login screen.
        click(entry, R.id.login_entry_login);
        login = next(LoginActivity.class);
        phone = login.findViewById(R.id.account_login_content);
        assertEquals("+81", phone.getItemPrefixText(1));
        // Ken is stored under region "81". The login can only find him if the remembered code is
        // sent along with the bare phone number.
        AppDcState.Account ken = new AppDcState.Account(AppDcState.nextUserId(), "Ken", "81", "9012345678", "", "abc12345");
        AppDcState.accounts.put(ken.id, ken);
        submit(phone, "9012345678", "abc12345");
        started(MainActivity.class);
        assertEquals(ken, AppDcState.session);
    }
}
