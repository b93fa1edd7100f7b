/*
 * Checks sharing the phone's screen, another member's screen share, and a shared video. On the
 * phone's side the test needs the overlay permission first, then the system capture consent.
 * systemCaptureConsent makes the consent intent resolvable, and grantConsent answers the app's
 * request with a fake IMediaProjection that records its calls in projectionCalls. platformCompat
 * and platformCompatReset run around every test: one sets the media projection compatibility
 * change by target SDK, the other undoes that and the choreographer pause grantConsent sets. The
 * remote cases drive Bob's actions through the sharing helper and check played streams, tips and
 * visible views.
 */
package com.zego.videoconference.sharing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import com.zego.avkit.ShadowZegoStreamPlay;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.host.Sharing;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12, J13: sharing the phone's screen; another member's screen share and shared video. */
public class ScreenShareTest extends SharingTestBase {

    /** Media projections need a registered callback only for apps that target API 34 or later. */
    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

    @org.junit.Before
    public void platformCompat() {
        // Every compatibility change reports enabled except the callback requirement, which is
        // enabled only when the app targets API 34 or later.
        int target = app.getApplicationInfo().targetSdkVersion;
        android.compat.Compatibility.setBehaviorChangeDelegate(new android.compat.Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != MEDIA_PROJECTION_REQUIRES_CALLBACK || target >= 34;
            }
        });
    }

    @org.junit.After
    public void platformCompatReset() {
        // Undoes the pause grantConsent sets, so the next test's frames run normally.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        android.compat.Compatibility.clearBehaviorChangeDelegate();
    }

    /** The system's screen capture consent: its activity exists, and it grants a projection. */
    private void systemCaptureConsent() {
        // Without a resolver for the capture intent, the app's request to start consent would find
        // no activity under Robolectric.
        MediaProjectionManager mpm = (MediaProjectionManager) app.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
        ResolveInfo consent = new ResolveInfo();
        consent.activityInfo = new ActivityInfo();
        consent.activityInfo.packageName = "com.android.systemui";
        consent.activityInfo.name = "MediaProjectionPermissionActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mpm.createScreenCaptureIntent(), consent);
    }

    /** What the app asked of the granted projection (IMediaProjection method names). */
    private final List<String> projectionCalls = new ArrayList<>();

    private void grantConsent() {
        // The consent request the app started for a result; it must already be started when this
        // runs.
        ShadowActivity.IntentForResult request = shadowOf(meeting).getNextStartedActivityForResult();
        Binder token = new Binder();
        // Records each call's name, answers asBinder with the token, returns true, 0 or 0L for
        // primitive returns, and null otherwise.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    projectionCalls.add(method.getName());
                    Class<?> r = method.getReturnType();
                    if (method.getName().equals("asBinder")) return token;
                    if (r == boolean.class) return true;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                });
        // Attaching the proxy lets a local queryLocalInterface on the token return it, so the
        // framework uses it in-process.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Intent result = new Intent();
        // The cast picks the putExtra overload that stores a binder.
        result.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, (IBinder) token);
        // from here the display's frames come only as time passes (the capture redraws on every frame)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Returns RESULT_OK with the token, as if the user allowed capture.
        shadowOf(meeting).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void shareMyScreen() {
        systemCaptureConsent();
        ResolveInfo overlaySettings = new ResolveInfo();
        overlaySettings.activityInfo = new ActivityInfo();
        overlaySettings.activityInfo.packageName = "com.android.settings";
        overlaySettings.activityInfo.name = "AppDrawOverlaySettingsActivity";
        enter(1);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                android.net.Uri.parse("package:" + app.getPackageName())), overlaySettings);

        // first: the system's overlay setting; the user allows it and comes back
        clickIn(shareMenu(), R.id.right);
        // Overlays are not allowed yet, so the first tap opens the overlay setting instead of
        // consent.
        ShadowActivity.IntentForResult overlay = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result is CANCELED, but canDrawOverlays is now true, so the second tap goes on to
        // consent.
        shadowOf(meeting).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        idle();
        clickIn(shareMenu(), R.id.right);
        grantConsent();
        frames(300);

        // The current screen share module was created by the phone, which publishes its stream at
        // index 1.
        ZegoCustomModuleModel module = sharing.screenShare();
        assertEquals(ME_ID, sharing.moduleCreators.get(module.id()));
        assertTrue(room.streams.containsKey(room.streamId(ME_ID, 1)));
        assertEquals("1", room.control("roomcontrol_sharing_state").value);
        assertTrue(visible(R.id.screen_share_local));
        // The float window service was started with SHOW set to true.
        Intent floatWindow = shadowOf(app).getNextStartedService();
        assertTrue(floatWindow.getBooleanExtra("SHOW", false));
        android.view.Display[] displays = ((android.hardware.display.DisplayManager) app.getSystemService(android.content.Context.DISPLAY_SERVICE)).getDisplays();
        // The newest display is the capture's virtual display.
        assertEquals("ScreenCapture", displays[displays.length - 1].getName());
        // the share menu is closed to others' sharing while the screen is shared
        click(R.id.share);
        frames(50);
        assertEquals(s(R.string.share_screen_sharing_by_myself_tips), topTip());

        click(R.id.screen_share_local_close);
        frames(50);
        // Stopping needs confirmation; after it, the module, the stream and the float window
        // service are all gone.
        clickIn(dialog(ZegoMeetingDialog.class), R.id.right_btn);
        frames(100);
        assertNull(sharing.screenShare());
        assertFalse(room.streams.containsKey(room.streamId(ME_ID, 1)));
        assertEquals(s(R.string.share_screen_ended_tips), topTip());
        assertFalse(visible(R.id.screen_share_local));
        assertTrue(shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void myShareRefusedWhileAnotherStartsGivesTheScreenCaptureBack() {
        systemCaptureConsent();
        ShadowSettings.setCanDrawOverlays(true);
        enter(1);
        room.join("2002", "Bob", 2);
        idle();
        clickIn(shareMenu(), R.id.right);
        // Bob starts sharing his screen while the phone's user is asked for consent
        sharing.shareScreen("2002", 1920, 1080);
        idle();
        grantConsent();
        frames(50);

        // After consent, Bob keeps the share and the phone publishes no stream at index 1.
        assertEquals("2002", sharing.moduleCreators.get(sharing.screenShare().id()));
        assertFalse(room.streams.containsKey(room.streamId(ME_ID, 1)));
        // the projection granted for the refused share is stopped
        assertTrue(projectionCalls.toString(), projectionCalls.contains("stop"));
    }

    @Test
    public void othersScreenShare() {
        enter(1);
        room.join("2002", "Bob", 2);
        sharing.shareScreen("2002", 1920, 1080);
        idle();
        // The tip starts with Bob's name.
        assertEquals("Bob", topTip().substring(0, 3));
        assertTrue(visible(R.id.screen_share_remote));
        String stream = room.streamId("2002", 1);
        // The phone plays Bob's stream at index 1 for the share.
        assertTrue(ShadowZegoStreamPlay.get().playing.contains(stream));
        click(R.id.share);
        assertEquals(s(R.string.share_screen_other_sharing_tips, "Bob"), topTip());

        sharing.stopScreenShare("2002");
        idle();
        assertEquals(s(R.string.share_screen_ended_others_tips, "Bob"), topTip());
        assertFalse(visible(R.id.screen_share_remote));
        assertFalse(ShadowZegoStreamPlay.get().playing.contains(stream));
    }

    @Test
    public void sharedVideoOnStage() {
        enter(1);
        room.join("2002", "Bob", 2);
        ZegoCustomModuleModel media = sharing.shareMedia("2002", "Intro.mp4", 90_000, 1280, 720);
        idle();
        assertEquals(s(R.string.file_opened_by_other_tips, "Bob", "Intro.mp4"), topTip());
        assertTrue(visible(R.id.stage_video_window));
        // 90_000 milliseconds shows as 00:01:30.
        assertEquals("00:01:30", text(R.id.total_time));
        // The media stream id joins "a_media_", Bob's id and the conference.
        String stream = "a_media_2002_" + conf;
        assertTrue(ShadowZegoStreamPlay.get().playing.contains(stream));

        // Bob pauses at 0:30
        sharing.setReserved("2002", media.id(), Sharing.mediaReserved(3, 30_000));
        idle();
        // 30_000 milliseconds shows as 00:00:30.
        assertEquals("00:00:30", text(R.id.play_time));
        assertTrue(visible(R.id.view_mask_text));

        sharing.destroyModule("2002", media.id());
        room.stopPublish("2002", 1);
        idle();
        // After the module is destroyed and the stream stops, the stage window and its total time
        // are no longer both visible.
        assertFalse(visible(R.id.stage_video_window) && view(R.id.total_time) != null && visible(R.id.total_time));
    }
}
