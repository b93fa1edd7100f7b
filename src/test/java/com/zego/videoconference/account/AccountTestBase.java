package com.zego.videoconference.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.videoconference.widget.dialog.ZegoPrivacyAlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the account screens as a user does, from the app's start. Native graphics: the home screen draws text bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AccountTestBase {

    protected Application app;

    @Before
    public void setUpServer() {
        // The loading dialog's endless animation would otherwise move the clock on every idle.
        ShadowChoreographer.setPaused(true);
        HostState.reset();
        ShadowLog.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** A registered, activated account on the stand-in server. */
    protected static AppDcState.Account register(String name, String phone, String email, String password) {
        AppDcState.Account a = new AppDcState.Account(AppDcState.nextUserId(), name, "86", phone, email, password);
        AppDcState.accounts.put(a.id, a);
        return a;
    }

    /** Runs what is due, and one frame. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Launcher → splash (2 s) → privacy dialog agreed → EntryActivity. */
    protected EntryActivity startToEntry() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idleFor(2100);
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZegoPrivacyAlertDialog) {
                ((ZegoPrivacyAlertDialog) f).getDialog().findViewById(R.id.dialog_account_right).performClick();
            }
        }
        idle();
        return next(EntryActivity.class);
    }

    /** Checks the class of the activity the app just started and returns its intent. */
    protected Intent started(Class<? extends Activity> expected) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Next activity the app started, skipping permission requests. */
    protected Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Builds the activity the app just started, after checking its class. */
    protected <T extends Activity> T next(Class<T> expected) {
        T activity = Robolectric.buildActivity(expected, started(expected)).setup().get();
        idle();
        return activity;
    }

    /** Entry → Login. */
    protected LoginActivity startToLogin() {
        click(startToEntry(), R.id.login_entry_login);
        return next(LoginActivity.class);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        idle();
    }

    /** Fills the form's items (1, 2, ...) and presses its button. */
    protected static void submit(ZegoContentView form, String... items) {
        for (int i = 0; i < items.length; i++) {
            form.getItemEditText(i + 1).setText(items[i]);
        }
        form.getSubmitButton().performClick();
        idle();
    }

    protected static void topRight(Activity a, int appBarId) {
        a.findViewById(appBarId).findViewById(R.id.zego_appbar_right_textview).performClick();
        idle();
    }

    /** Clears the four boxes of the verify layout and types the code. */
    protected static void enterCode(Activity a, String code) {
        VerifyLayout layout = a.findViewById(R.id.login_verify_layout);
        layout.getFirstFocusableWidget().setText("");
        layout.getFirstFocusableWidget().setText(code);
        idle();
    }

    /** The code the stand-in's SMS/mail gateway wrote to the log last. */
    protected static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(HostState.LOG_TAG);
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            int at = msg.indexOf("verification code ");
            if (at >= 0) {
                return msg.substring(at + 18, at + 22);
            }
        }
        throw new AssertionError("no code sent");
    }

    /** Text of the top warning/tip bar, if shown. */
    protected static String topTip(Activity a) {
        TextView tips = a.findViewById(R.id.top_tips);
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : null;
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
