package com.zego.videoconference.meeting;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;
import com.zego.host.Room;
import com.zego.host.RoomGrants;
import com.zego.host.RoomServer;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.videoconference.business.activity.meeting.MeetingFragment;
import com.zego.videoconference.business.activity.meeting.MeetingPresenter;
import com.zego.videoconference.widget.dialog.JoinConferenceLoadingDialog;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.network.NetStateChangeReceiver;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a user in and brings the phone into a meeting the way the join does: a conference is
 * scheduled in the conference service, the join dialog attends it by number, enters the room
 * with the granted token and opens the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MeetingTestBase {

    protected static final long ME = 1001;
    protected static final long BOB = 2002;
    protected static final String ME_ID = String.valueOf(ME);

    protected Application app;
    /** Id and number of the conference made last by conference(). */
    protected String conf;
    protected String number;
    protected ActivityController<MeetingActivity> controller;
    protected MeetingActivity meeting;

    @Before
    public void logIn() {
        HostState.reset();
        app = RuntimeEnvironment.getApplication();
        AppDcState.Account me = new AppDcState.Account(ME, "Ann", "86", "13800000000", null, "secret1");
        AppDcState.accounts.put(me.id, me);
        AppDcState.accounts.put(BOB, new AppDcState.Account(BOB, "Bob", "86", "13800000002", null, "secret2"));
        AppDcState.session = me;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // the app's receiver singleton outlives the Application of the previous test
        Object receiver = ReflectionHelpers.getStaticField(NetStateChangeReceiver.class, "INSTANCE");
        ReflectionHelpers.setField(receiver, "mRegistered", false);
        idle();
    }

    /** A meeting still open leaves as its leave button does (the app keeps its managers between tests). */
    @After
    public void leaveOpenMeeting() {
        if (meeting != null && !meeting.isFinishing() && !meeting.isDestroyed()) {
            MeetingPresenter presenter = ReflectionHelpers.getField(meeting, "mPresenter");
            if (presenter != null) {
                presenter.leaveRoom();
            }
            fragment().leaveRoom();
            meeting.finish();
            controller.pause().stop().destroy();
            idle();
        }
    }

    /**
     * A conference of the conference service, running from now for 60 minutes, that the phone's
     * user joins as host (role 1: Ann schedules it) or attendee (role 2: Bob does), as scheduling does.
     */
    protected ConferenceState.Instance conference(int role) {
        try {
            AppDcState.Account host = AppDcState.accounts.get(role == 1 ? ME : BOB);
            JSONObject bean = new JSONObject()
                    .put("subject", "Weekly sync").put("begin_timestamp", System.currentTimeMillis()).put("duration", 60)
                    .put("password", "").put("isEncrypt", false)
                    .put("host", new JSONObject().put("id", host.id).put("name", host.name))
                    .put("settings", new JSONObject().put("enable_host_cam", true).put("enable_host_mic", true)
                            .put("enable_attendee_cam", true).put("enable_attendee_mic", true))
                    .put("attendees", new JSONArray());
            ConferenceState.Instance[] out = new ConferenceState.Instance[1];
            assertEquals(0, ConferenceState.create(host.id, bean.toString(), out));
            conf = out[0].conference.id;
            number = out[0].conference.token;
            return out[0];
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The conference's room, opened before the phone enters (Bob joined from his phone first). */
    protected static Room room(ConferenceState.Instance c) {
        AppDcState.Account phone = AppDcState.session;
        AppDcState.session = AppDcState.accounts.get(BOB);
        RoomGrants.Grant[] bobs = new RoomGrants.Grant[1];
        assertEquals(0, ConferenceState.attend(c.conference.token, null, false, bobs));
        AppDcState.session = phone;
        return RoomServer.open(bobs[0]);
    }

    /** Joins with camera and microphone on (the join's enter action 3). */
    protected MeetingActivity join(ConferenceState.Instance c) {
        return join(c, ZegoRoomManager.CAMERA | ZegoRoomManager.MICPHONE);
    }

    /**
     * Joins by the conference's number as the app does: the join dialog attends, enters the room
     * with the granted token and opens the meeting, which is started. The enter action follows the
     * phone's camera and microphone preferences (all on in the conference's settings).
     */
    protected MeetingActivity join(ConferenceState.Instance c, int enterAction) {
        return open(enter(c, enterAction));
    }

    /** Enters as join() does, but the connection breaks before the meeting screen loads. */
    protected MeetingActivity joinOffline(ConferenceState.Instance c) {
        Intent intent = enter(c, ZegoRoomManager.CAMERA | ZegoRoomManager.MICPHONE);
        RoomServer.disconnect(true);
        return open(intent);
    }

    private Intent enter(ConferenceState.Instance c, int enterAction) {
        SharedPreferencesUtil.setCameraOff((enterAction & ZegoRoomManager.CAMERA) == 0);
        SharedPreferencesUtil.setSilentMic((enterAction & ZegoRoomManager.MICPHONE) == 0);
        // the home screen's place (the join dialog is shown over it)
        FragmentActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        idle();
        JoinConferenceLoadingDialog dialog = JoinConferenceLoadingDialog.newInstance(c.conference.token, "", false);
        dialog.showNow(home.getSupportFragmentManager(), JoinConferenceLoadingDialog.getFragmentTag());
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !MeetingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MeetingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private MeetingActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        meeting = controller.get();
        idle();
        return meeting;
    }

    /** Whether a shown text under v starts with the prefix. */
    protected static boolean shows(View v, String prefix) {
        for (String t : texts(v)) {
            if (t.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected <T extends View> T view(int id) {
        return meeting.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) meeting.findViewById(id)).getText().toString();
    }

    /** The top tip the meeting shows last. */
    protected String topTip() {
        return text(R.id.room_top_toast);
    }

    protected void click(int id) {
        meeting.findViewById(id).performClick();
        idle();
    }

    protected MeetingFragment fragment() {
        return (MeetingFragment) meeting.getSupportFragmentManager().findFragmentByTag(MeetingFragment.class.getSimpleName());
    }

    /** Message of the meeting's loading dialog while it shows, else null. */
    protected String loading() {
        AlertDialog dialog = ReflectionHelpers.getField(fragment(), "loadingDialog");
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()).toString() : null;
    }

    /** Texts of the shown views under v (visible ones only). */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown dialog fragment of that type in the meeting, or null. */
    protected <T extends DialogFragment> T dialog(Class<T> type) {
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Clicks a view of a shown dialog fragment. */
    protected static void clickIn(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    /** The row of the (open) member list showing that name. */
    protected View memberRow(String name) {
        RecyclerView list = meeting.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.name);
            if (label != null && label.getText().toString().startsWith(name)) {
                return row;
            }
        }
        return null;
    }

    /** Clicks the command of the member list's "more" popup. */
    protected void clickPopupCommand(String command) {
        Object popup = ReflectionHelpers.getField(view(R.id.drawer_memberlist_layout), "morePopupWindow");
        ViewGroup container = ReflectionHelpers.getField(popup, "mContainer");
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            if (item instanceof TextView && command.equals(((TextView) item).getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no command " + command + " in " + texts(container));
    }

    /** The grid tile showing that member's name. */
    protected View tile(String name) {
        RecyclerView grid = meeting.findViewById(R.id.video_window_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), name + "(") || texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    protected String s(int id, Object... args) {
        return meeting.getString(id, args);
    }
}
