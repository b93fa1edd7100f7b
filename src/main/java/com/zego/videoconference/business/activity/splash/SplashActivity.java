/*
 * Decides what happens when the app process is launched: it quietly closes for launcher
 * relaunches, routes deep-link room joins when the app is already running, or shows a two-second
 * splash. After the splash it shows a privacy-consent dialog if required, then starts the main or
 * entry screen depending on login state. A static flag set by the first normal start tells later
 * launches that the app is already running, and that is what lets processStartUpParam handle deep
 * links. mIsActive guards the delayed splash task against running after the activity is destroyed.
 */
package com.zego.videoconference.business.activity.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zego.videoconference.R;
import com.zego.videoconference.application.AppSetting;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.quickjoin.QuickJoinActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.wallet.SimpleWebViewActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.dialog.ZegoPrivacyAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/**
 * 起始页,进入App之后看到的第一个页面.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the splash moves on, e.g. 2000 ms = 2 s.
     */
    public static final int SPLASH_DURATION_MILL_SECOND = 2000;
    private static final String TAG = "SplashActivity";
    /**
     * Static, so it outlives this activity for the whole process. It is set only in normalStart
     * and is read by isAppStarted.
     */
    private static boolean hasStarted;

    private Handler handler = new Handler();
    private boolean mIsActive;
    private boolean displayPrivacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("启动页");
        // Read once at creation; onRightClick clears it after the user consents.
        displayPrivacyDialog = ((VideoConferenceApplication) getApplication()).isPrivacyDialogMustDisplay();
        mIsActive = true;

        //处理deeplink参数
        Uri uri = getUri();
        // Example: tapping the launcher icon while the app is already in the background delivers
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT with no deep-link data, so the splash finishes at once
        // and the existing task shows.
        boolean startFromInstallPage = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && uri == null;
        boolean startFromHomeBack = getIntent().getBooleanExtra("backToApp", false);
        Logger.i(TAG, "onCreate,startFromHomeBack: " + startFromHomeBack + ",startFromInstallPage:" + startFromInstallPage);
        if (startFromHomeBack || startFromInstallPage) {
            finish();
            return;
        } else {
            if (uri != null) {
                // A deep-link URI is stored in the entry manager with source 1, which the check
                // below requires before processing start data.
                ZegoEntryManager.getInstance().setStartUpUri(uri);
                ZegoEntryManager.getInstance().setStartSource(1);
            }
        }

        //如果外部启动自动带参数
        if (ZegoEntryManager.getInstance().getStartData() != null) {
            String roomID = ZegoEntryManager.getInstance().getStartData().roomNumber;
            // Only deep-link starts (source 1) are routed here. If processStartUpParam declines,
            // the normal splash still runs.
            if (ZegoEntryManager.getInstance().getStartSource() == 1 &&
                    processStartUpParam(roomID, this)) {
                finish();
                return;
            }

        }

        normalStart();
    }

    /**
     * Shows the splash layout, marks the app as started, then after the delay either asks for
     * privacy consent or moves on.
     */
    private void normalStart() {
        Logger.i(TAG, "normalStart() called");
        setContentView(R.layout.activity_splash);
        hasStarted = true;
        handler.postDelayed(() -> {
            // False once onDestroy has run, so a splash closed within the 2 s delay does not open
            // another screen.
            if (mIsActive) {
                if (displayPrivacyDialog) {
                    showPrivacyDialog();
                } else {
                    launchNextActivity();
                }
            }
        }, SPLASH_DURATION_MILL_SECOND);
    }

    /**
     * Both link handlers open a web page while the dialog stays up. The left button closes the
     * splash without consent; the right button stores consent and continues.
     */
    private void showPrivacyDialog() {
        ZegoPrivacyAlertDialog dialog = ZegoPrivacyAlertDialog.newInstance();
        dialog.setDialogClickListener(new ZegoPrivacyAlertDialog.DialogClickListener() {
            @Override
            public void onTermsClick() {
                String termsUrl = ZegoPreferenceManager.getInstance().getServiceProtocolLink();
                String title = getString(R.string.about_terms);
                SimpleWebViewActivity.Companion.launch(SplashActivity.this,termsUrl, title);
            }

            @Override
            public void onPrivacyClick() {
                String privacyUrl = ZegoPreferenceManager.getInstance().getPrvacyPolicyLink();
                String title = getString(R.string.about_privacy);
                SimpleWebViewActivity.Companion.launch(SplashActivity.this,privacyUrl, title);
            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Consent is saved before navigating so later launches can skip the dialog.
                SharedPreferencesUtil.setPrivacyAgree(true);
                displayPrivacyDialog = false;
                launchNextActivity();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    public static boolean isAppStarted() {
        return hasStarted;
    }

    /**
     * Handles a launch that carries a room number.
     *
     * @param roomID the id of the room
     * @return true: SplashActivity should finish, false: SplashActivity goes on
     */
    private boolean processStartUpParam(String roomID, Activity activity) {
        if (ZegoJavaUtil.strHasContent(roomID)) {
            Logger.i(TAG, "processStartUpParam,SplashActivity.isAppStarted(): " + SplashActivity.isAppStarted());
            if (SplashActivity.isAppStarted()) {
                // Already in a room: a toast appears if the link points to a different conference,
                // the app is brought back to the front, and the start data is cleared so it is not
                // handled again.
                if (ZegoRoomManager.getInstance().getRoomState() != ZegoRoomManager.RoomState.OUTSIDE_ROOM) {
                    if (!ZegoRoomManager.getInstance().getConferenceTokenId().equals(
                            ZegoEntryManager.getInstance().getStartData().roomNumber)) {
                        ToastUtils.showCenterToast(getApplicationContext(), R.string.in_another_conference_already);
                    }
                    ZegoAndroidUtils.backToApp(getApplicationContext(), SplashActivity.class);
                    ZegoEntryManager.getInstance().setStartData(null);
                } else {
                    // Not in a room: logged-in users go to the room list, others to quick join.
                    if (ZegoEntryManager.getInstance().isLogin()) {
                        ActivityUtil.startActivity(activity, MainActivity.class);
                    } else {
                        ActivityUtil.startActivity(activity, QuickJoinActivity.class);
                    }
                }
                return true;
            }
        }

        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen language so that strings in this activity,
        // including the dialog texts, use that locale.
        newBase = AppSetting.INSTANCE.createLanguageContext(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Starts the room list if logged in, otherwise the entry screen, then finishes so Back does
     * not return to the splash.
     */
    public void launchNextActivity() {
        Logger.i(TAG, "launchNextActivity()  islogin = " + ZegoEntryManager.getInstance().isLogin());
        if (ZegoEntryManager.getInstance().isLogin()) {
            ActivityUtil.startActivity(this, MainActivity.class);
        } else {
            ActivityUtil.startActivity(this, EntryActivity.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here stops the pending delayed task from navigating after destruction.
        mIsActive = false;
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private Uri getUri() {
        Uri uri = null;
        // Only VIEW intents carry a deep link; any other action yields null.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            uri = getIntent().getData();
        }
        Logger.i(TAG, "getUri() returned: " + uri);
        return uri;
    }
}
