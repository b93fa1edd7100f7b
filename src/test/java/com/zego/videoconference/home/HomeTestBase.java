package com.zego.videoconference.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;
import com.zego.host.PhoneCalendar;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start of the app with a registered, logged-in account, and what the tests do on its screens. */
public abstract class HomeTestBase {

    protected Application app;
    protected AppDcState.Account alice;
    protected AppDcState.Account bob;

    @Before
    public void setUpHost() {
        HostState.reset();
        PhoneCalendar.register();
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setPrivacyAgree(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        alice = account(10001, "Alice", "13800000001", "alice@example.com");
        bob = account(10002, "Bob", "13800000002", "bob@example.com");
    }

    protected static AppDcState.Account account(long id, String name, String phone, String mail) {
        AppDcState.Account a = new AppDcState.Account(id, name, "86", phone, mail, "secret1");
        AppDcState.accounts.put(id, a);
        return a;
    }

    /** Starts the app from the launcher with this account's session; follows it to the home screen. */
    protected MainActivity startLoggedIn(AppDcState.Account account) {
        AppDcState.session = account;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle(2500);
        CONTROLLERS.clear();
        MainActivity main = next(MainActivity.class);
        idle(1000);
        return main;
    }

    /** Starts the app from the launcher without a session; it stops on the entry screen. */
    protected com.zego.videoconference.business.activity.entry.EntryActivity startLoggedOut() {
        AppDcState.session = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle(2500);
        CONTROLLERS.clear();
        return next(com.zego.videoconference.business.activity.entry.EntryActivity.class);
    }

    /** Builds the activity the app started last, as the host would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS =
            new java.util.HashMap<>();

    protected static <T extends Activity> T build(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller =
                Robolectric.buildActivity(type, intent).setup().visible();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** A screen goes behind the one opened over it (paused, stopped). */
    protected static void background(Activity activity) {
        CONTROLLERS.get(activity).pause().stop();
    }

    /** A screen in the background comes to the front again. */
    protected static void front(Activity activity) {
        CONTROLLERS.get(activity).restart().resume();
        idle(1000);
    }

    /** The phone is turned: the screen is rebuilt; the rebuilt activity is returned. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T turn(T activity) {
        org.robolectric.android.controller.ActivityController<?> controller = CONTROLLERS.remove(activity);
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        return (T) controller.get();
    }

    /** A finishing screen goes away (stopped, destroyed). */
    protected static void close(Activity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        idle();
    }

    /** Delivers an intent to a running activity (launch mode singleTask / singleTop). */
    protected static void newIntent(Activity activity, Intent intent) {
        CONTROLLERS.get(activity).newIntent(intent);
        idle(1000);
    }

    /** The centre toast shown last. */
    protected static String centerToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_msg_toast)).getText().toString();
    }

    /** The room grant of the last join (what the room service is asked to let in). */
    protected static com.zego.host.RoomGrants.Grant lastGrant() {
        List<com.zego.host.RoomGrants.Grant> grants = ConferenceState.grants();
        return grants.isEmpty() ? null : grants.get(grants.size() - 1);
    }

    /** The screen an activity started for a result, built as the host would. */
    protected static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", request);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T child = build(type, request.intent);
        REQUESTS.put(child, request);
        idle(700);
        return child;
    }

    /** Hands the finished child's result back to the activity that started it. */
    protected static void returnResult(Activity from, Activity child) {
        assertTrue("screen still open", child.isFinishing());
        ShadowActivity.IntentForResult request = REQUESTS.remove(child);
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(1200);
    }

    private static final java.util.Map<Activity, ShadowActivity.IntentForResult> REQUESTS = new java.util.HashMap<>();

    /** The showing dialog fragment of this type, or null. */
    protected static <T extends androidx.fragment.app.DialogFragment> T dialogFragment(
            androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((T) f).getDialog() != null && ((T) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Title of the alert dialog on the screen, or null. */
    protected static String alertTitle(androidx.fragment.app.FragmentActivity activity) {
        com.zego.videoconference.widget.dialog.ZegoAlertDialog alert =
                dialogFragment(activity, com.zego.videoconference.widget.dialog.ZegoAlertDialog.class);
        return alert == null ? null
                : ((TextView) alert.getDialog().findViewById(R.id.dialog_account_title)).getText().toString();
    }

    /** The dialog shown last (plain dialogs and pickers). */
    protected static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void click(View v) {
        v.performClick();
        idle(700);
    }

    /** A finger tap at the centre of a view inside a list row (the list sees the touch). */
    protected static void tap(RecyclerView list, View target) {
        int[] l = new int[2];
        int[] t = new int[2];
        list.getLocationInWindow(l);
        target.getLocationInWindow(t);
        float x = t[0] - l[0] + target.getWidth() / 2f;
        float y = t[1] - l[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        idle(700);
    }

    /** A finger drag from the middle of a view, dy pixels down (negative: up). */
    protected static void drag(View v, float dy) {
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(700);
    }

    /** Runs the drawer's slide as the frames drawn would (computeScroll), until it rests. */
    protected static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /** The app ignores a second tap within 500 ms (real time) of the last one on the same screen. */
    protected static void waitBetweenTaps() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Texts of the views with this id in the list's rows, top to bottom. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The row showing this text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The top tip or warning a screen showed last. (Not its visibility: the crash reporter's upload
     * retries sleep through SystemClock on their own thread, which moves the host's clock past
     * the tip's 2.5 s at any moment.)
     */
    protected static String topTip(Activity activity) {
        TextView tips = activity.findViewById(R.id.top_tips);
        return tips == null ? "" : tips.getText().toString();
    }

    /** A conference scheduled on the server by host (as if from another phone). */
    protected static ConferenceState.Instance schedule(AppDcState.Account host, String subject, long begin,
                                                       int minutes, boolean weekly, String password,
                                                       AppDcState.Account... attendees) throws Exception {
        JSONArray list = new JSONArray().put(new JSONObject().put("id", host.id).put("email", host.email));
        for (AppDcState.Account a : attendees) {
            list.put(new JSONObject().put("id", a.id).put("email", a.email));
        }
        JSONObject bean = new JSONObject()
                .put("subject", subject).put("begin_timestamp", begin).put("duration", minutes)
                .put("password", password == null ? "" : password).put("isEncrypt", password != null)
                .put("host", new JSONObject().put("id", host.id).put("name", host.name))
                .put("settings", new JSONObject().put("enable_host_cam", true).put("enable_host_mic", true)
                        .put("enable_attendee_cam", false).put("enable_attendee_mic", true))
                .put("recurrence", new JSONObject().put("freq", weekly ? "weekly" : ""))
                .put("attendees", list);
        ConferenceState.Instance[] out = new ConferenceState.Instance[1];
        assertEquals(0, ConferenceState.create(host.id, bean.toString(), out));
        return out[0];
    }
}
