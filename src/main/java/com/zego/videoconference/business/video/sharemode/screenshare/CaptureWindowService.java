/*
 * Shows a small floating bar over other apps while the user shares their screen. The bar has one
 * button that brings the app back to the front and one that ends the sharing. onCreate builds the
 * bar and wraps it in a ShareFloatWindow; each start command then shows or hides that window
 * depending on a boolean extra, and onDestroy removes it. Repeated show or hide requests add
 * nothing, because the window ignores a show while visible and a hide while hidden.
 */
package com.zego.videoconference.business.video.sharemode.screenshare;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 屏幕共享时显示悬浮框的Service，悬浮框可返回应用或停止共享
 */
public class CaptureWindowService extends Service {

    private static final String TAG = "CaptureWindowService";

    // 屏幕分享悬浮框
    private ShareFloatWindow shareFloatWindow;
    // 第一次显示
    private boolean firstShow = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // Inflated without a parent, so the layout params set below size the bar at 155 by 44 dp.
        ViewGroup screenShareFloatView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.screen_share_float, null, false);

        View backView = screenShareFloatView.findViewById(R.id.screen_share_float_back);
        View stopView = screenShareFloatView.findViewById(R.id.screen_share_float_stop);
        TextView backText = screenShareFloatView.findViewById(R.id.screen_share_float_back_textview);
        backText.setText(getString(R.string.share_screen_back_placeholder, getString(R.string.app_name)));
        backView.setOnClickListener(v -> {
            ZegoAndroidUtils.backToApp(CaptureWindowService.this, SplashActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        stopView.setOnClickListener(v -> {
            // Records the screen share ending, with the meeting token id and the local user's
            // role, before the share is stopped.
            ZegoAnalytics.track("Meetingroom_Share_End", new String[]{"share_type", "screen", "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(), "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});
            ZegoRoomManager.getInstance().stopSelfScreenShare();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        screenShareFloatView.setLayoutParams(new FrameLayout.LayoutParams(ZegoAndroidUtils.dp2px(CaptureWindowService.this, 155), ZegoAndroidUtils.dp2px(CaptureWindowService.this, 44)));
        shareFloatWindow = new ShareFloatWindow(this, screenShareFloatView);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing or false "SHOW" extra, counts as a hide request.
        boolean show = false;
        if (null != intent) {
            boolean intentType = intent.getBooleanExtra("SHOW", false);
            if (intentType) {
                show = true;
            }
        }
        if (show) {
            if (firstShow) {
                Point point = ZegoAndroidUtils.getDeviceCurrentSize(getApplicationContext());
                // The default spot is 2/5 across and 4/5 down from the top-left corner; for
                // example, a 1080x2340 screen gives (432, 1872).
                shareFloatWindow.setPosition(point.x * 2 / 5, point.y * 4 / 5);
                firstShow = false;
            }
            shareFloatWindow.show();
        } else {
            shareFloatWindow.dismiss();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay from the window manager if it is showing, then drops the reference.
        shareFloatWindow.dismiss();
        shareFloatWindow = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }
}
