/*
 * Robolectric test of the first launch. It checks that the launcher intent opens SplashActivity
 * and that the privacy dialog fragment appears only after between 1900 and 2100 ms of main-looper
 * time. It then checks that clicking the dialog's right button stores the agreement and starts
 * EntryActivity.
 */
package com.zego.videoconference;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.widget.dialog.ZegoPrivacyAlertDialog;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Finds the dialog among the splash's fragments by type, so the test does not depend on a
     * fragment tag; it returns null while the dialog is not added.
     */
    private static ZegoPrivacyAlertDialog privacyDialog(SplashActivity splash) {
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZegoPrivacyAlertDialog) return (ZegoPrivacyAlertDialog) f;
        }
        return null;
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAfterSplashAndAgreeingOpensEntry() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Advancing the clock by 1900 ms and then by 200 more confines the dialog's appearance to
        // that 200 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(privacyDialog(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ZegoPrivacyAlertDialog dialog = privacyDialog(splash);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // Robolectric gives each test fresh preferences, so agreement starts out false.
        assertFalse(SharedPreferencesUtil.isPrivacyAgree());

        dialog.getDialog().findViewById(R.id.dialog_account_right).performClick();
        // Running the looper executes work posted by the click, such as the activity start, before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SharedPreferencesUtil.isPrivacyAgree());
        // The shadow application records started intents, and its component shows which activity
        // the splash opened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
    }
}
