/*
 * Drives the settings screen and the screens it opens under Robolectric. Each test starts from a
 * reset host state with a seeded user, opens home, and reaches settings through the drawer. The
 * PersonApp helpers (click, next, open, idle, text, topTip, alert) move between screens.
 * returnResult passes a finished child screen's result back to the screen that started it, and
 * shown finds the dialog on screen. Checks read views and what lands in shared preferences or the
 * host fakes (AppDcState, PersonState, UpdateServer).
 */
package com.zego.videoconference.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;
import com.zego.host.UpdateServer;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.about.AboutActivity;
import com.zego.videoconference.business.activity.devicesmanager.DevicesManagerActivity;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.feedback.FeedbackActivity;
import com.zego.videoconference.business.activity.feedback.FeedbackTypeActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.setting.LanguageSetActivity;
import com.zego.videoconference.business.activity.setting.SettingActivity;
import com.zego.videoconference.business.activity.setting.SettingRightArrowItem;
import com.zego.videoconference.business.activity.setting.SettingSwitchItem;
import com.zego.videoconference.business.activity.setting.VideoSettingActivity;
import com.zego.videoconference.business.activity.wallet.SimpleWebViewActivity;
import com.zego.videoconference.custom.DownloadDialogFragment;
import com.zego.videoconference.widget.dialog.ClearCacheDialog;
import com.zego.videoconference.widget.dialog.UpdateDialogFragment;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.zego.videoconference.person.PersonApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (drawer → SettingActivity) and the screens it opens; About from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Home screen controller, set by openSettings or directly by a test; the log-out and language
     * tests check this same instance after leaving settings.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // HostState.reset clears host fakes left by an earlier test, and seedUser must follow it,
        // or the reset would wipe the seeded account.
        HostState.reset();
        seedUser();
    }

    /**
     * Opens home, taps the drawer's settings entry and returns the SettingActivity that tap
     * started; it also stores the home controller in home.
     */
    private ActivityController<SettingActivity> openSettings() {
        home = startHome();
        click(home.get(), R.id.navigation_setting_left);
        return next(SettingActivity.class);
    }

    /**
     * Reads the value text on the right of a SettingRightArrowItem row, such as the current
     * language or a video option's on/off label; an id of any other view type throws
     * ClassCastException.
     */
    private static String rowContent(Activity activity, int rowId) {
        return ((SettingRightArrowItem) activity.findViewById(rowId)).getContentView().getText().toString();
    }

    /**
     * Clicks the Switch inside the item (R.id.iosswitch) rather than the item itself, then idles
     * so listeners and stored preferences settle before any assert.
     */
    private static void toggle(Activity activity, int itemId) {
        ((Switch) activity.findViewById(itemId).findViewById(R.id.iosswitch)).performClick();
        idle();
    }

    /** Finishes a screen started for a result and hands its result to the screen that started it. */
    private static void returnResult(ActivityController<? extends Activity> from, Activity to) {
        Activity done = from.get();
        // The child's result code and intent are only final once it is finishing, so this is
        // checked first.
        assertTrue(done.isFinishing());
        // Takes the caller's pending for-result request, so the child must have been started with
        // startActivityForResult.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        // receiveResult matches the request intent to its request code and calls the caller's
        // onActivityResult with the child's code and intent.
        shadowOf(to).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    @Test
    public void logOutClosesEveryScreenAndLoggingInAgainWorks() {
        SettingActivity settings = openSettings().get();
        // Log-out asks for confirmation first; the dialog's right button confirms it.
        click(settings, R.id.set_logout);
        pressAlert(settings, R.id.dialog_account_right);

        // A confirmed log-out clears the session, finishes both settings and home, and starts the
        // entry screen, from which a fresh login must still succeed.
        assertNull(AppDcState.session);
        assertTrue(settings.isFinishing());
        assertTrue(home.get().isFinishing());
        Activity entry = next(EntryActivity.class).get();
        assertTrue(logIn(entry, "13800000001", PASSWORD));
    }

    @Test
    public void chosenLanguageIsStoredAndScreensRecreateInIt() {
        ActivityController<SettingActivity> settings = openSettings();
        assertEquals("English", rowContent(settings.get(), R.id.language_change));
        click(settings.get(), R.id.language_change);
        ActivityController<LanguageSetActivity> picker = next(LanguageSetActivity.class);
        ListView list = picker.get().findViewById(R.id.setting_list_view);
        // Picks the first row, which the next asserts show stores the language as zh.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The app bar's right text button confirms the choice and closes the picker.
        click(picker.get(), R.id.zego_appbar_right_textview);
        assertTrue(picker.get().isFinishing());
        assertEquals("zh", SharedPreferencesUtil.getLastAppLanguageSetting());

        // A pause and resume is enough for settings to show the new language, in both its title
        // and the language row.
        settings.pause().resume();
        idle();
        assertEquals("设置", text(settings.get(), R.id.zego_appbar_center_textview));
        assertEquals("简体中文", rowContent(settings.get(), R.id.language_change));
        settings.get().finish();
        // Home is stopped and restarted as it is when a screen above it closes, and its drawer
        // label must follow the stored language too.
        home.pause().stop().restart().resume();
        idle();
        assertEquals("设置", text(home.get(), R.id.navigation_setting_left));
    }

    @Test
    public void videoSettingsAndSwitchesAreStoredAndShownAgain() {
        // Camera permission is granted up front so the video settings screen shows the live
        // preview, seen by its camera-disabled icon being gone.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<SettingActivity> settings = openSettings();
        SettingActivity s = settings.get();
        assertEquals("all on at first", string(R.string.open), rowContent(s, R.id.video_mirror));
        // Each pair holds the settings row that opens VideoSettingActivity and the switch item on
        // that screen for the same option: mirror, fill mode and beauty.
        int[][] rows = {{R.id.video_mirror, R.id.video_mirror_item}, {R.id.video_fill_mode, R.id.video_fill_item},
                {R.id.video_beauty_mode, R.id.video_beauty_item}};
        // For each option the loop opens the video screen, flips its switch, goes back, delivers
        // the result and checks that the row label changed. All three start on, so each ends off,
        // which the preference checks after the loop confirm.
        for (int[] row : rows) {
            String before = rowContent(s, row[0]);
            click(s, row[0]);
            ActivityController<VideoSettingActivity> video = next(VideoSettingActivity.class);
            assertEquals("camera preview on", View.GONE, video.get().findViewById(R.id.camera_disable_icon).getVisibility());
            toggle(video.get(), row[1]);
            video.get().onBackPressed();
            returnResult(video, s);
            assertFalse(before.equals(rowContent(s, row[0])));
        }
        assertFalse(SharedPreferencesUtil.isPreviewVideoMirror());
        assertFalse(SharedPreferencesUtil.isVideoFill());
        assertFalse(SharedPreferencesUtil.isVideoBeauty());
        // Reopening the video screen must show the stored off value, not a default.
        click(s, R.id.video_mirror);
        VideoSettingActivity again = next(VideoSettingActivity.class).get();
        assertFalse(((SettingSwitchItem) again.findViewById(R.id.video_mirror_item)).isChecked());

        // These three switches on settings itself start off and are turned on; they must still be
        // on after settings is closed and reopened from home, and the mirror row must read closed.
        toggle(s, R.id.save_mode);
        toggle(s, R.id.camera_state);
        toggle(s, R.id.mic_state);
        s.finish();
        SettingActivity reopened = open(home.get(), R.id.navigation_setting_left, SettingActivity.class).get();
        assertTrue(((SettingSwitchItem) reopened.findViewById(R.id.save_mode)).isChecked());
        assertTrue(((SettingSwitchItem) reopened.findViewById(R.id.camera_state)).isChecked());
        assertTrue(((SettingSwitchItem) reopened.findViewById(R.id.mic_state)).isChecked());
        assertEquals(string(R.string.close), rowContent(reopened, R.id.video_mirror));
    }

    @Test
    public void clearCacheShowsSizeClearsAndShowsItAgain() throws IOException {
        // Writes 3072 zero bytes into the cache dir, so the size label reads 3.00KB (3072 / 1024 =
        // 3.00).
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "cached.bin"))) {
            out.write(new byte[3072]);
        }
        SettingActivity settings = openSettings().get();
        assertEquals(string(R.string.clear_cache_placeholder, "3.00KB"), text(settings, R.id.set_clear_cache));
        click(settings, R.id.set_clear_cache_layout);
        ClearCacheDialog dialog = null;
        // Looks for the ClearCacheDialog among the settings fragments; if several match, the last
        // one is kept.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClearCacheDialog) {
                dialog = (ClearCacheDialog) f;
            }
        }
        // Confirming shows the plain clear-cache text at once, and only after 600 ms of looper
        // time the new size, 0B, with the cache dir empty.
        dialog.getDialog().findViewById(R.id.clear_cache_clear).performClick();
        idle();
        assertEquals(string(R.string.system_settings_clear_cache), text(settings, R.id.set_clear_cache));
        idleFor(600);
        assertEquals(string(R.string.clear_cache_placeholder, "0B"), text(settings, R.id.set_clear_cache));
        assertEquals(0, app().getCacheDir().listFiles().length);
    }

    @Test
    public void uploadLogShowsSuccess() {
        SettingActivity settings = openSettings().get();
        // One tap shows the success tip and records exactly one upload in PersonState.
        click(settings, R.id.set_upload_log);
        assertEquals(string(R.string.log_upload_success), topTip(settings));
        assertEquals(1, PersonState.logUploads);
    }

    @Test
    public void feedbackWithTypeTextAndContactIsSentAndThanked() {
        SettingActivity settings = openSettings().get();
        click(settings, R.id.setting_feedback);
        ActivityController<FeedbackActivity> feedback = next(FeedbackActivity.class);
        FeedbackActivity f = feedback.get();
        click(f, R.id.question_type_desc);
        ActivityController<FeedbackTypeActivity> types = next(FeedbackTypeActivity.class);
        RecyclerView list = types.get().findViewById(R.id.feedback_type);
        // The type list has four entries; tapping position 2 picks the one labelled program
        // failure, which is sent as category 3.
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        returnResult(types, f);
        assertEquals(string(R.string.program_failure), text(f, R.id.question_type_desc));

        ((EditText) f.findViewById(R.id.question)).setText("The app froze");
        // The counter shows typed characters over the 200 limit: the 13 characters of the question
        // give 13/200.
        assertEquals("13/200", text(f, R.id.word_counter));
        ((EditText) f.findViewById(R.id.contact)).setText("alice@example.com");
        click(f, R.id.submit);
        // Submitting finishes the feedback screen, and returnResult hands its result to settings,
        // which then shows the thanks tip.
        returnResult(feedback, settings);

        assertEquals(string(R.string.thanks_for_your_feedback), topTip(settings));
        PersonState.Feedback sent = PersonState.feedbacks.get(0);
        assertEquals(3, sent.category);
        assertEquals("The app froze", sent.content);
        assertEquals("alice@example.com", sent.contact);
    }

    @Test
    public void feedbackWithoutTextIsRefused() {
        SettingActivity settings = openSettings().get();
        FeedbackActivity f = open(settings, R.id.setting_feedback, FeedbackActivity.class).get();
        // With no type chosen, submit is refused with the choose-type tip.
        click(f, R.id.submit);
        assertEquals(string(R.string.select_question_type_plz), topTip(f));
        // Type 0 is set by handing a made-up picker reply straight to the feedback screen instead
        // of driving the picker.
        Intent result = new Intent().putExtra(FeedbackTypeActivity.FEEDBACK_TYPE, 0);
        click(f, R.id.question_type_desc);
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // With a type but no text, submit is refused with the question hint, the screen stays
        // open, and nothing is sent.
        click(f, R.id.submit);
        assertEquals(string(R.string.feedback_question_hint), topTip(f));
        assertFalse(f.isFinishing());
        assertTrue(PersonState.feedbacks.isEmpty());
    }

    @Test
    public void aboutShowsVersionTermsPrivacyAndLatestVersion() {
        home = startHome();
        AboutActivity about = open(home.get(), R.id.navigation_about_layout, AboutActivity.class).get();
        assertEquals(string(R.string.about_version, "2.9.1.37"), text(about, R.id.about_version));

        // Each link opens SimpleWebViewActivity, which loads the URL stored in the host
        // preferences under that key and uses the tapped row's label as its title.
        SimpleWebViewActivity terms = open(about, R.id.about_service_item_left, SimpleWebViewActivity.class).get();
        assertEquals(AppDcState.preference("service_protocol_link"),
                shadowOf((WebView) terms.findViewById(R.id.simple_web_view)).getLastLoadedUrl());
        assertEquals(text(about, R.id.about_service_item_left), text(terms, R.id.zego_appbar_center_textview));
        SimpleWebViewActivity privacy = open(about, R.id.about_privacy_left, SimpleWebViewActivity.class).get();
        assertEquals(AppDcState.preference("privacy_policy_link"),
                shadowOf((WebView) privacy.findViewById(R.id.simple_web_view)).getLastLoadedUrl());

        // With no release published, the upgrade check answers with the already-newest alert.
        click(about, R.id.about_upgrade_left);
        assertEquals(string(R.string.update_newest), ((android.widget.TextView) alert(about).getDialog()
                .findViewById(R.id.dialog_account_message)).getText().toString());
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws InterruptedException {
        // Mounted storage lets the package be saved, and the release published here has a higher
        // version than the one the about test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateServer.publish(new UpdateServer.Release("2.9.2.0", "Faster joins", false, 1, true));
        home = startHome();
        // the check at start offers it (first start of this version) and sets the drawer's red dot
        shown(home.get(), UpdateDialogFragment.class).getDialog().findViewById(R.id.left_btn).performClick();
        idle();
        // The red dot in the drawer and the upgrade hint in About both show once a newer release
        // is known.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.new_version_red_point_tips).getVisibility());
        AboutActivity about = open(home.get(), R.id.navigation_about_layout, AboutActivity.class).get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_upgrade_hint).getVisibility());

        click(about, R.id.about_upgrade_left);
        Dialog offer = shown(about, UpdateDialogFragment.class).getDialog();
        // An id of 0 makes viewText read the passed title view itself.
        assertEquals(string(R.string.new_version_placeholder, "2.9.2.0"), viewText(offer.findViewById(R.id.title), 0));
        assertEquals("Faster joins", viewText(offer.findViewById(R.id.message), 0));
        // The right button accepts the download.
        offer.findViewById(R.id.right_btn).performClick();
        // the download runs on OkHttp's thread; a success exits the app 500 ms later, so the clock stops before that
        String progress = null;
        DownloadDialogFragment download = null;
        // Runs at most 400 rounds, each 100 ms of looper time plus a 20 ms real sleep for the
        // network thread. It stops once the download dialog has appeared and then closed, keeping
        // the last progress text seen while the bar was above zero.
        for (int i = 0; i < 400 && (download == null || download.getDialog() != null); i++) {
            idleFor(100);
            download = download != null ? download : shown(about, DownloadDialogFragment.class);
            if (download.getDialog() != null && ((ProgressBar) download.getDialog().findViewById(R.id.progress_bar)).getProgress() > 0) {
                progress = viewText(download.getDialog().findViewById(R.id.progress_text), 0);
            }
            Thread.sleep(20);
        }
        assertNotNull("no progress shown", progress);
        // The text must match the progress template with a digits-and-percent pattern put in for
        // the value.
        assertTrue(progress, progress.matches(string(R.string.new_version_downloading_progress_placeholder, "\\d+%")));
        // Once the download ends, an install intent is started with the APK type and a content URI
        // from the app's file provider naming the saved file.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.migucloud.videoconference.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/com.example.videoconference2.9.2.0.apk"));
    }

    @Test
    public void updateWithoutStorageMountedOffersTheDownloadLink() {
        // With unmounted storage the package cannot be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        UpdateServer.publish(new UpdateServer.Release("2.9.2.0", "Faster joins", false, 0, false));
        home = startHome();
        AboutActivity about = open(home.get(), R.id.navigation_about_layout, AboutActivity.class).get();
        click(about, R.id.about_upgrade_left);
        shown(about, UpdateDialogFragment.class).getDialog().findViewById(R.id.right_btn).performClick();
        idle();
        // the package cannot be stored: the download dialog closes and the update-failed dialog offers the link
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof DownloadDialogFragment);
        }
        // alert(about) must find the failure dialog, and its title must read update failed.
        assertNotNull("no alert shown", alert(about));
        assertEquals(string(R.string.update_failed), viewText(alert(about).getDialog().findViewById(R.id.dialog_account_title), 0));
    }

    /** The dialog fragment of that type on the screen. */
    private static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void devicesManagerListsTheAccountsDevicesThisOneMarked() {
        // Adds a second device, last logged in an hour ago (3,600,000 ms), to the seeded profile;
        // the list then shows it and the phone running the test, two rows in all.
        PersonState.profile(USER_ID).devices.add(new PersonState.Device("pc-0001", "Office PC", 1, "2", "Windows 10",
                System.currentTimeMillis() - 3_600_000));
        SettingActivity settings = openSettings().get();
        DevicesManagerActivity devices = open(settings, R.id.device_manage, DevicesManagerActivity.class).get();
        RecyclerView list = devices.findViewById(R.id.devices_manager_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View pc = list.findViewHolderForAdapterPosition(0).itemView;
        View phone = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Office PC", viewText(pc, R.id.device_name));
        // Only the phone's row carries the local-login label; the other row ends its time text
        // with its platform and offers the kick button.
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.local_login_label).getVisibility());
        assertEquals(View.VISIBLE, phone.findViewById(R.id.local_login_label).getVisibility());
        assertTrue(viewText(pc, R.id.time_platform_desc).endsWith("Windows"));
        assertEquals(View.VISIBLE, pc.findViewById(R.id.kickBtn).getVisibility());
    }

    private static String viewText(View v, int id) {
        // An id of 0 means v itself is the TextView; any other id is looked up under v.
        return ((android.widget.TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }
}
