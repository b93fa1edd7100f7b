/*
 * Hosts the meeting screen. onCreate reuses or adds a MeetingFragment in fragment_content and
 * builds a MeetingPresenter on it; the back key, meeting time-out, memory trimming and kick-outs
 * are then forwarded to that fragment. The window is kept full-screen by posting a message to
 * HideHandler 300 ms after focus is gained, or after a layout pass in which the visible frame has
 * shrunk by no more than 15% of the root height. Start, stop, pause and resume toggle the camera
 * and the share float window according to the room's capture status. An organisation change
 * fetches the user's own information, then either leaves the room or tells the fragment, and
 * updates account and analytics data.
 */
package com.zego.videoconference.business.activity.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zego.videoconference.R;
import com.zego.videoconference.application.AppSetting;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.BaseActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.ZegoAPPDCSdkManager;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.lang.ref.WeakReference;

/**
 * 视频会议界面Activity
 */
public class MeetingActivity extends BaseActivity {

    private static final String TAG = "MeetingActivity";

    public static final String SRC_ACTIVITY = "src_activity";
    /**
     * True only between a focus gain and a focus loss in onWindowFocusChanged. The layout listener
     * schedules re-hiding the system bars only while it is true, so layout passes in an unfocused
     * window never trigger a hide.
     */
    boolean mHasFocus = false;
    private static final int REQUEST_CODE_FOR_CHOOSE_FILE = 10002;
    private static final int REQUEST_CODE_FOR_CHOOSE_PICTURE = 10004;

    /**
     * Built in initFragment and set to null when a finishing onPause unregisters it. onDestroy and
     * onOrgChangeResult check for null because of that, while setAccountMultiLogin expects it
     * still to be set.
     */
    private MeetingPresenter mPresenter;
    /**
     * Found by tag or newly added in initFragment. onStart, onStop, onPause and onOrgChangeResult
     * use it without a null check, so initFragment must run in onCreate before any of them.
     */
    private MeetingFragment mMeetingFragment;
    private FrameLayout fragment_content;
    /**
     * The same instance is kept so removeGlobalListener can unregister exactly what
     * addGlobalListener registered.
     */
    private MyOnGlobalLayoutListener myOnGlobalLayoutListener;
    // 用于延迟隐藏导航栏
    private HideHandler mHideHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the SDK layer reports it is not initialised, the activity logs and calls
        // killSelfAndRestart with SplashActivity as the target; the rest of onCreate still runs
        // after that call returns.
        if (!ZegoAPPDCSdkManager.isAppDcInit()) {
            Logger.e(TAG, "onCreate()  AppDc not init ");
            ZegoAndroidUtils.killSelfAndRestart(MeetingActivity.this, SplashActivity.class);
        }

        // Created before the listener is added, because both onWindowFocusChanged and the layout
        // listener post to it.
        mHideHandler = new HideHandler(this);

        // With no window background, only the layout's own background is drawn behind the meeting
        // views.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.conference_activity);
        fragment_content = findViewById(R.id.fragment_content);
        // tips is the top toast view that showTopTips and showTopWarning change, so it must be
        // found before either is called.
        tips = findViewById(R.id.room_top_toast);

