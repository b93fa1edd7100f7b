/*
 * Shows the start screen with login and quick-join buttons, and each button logs an analytics
 * event before opening its screen. On inflation it requests external storage write permission. It
 * then handles the update dialog at once if the first update check has finished, or registers a
 * callback to handle it when the check completes. When ZegoEntryManager holds start data, the
 * quick-join screen opens half a second later. That happens either right after inflation, unless
 * stopLinkJoin is set, or once an update dialog closes without being cancelled.
 */
package com.zego.videoconference.business.activity.entry;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.quickjoin.QuickJoinActivity;
import com.zego.videoconference.permission.AfterPermissionGranted;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;

import java.util.List;

public class EntryActivity extends NormalActivity implements PermissionManager.PermissionCallbacks {
    /**
     * Request code used both for the permission request and for the AfterPermissionGranted tag
     * below, so the result can be matched to this request.
     */
    private static final int REQUEST_CODE_FOR_LAUNCH = 10002;
    private TextView mVersionCode;

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        findViewById(R.id.login_entry_login).setOnClickListener(v -> {
            ZegoAnalytics.track("Click_FirstPage", new String[]{"first_page_operation", "click_login_button"});
            ActivityUtil.startActivity(this, LoginActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.login_entry_join).setOnClickListener(v -> {
            ZegoAnalytics.track("Click_FirstPage", new String[]{"first_page_operation", "click_quick_join_button"});
            ActivityUtil.startActivity(this, QuickJoinActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mVersionCode = findViewById(R.id.version_code);
        mVersionCode.setText("v 2.9.1.37");

        requestWriteExternalPermissionForSdkLog();

        // If the first check has already finished, its outcome is read now. Otherwise the callback
        // from getCheckUpdateCallback runs processUpdateDialog when the check completes, so the
        // dialog decision is reached in either case.
        if (ZegoUpdateManager.getInstance().isFirstCheckFinished()) {
            processUpdateDialog();
        } else {
            ZegoUpdateManager.getInstance().setCheckUpdateCallback(getCheckUpdateCallback());
        }

        // Link join is skipped here when stopLinkJoin is set, but onCancelUpdate can still start
        // it later.
        if (!stopLinkJoin) {
            processLinkStartApp();
        }
    }

    /**
     * The body is empty and does not call super, so nothing is registered through this hook for
     * the entry screen.
     */
    @Override
    protected void registerLogoutListener() {

    }

    private void processUpdateDialog() {
        if (ZegoUpdateManager.getInstance().shouldShowUpdateDialog()) {
            // The no-more-show flag is set before the dialog is shown, which marks the update
            // prompt as handled.
            ZegoUpdateManager.getInstance().setNoMoreShow(true);
            showUpdateDialog();
        }
    }

    @Override
    public void onCancelUpdate(boolean hasCancel) {
        // A dialog closed without cancelling continues into the link start, while a cancel stops
        // it here.
        if (!hasCancel) {
            processLinkStartApp();
        }
    }

    @Override
    protected CommonStringResponse1 getCheckUpdateCallback() {
        // Ignores seq, code and errorMessage, so a finished check leads to the same dialog
        // decision whether it succeeded or failed.
        return (seq, code, errorMessage) -> processUpdateDialog();
    }

    private void processLinkStartApp() {
        if (ZegoEntryManager.getInstance().getStartData() != null) {
            getBaseHandler().postDelayed(() -> {
                // The guard drops the launch if the activity was finished or destroyed during the
                // 500 ms delay.
                if (!isDestroyed() && !isFinishing()) {
                    ActivityUtil.startActivity(this, QuickJoinActivity.class);
                }
            }, 500);
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_FOR_LAUNCH)
    public void requestWriteExternalPermissionForSdkLog() {
        Logger.d("PermissionManager", "requestWriteExternalForSdkLog");
        // Asks only when the permission is missing, so calling this while the permission is held
        // does nothing.
        if (!PermissionManager.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermissionsDirectly(this, REQUEST_CODE_FOR_LAUNCH, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.d("PermissionManager", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_entry;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        // Hands the result to PermissionManager with this activity as the callbacks target, and
        // that is how onPermissionsGranted and onPermissionsDenied are reached.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void processBeforeLanguageRecreate() {
        removeAllContentViews();
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy,pendingRecreate: " + pendingRecreate);
        super.onDestroy();
    }

    private static final String TAG = "EntryActivity";
}
