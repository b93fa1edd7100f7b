package com.zego.videoconference.person;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zego.host.AppDcState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as its user does: start from the launcher logged in, open screens, read what they show. */
final class PersonApp {

    static final long USER_ID = 10001;
    static final String PASSWORD = "secret123";

    private PersonApp() {
    }

    /** A registered user (phone +86 13800000001, no e-mail) whose session the app holds. */
    static AppDcState.Account seedUser() {
        AppDcState.Account a = new AppDcState.Account(USER_ID, "Alice", "86", "13800000001", "", PASSWORD);
        AppDcState.accounts.put(a.id, a);
        AppDcState.session = a;
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the launcher (privacy already agreed) and follows it to the home screen. */
    static ActivityController<MainActivity> startHome() {
        SharedPreferencesUtil.setPrivacyAgree(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        idleFor(2500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return home;
    }

    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            idle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the screen the app asked to start last, checking which it is. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return (ActivityController<T>) start(next);
    }

    /** Clicks a view of the screen (e.g. a drawer row) and builds the screen it opens. */
    static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> type) {
        click(from, viewId);
        return next(type);
    }

    static void click(Activity activity, int viewId) {
        View v = activity.findViewById(viewId);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(viewId), v);
        v.performClick();
        idle();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * The last text of the top tip / warning bar of the screen (the bar hides itself after 2.5 s, and the
     * loading spinner's endless animation lets idle() run the clock on).
     */
    static String topTip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_tips)).getText().toString();
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.tv_msg_toast)).getText().toString();
    }

    static String string(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    /** The alert dialog on the screen, or null. */
    static ZegoAlertDialog alert(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZegoAlertDialog && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (ZegoAlertDialog) f;
            }
        }
        return null;
    }

    /** Presses a button of the alert dialog on the screen (dialog_account_left / dialog_account_right). */
    static void pressAlert(FragmentActivity activity, int buttonId) {
        ZegoAlertDialog dialog = alert(activity);
        assertNotNull("no alert shown", dialog);
        dialog.getDialog().findViewById(buttonId).performClick();
        idle();
    }

    /** The code the server sent (by SMS or e-mail) to this phone number or address. */
    static String codeSentTo(String account) {
        String code = null;
        for (AppDcState.CodeRequest v : AppDcState.codeRequests.values()) {
            if (account.equals(v.mail != null ? v.mail : v.phone)) {
                code = v.code;
            }
        }
        assertNotNull("no code sent to " + account, code);
        return code;
    }

    /** From the launcher, logged out: entry → log in with phone and password; true when the home screen opens. */
    static boolean logInFromLauncher(String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleFor(2500);
        Activity entry = next(com.zego.videoconference.business.activity.entry.EntryActivity.class).get();
        return logIn(entry, phone, password);
    }

    /** On the entry screen: log in with phone and password; true when the home screen opens. */
    static boolean logIn(Activity entry, String phone, String password) {
        Activity login = open(entry, R.id.login_entry_login,
                com.zego.videoconference.business.activity.account.LoginActivity.class).get();
        com.zego.videoconference.widget.contentview.ZegoContentView form = login.findViewById(R.id.account_login_content);
        form.getItemEditText(1).setText(phone);
        form.getItemEditText(2).setText(password);
        form.getSubmitButton().performClick();
        idle();
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