        // Runs before the layout listener is added, so mPresenter and mMeetingFragment exist by
        // the time any layout callback or later lifecycle method reaches them.
        initFragment();
        myOnGlobalLayoutListener = new MyOnGlobalLayoutListener();
        addGlobalListener();
        // Registered here and again in onResume, so this activity is the organisation-change
        // callback each time it comes back to the front.
        ZegoPersonManager.getInstance().setORgChangeCallback(this);
    }

    /**
     * Leaves the room on both the presenter and the fragment. mPresenter is used directly, so this
     * must be called before a finishing onPause clears it.
     */
    public void setAccountMultiLogin() {
        mPresenter.leaveRoom();
        mMeetingFragment.leaveRoom();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs; nothing from a new intent is read into the running meeting.
        super.onNewIntent(intent);
        Logger.i(TAG, "onNewIntent() called with: intent = [" + intent + "]");
    }


    /**
     * super.onBackPressed is never called, so the back key never finishes the activity by itself;
     * leaving depends on the dialog the fragment shows.
     */
    @Override
    public void onBackPressed() {
        // 直接使用返回键返回，MeetingFragment处理退出事件
        if (mMeetingFragment != null) {
            mMeetingFragment.showLeaveRoomDialog();
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages waiting in the queue do not
     * keep a destroyed activity from being collected. Every message it receives, whatever its what
     * value, hides the system bars.
     */
    private static class HideHandler extends Handler {
        private final WeakReference<MeetingActivity> mActivity;

        HideHandler(MeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // get returns null once the activity has been collected, and the message is then
            // dropped.
            MeetingActivity activity = mActivity.get();
            if (activity != null) {
                // 收到延迟消息后隐藏导航栏
                activity.hideBottomUIMenu();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain cancels any pending message 0 and posts a new one 300 ms later. Three
        // focus gains within 100 ms therefore still hide the bars once, 300 ms after the last
        // gain. Losing focus only cancels.
        if (hasFocus) {
            mHasFocus = true;
            mHideHandler.removeMessages(0);
            mHideHandler.sendEmptyMessageDelayed(0, 300);
        } else {
            mHasFocus = false;
            mHideHandler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bars at once on resume rather than waiting for the delayed message from a
        // focus change.
        hideBottomUIMenu();
        ZegoDeviceManager.getInstance().resumeCamera();
        ZegoPersonManager.getInstance().setORgChangeCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any capture status other than 1 pauses the camera here; with status 1 pauseCamera is not
        // called.
        if (ZegoRoomManager.getInstance().getCaptureStatus() != 1) {
            ZegoDeviceManager.getInstance().pauseCamera();
        }

        // Only on the way out: callbacks are unregistered and the presenter is cleared, so
        // onDestroy's null check skips removeCallbacks. The share float window is also dismissed.
        if (isFinishing() || isDestroyed()) {
            mPresenter.unRegisterCallback();
            mPresenter = null;
            mMeetingFragment.disMissShareFloatWindow();
        }
        Logger.i(TAG, "onPause,isFinishing() || isDestroyed(): " + (isFinishing() || isDestroyed()));
    }


    @Override
    protected void onStop() {
        // Runs before super.onStop. With capture status 2 or higher, the fragment shows its share
        // float window while the activity is in the background, and onStart dismisses it again.
        if (ZegoRoomManager.getInstance().getCaptureStatus() >= 2) {
            mMeetingFragment.showShareFloatWindow();
        }

        super.onStop();
    }

    @Override
    protected void onStart() {
        // Dismissed before super.onStart, so the float window shown in onStop is gone once the
        // activity is visible again.
        mMeetingFragment.disMissShareFloatWindow();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance added in onCreate.
        removeGlobalListener();
        // Destroyed without finishing (e.g. rebuilt on rotation): the new screen builds its own
        // presenter, so the old one only stops listening and the meeting goes on.
        if (mPresenter != null) {
            mPresenter.removeCallbacks();
            mPresenter = null;
        }
        // Runs on every destroy, whether or not onPause already cleared the presenter.
        ConferenceData.INSTANCE.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult()  : requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i(TAG, "onRequestPermissionsResult()  : requestCode = " + requestCode + ", permissions = " + permissions + ", grantResults = " + grantResults);
    }

    /**
     * Fragment初始化
     */
    private void initFragment() {
        // Looks up the fragment by its class's simple name first. A fragment the FragmentManager
        // restored after recreation is then reused instead of a second one being added to
        // fragment_content; the presenter, however, is always new.
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = MeetingFragment.class.getSimpleName();
        mMeetingFragment = (MeetingFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (mMeetingFragment == null) {
            mMeetingFragment = MeetingFragment.newInstance();
            ActivityUtil.addFragmentToActivity(fragmentManager, mMeetingFragment, R.id.fragment_content, fragmentTag);
        }
        mPresenter = new MeetingPresenter(mMeetingFragment);
    }

    public void onTimeRunOut() {
        if (mMeetingFragment != null) {
            mMeetingFragment.showTimeEndDialog();
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again without clearing
     * these flags. The LAYOUT_ flags lay content out as if the bars were hidden, so views do not
     * jump when the bars appear or disappear.
     */
    private void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // 需要隐藏导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }


    private void addGlobalListener() {
        fragment_content.getViewTreeObserver().addOnGlobalLayoutListener(myOnGlobalLayoutListener);
    }

    private void removeGlobalListener() {
        fragment_content.getViewTreeObserver().removeOnGlobalLayoutListener(myOnGlobalLayoutListener);
    }

    /**
     * Compares the visible window frame with the root view height on every layout pass. For
     * example, a root of 2000 px with a visible bottom of 1500 gives a difference of 500, above
     * 300 (15%), so any pending hide is cancelled. A bottom of 1900 gives 100, so with focus a
     * hide is posted for 300 ms later.
     */
    private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            fragment_content.getWindowVisibleDisplayFrame(r);

            int rootHeight = fragment_content.getRootView().getHeight();
            int heightDiff = rootHeight - r.bottom;
            if (heightDiff > rootHeight * 0.15) {
                mHideHandler.removeMessages(0);
            } else {
                if (mHasFocus) {
                    mHideHandler.removeMessages(0);
                    mHideHandler.sendEmptyMessageDelayed(0, 300);
                }
            }

        }
    }


    @Override
    public void showTopTips(String msg) {
        super.showTopTips(msg);
        // Clears any warning icon that a previous showTopWarning set on the same view.
        tips.setCompoundDrawables(null, null, null, null);
    }


    @Override
    public void showTopWarning(String msg) {
        super.showTopWarning(msg);

        Drawable drawable = getResources().getDrawable(R.drawable.room_top_toast_warning);
        // setCompoundDrawables draws the drawable within its own bounds, so they are set to its
        // intrinsic size here before it is attached.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tips.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this activity are resolved through the context returned by
        // createLanguageContext rather than the raw base context.
        Context newContext = AppSetting.INSTANCE.createLanguageContext(newBase);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onOrgChanged(int newStatus) {
        // The result arrives in a callback. On success, onOrgChangeResult runs and the account is
        // then updated from organizationInfo; on failure, only statuses 8 and 1 reset the stored
        // organisation fields.
        ZegoPersonManager.getInstance().getSelfInformation((seq, errorCode, organizationInfo) -> {
            if (errorCode == 0) {
                if (newStatus == 1) {
                    // For status 1 the company name comes from the stored account, read before the
                    // update below overwrites it; other statuses use the name from the fetched
                    // information.
                    onOrgChangeResult(newStatus, ZegoEntryManager.getInstance().getCurrentAccountInfo().getCompanyName());
                } else {
                    onOrgChangeResult(newStatus, organizationInfo.companyName());
                }
                // Runs after onOrgChangeResult, so for statuses 8 and 1 the fields it just reset
                // are then passed through update with the fetched information.
                ZegoEntryManager.getInstance().getCurrentAccountInfo().update(organizationInfo);

            } else if (newStatus == 8 || newStatus == 1) {
                AccountInfo currentAccountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
                currentAccountInfo.setOrgStatus(newStatus);
                currentAccountInfo.setCompanyId(0);
                currentAccountInfo.setCompanyName("");
            }

            //埋点相关，版本名，用户所属组织
            AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
            String version = accountInfo.getAnalyticsVersionName();
            ZegoAnalytics.registerSuperProperties("version", version);
            ZegoAnalytics.profileSet("version", version);
            ZegoAnalytics.profileSet("company_id", String.valueOf(accountInfo.getCompanyId()));
        });

    }

    /**
     * needKickOut decides between leaving the room and telling the fragment. Status 1 with the
     * personal version unavailable leaves; status 8, or status 1 with it available, goes to
     * setOrgHasChange.
     */
    private void onOrgChangeResult(int newStatus, String companyName) {
        if (needKickOut(newStatus)) {
            if (mPresenter != null) {
                mPresenter.leaveRoom();
            }
            mMeetingFragment.leaveRoom();
            // The kick-off dialog is shown 500 ms later on the main thread, on whichever activity
            // the application reports as current at that moment, cast to AppCompatActivity.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    ZegoAlertDialog.showKickOffDialog((AppCompatActivity) VideoConferenceApplication.getAppApplication().getCurrentActivity(), companyName), 500);
        } else {
            mMeetingFragment.setOrgHasChange(true, newStatus, companyName);
        }

        // Statuses 8 and 1 clear the stored company id and name whether or not the user was kicked
        // out.
        if (newStatus == 8 || newStatus == 1) {
            AccountInfo currentAccountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
            currentAccountInfo.setOrgStatus(newStatus);
            currentAccountInfo.setCompanyId(0);
            currentAccountInfo.setCompanyName("");
        }
    }

    /**
     * 组织状态为1且个人版不可用时，需要踢出房间
     */
    public boolean needKickOut(int orgChangeStatus) {
        return orgChangeStatus == 1
                && !ZegoPreferenceManager.getInstance().isPersonalVersionAvailable();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the memory trim level to the fragment only when it exists.
        if (mMeetingFragment != null) {
            mMeetingFragment.onActivityTrimMemory(level);
        }
    }

}
