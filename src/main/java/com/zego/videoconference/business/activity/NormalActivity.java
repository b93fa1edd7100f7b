/*
 * Base activity that places each subclass layout inside a shared root and adds common behaviour
 * around it: update prompts, session and account error dialogs, a counted loading dialog, a logout
 * broadcast that closes listening screens, right-fling to close, and a language check. onCreate
 * inflates getLayoutResourceId into the base container, then calls onViewInflated, so subclasses
 * supply both. attachBaseContext records the locale the context was built with, and onResume
 * compares it with the current setting, recreating the screen on a change. stopLinkJoin is raised
 * while an update dialog is due or showing and cleared when the user cancels or confirms it.
 */
package com.zego.videoconference.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.zego.videoconference.R;
import com.zego.videoconference.application.AppSetting;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.about.AboutActivity;
import com.zego.videoconference.business.activity.account.LoginActivity;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.custom.DownloadDialogFragment;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.AlertDialogUtils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.HorizontalFlingGestureListener;
import com.zego.videoconference.widget.dialog.UpdateDialogFragment;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.videoconference.widget.dialog.ZegoLoadingDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.bean.UpdateInfo;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.utils.StatusBarUtils;

import java.util.Locale;

public abstract class NormalActivity extends BaseActivity {
    private static final String TAG = "NormalActivity";
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; finishes this screen when a
     * "logout_account" broadcast arrives.
     */
    private LogoutReceiver logoutReceiver;
    private ZegoLoadingDialog mLoadingDialog;
    /**
     * Last session dialog created; kept so repeated calls do not stack dialogs and so onDestroy
     * can dismiss it.
     */
    private ZegoAlertDialog sessionDialog;
    /**
     * Number of showLoading calls not yet matched by dismissLoading; the dialog is shown when it
     * goes from 0 to 1 and dismissed when it returns to 0.
     */
    private int loadingCallerCount = 0;
    /**
     * Set by onResume just before a language recreate and read through isPendingRecreate, so code
     * can tell this screen is about to be rebuilt.
     */
    protected boolean pendingRecreate = false;
    protected boolean stopLinkJoin = false;
    /**
     * Locale the base context was created with in attachBaseContext; onResume compares it with the
     * app's current language setting.
     */
    private Locale mLocale;
    /**
     * Receives every touch passed on by onTouchEvent and reports horizontal flings to
     * HorizontalFlingGestureListener.
     */
    private GestureDetector mGestureDetector;
    /**
     * Outer root of activity_base_error; removeAllContentViews clears it before a language
     * recreate.
     */
    private ViewGroup normalActivityRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout provides the root and the container that the subclass layout is inflated
        // into below.
        setContentView(R.layout.activity_base_error);
        pendingRecreate = false;
        normalActivityRootView = findViewById(R.id.normal_activity_root);
        StatusBarUtils.immersiveNotificationBar(this);
        ConstraintLayout contentLayout = findViewById(R.id.activity_base_container);
        //检查更新
        if (!((this instanceof EntryActivity) || this instanceof AboutActivity)) {
            // Entry and about screens skip the update prompt. If the first update check has
            // finished, the decision is made now; otherwise a callback makes the same decision
            // once the check completes.
            if (ZegoUpdateManager.getInstance().isFirstCheckFinished()) {
                if (ZegoUpdateManager.getInstance().shouldShowUpdateDialog()) {
                    stopLinkJoin = true;
                    ZegoUpdateManager.getInstance().setNoMoreShow(true);
                    showUpdateDialog();
                }
            } else {
                ZegoUpdateManager.getInstance().setCheckUpdateCallback(getCheckUpdateCallback());
            }
        }

        // A layout id of 0 skips inflation; onViewInflated is still called with the empty
        // container.
        int layoutId = getLayoutResourceId();
        if (layoutId != 0) {
            getLayoutInflater().inflate(layoutId, contentLayout, true);
        }
        onViewInflated(contentLayout, savedInstanceState);
        // tips is inherited; onTouchEvent uses it as the view through which the soft keyboard is
        // hidden.
        tips = findViewById(R.id.top_tips);
        HorizontalFlingGestureListener flingGestureListener = new HorizontalFlingGestureListener(this);
        mGestureDetector = new GestureDetector(this, flingGestureListener);
        registerLogoutListener();
    }

    /**
     * Called right after the subclass layout is inflated, before the gesture detector and logout
     * receiver are set up.
     */
    protected abstract void onViewInflated(View view, Bundle savedInstanceState);

    protected void registerLogoutListener() {
        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("logout_account");
        registerReceiver(logoutReceiver, filter);
    }

    /**
     * showSessionExceptionDialog sends the matching broadcast, so every screen holding this
     * receiver finishes while EntryActivity is started.
     */
    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("logout_account")) {
                Logger.d("LogoutReceiver", "onReceive,: ");
                finish();
            }
        }
    }

    /**
     * Used when onCreate runs before the first update check has finished; it ignores code, data
     * and msg and repeats the onCreate decision once the result arrives.
     */
    protected CommonStringResponse1 getCheckUpdateCallback() {
        return (code, data, msg) -> {
            if (ZegoUpdateManager.getInstance().shouldShowUpdateDialog()) {
                stopLinkJoin = true;
                ZegoUpdateManager.getInstance().setNoMoreShow(true);
                showUpdateDialog();
            }
        };
    }

    /**
     * Layout inflated into the base container; return 0 to inflate nothing.
     */
    public abstract int getLayoutResourceId();

    /**
     * The message comes from the first true flag in the order phone, PC, kick, falling back to the
     * invalid-login text; for example (false, true, true) shows the PC message. Nothing happens
     * while a session dialog is visible.
     */
    public void showSessionExceptionDialog(boolean logoutAnotherPhone, boolean logoutAnotherPc,
                                           boolean logoutByKick) {
        if (sessionDialog != null && sessionDialog.isVisible()) {
            return;
        }
        if (isDestroyed() || isFinishing()) return;

        if (logoutAnotherPhone) {
            sessionDialog = ZegoAlertDialog.newInstance(getString(R.string.logout_alert_title), getString(R.string.logout_another_phone_login),
                    "ZegoAlertDialog_DEFAULT_OK", null, true);
        } else if (logoutAnotherPc) {
            sessionDialog = ZegoAlertDialog.newInstance(getString(R.string.logout_alert_title), getString(R.string.logout_another_pc_login),
                    "ZegoAlertDialog_DEFAULT_OK", null, true);
        } else if (logoutByKick) {
            sessionDialog = ZegoAlertDialog.newInstance(getString(R.string.logout_alert_title), getString(R.string.logout_another_device_kick_me),
                    "ZegoAlertDialog_DEFAULT_OK", null, true);
        } else {
            sessionDialog = ZegoAlertDialog.newInstance(getString(R.string.account_forbidden_alert_title),
                    getString(R.string.login_invalid_alert_msg), "ZegoAlertDialog_DEFAULT_OK", null, true);
        }
        sessionDialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialog) {
                // The login screen just goes back; any other screen logs out, broadcasts so all
                // listening screens finish, and opens EntryActivity.
                if (NormalActivity.this instanceof LoginActivity) {
                    onBackPressed();
                } else {
                    ZegoEntryManager.getInstance().logout();
                    Intent intent = new Intent();
                    intent.setAction("logout_account");
                    NormalActivity.this.sendBroadcast(intent);
                    ActivityUtil.startActivity(NormalActivity.this, EntryActivity.class);
                }
            }

            @Override
            public void onRightClick(DialogFragment dialog) {
            }
        });
        sessionDialog.show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
    }

    /**
     * Uses isAdded rather than the isVisible guard above, so it is also true while the dialog is
     * attached but not yet drawn.
     */
    public boolean isSessionExpiredDialogVisible() {
        return sessionDialog != null && sessionDialog.isAdded();
    }

    /**
     * Title and message are chosen from appType and appStatus; for example type 1 with status 2
     * gives the trial-expired text. Any other pair leaves both strings empty and the dialog is
     * still shown with them.
     */
    public void showAccountErrorDialog() {
        String title = "";
        String content = "";
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        int appType = accountInfo.getAppType();
        int appStatus = accountInfo.getAppStatus();
        Logger.i(TAG, "appType = " + appType + ", appStatus = " + appStatus);

        // appType: 2 正式版, 1 试用版; appStatus: 4 停用, 2 过期
        if (appType == 2) {
            if (appStatus == 4) {
                title = getResources().getString(R.string.service_disable_alert_title);
                content = getResources().getString(R.string.service_disable_alert_msg);
            } else if (appStatus == 2) {
                title = getResources().getString(R.string.official_version_overdue_title);
                content = getResources().getString(R.string.official_version_overdue_content);
            }
        } else if (appType == 1) {
            if (appStatus == 4) {
                title = getResources().getString(R.string.trial_version_interrupt_title);
                content = getResources().getString(R.string.trial_version_interrupt_content);
            } else if (appStatus == 2) {
                title = getResources().getString(R.string.trial_expire_alert_title);
                content = getResources().getString(R.string.trial_expire_alert_msg);
            }
        }

        AlertDialogUtils.showAccountErrorDialog(this, title, content, null);
    }

    /**
     * Nested callers share one dialog: two showLoading calls followed by one dismissLoading keep
     * it on screen until the second dismiss. The dialog is created lazily and reused.
     */
    public void showLoading() {
        Logger.i(TAG, "showLoading() loadingCallerCount = " + loadingCallerCount);
        if (mLoadingDialog == null) {
            mLoadingDialog = ZegoLoadingDialog.newInstance();
        }
        if (loadingCallerCount == 0) {
            mLoadingDialog.show(getSupportFragmentManager(), null);
        }
        loadingCallerCount++;
    }

    /**
     * Each call must balance one showLoading; the dialog is dismissed only when the count gets
     * back to 0.
     */
    public void dismissLoading() {
        loadingCallerCount--;
        if (mLoadingDialog != null && loadingCallerCount == 0) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Releases one loading reference, so the dialog is dismissed here only when exactly one
        // caller was still outstanding.
        dismissLoading();
        if (sessionDialog != null) {
            sessionDialog.dismiss();
        }
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On finger lift, focus is dropped and the keyboard hidden before the event goes to the
        // gesture detector, whose result becomes the return value.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            ZegoViewUtil.hideInputWindow(tips);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Reached on a right fling; closes with the same slide animation used for back.
     */
    public void rightFling() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locales are compared by display name. A difference means the language setting changed
        // while this screen was not in front, so recreate runs attachBaseContext again with the
        // new language.
        Locale locale = AppSetting.getCurrentLanguageLocale();
        if (!mLocale.getDisplayName().equals(locale.getDisplayName())) {
            mLocale = locale;
            pendingRecreate = true;
            //语言切换，重启
            processBeforeLanguageRecreate();
            recreate();
        } else {
            //语言未发生改变，注册组织变更监听
            ZegoPersonManager.getInstance().setORgChangeCallback(this);
            // Same-language path: this screen becomes the target of organisation-change callbacks,
            // and an update found while another screen was in front is shown once; the pending
            // flag is cleared whether or not a new version exists.
            if (ZegoUpdateManager.getInstance().isPendingShowDialog()) {
                if (ZegoUpdateManager.getInstance().hasNewVersion()) {
                    showUpdateDialog();
                }
                ZegoUpdateManager.getInstance().setPendingShowDialog(false);
            }
        }
    }

    /**
     * 语言切换，上下文重新设置语言之前处理
     */
    protected void processBeforeLanguageRecreate() {
        // Clears the whole root so views in the old language are removed before recreate;
        // subclasses can override to do more.
        removeAllContentViews();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language-adjusted context replaces newBase, and the locale it resolves to is stored
        // for the onResume check.
        Context context = AppSetting.INSTANCE.createLanguageContext(newBase);
        super.attachBaseContext(context);
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list, so the first entry is taken; older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLocale = configuration.getLocales().get(0);
        } else {
            mLocale = configuration.locale;
        }
    }

    /**
     * 是否等待刷新页面
     */
    public boolean isPendingRecreate() {
        return pendingRecreate;
    }

    /**
     * 移除所有内容视图
     */
    public void removeAllContentViews() {
        // Removes the base container too, not only the subclass layout.
        normalActivityRootView.removeAllViews();
    }

    /**
     * Reads version, release notes and the force flag from the update manager. Cancel calls
     * onCancelUpdate with the force flag; confirm opens DownloadDialogFragment and starts the
     * download, and a failed download opens showUpdateFailedDialog. Both answers clear
     * stopLinkJoin.
     */
    public void showUpdateDialog() {
        stopLinkJoin = true;
        UpdateInfo updateInfo = ZegoUpdateManager.getInstance().getUpdateInfo();
        String version = UpdateInfo.getTargetVersionName(ZegoUpdateManager.getInstance().getTargetVersion());
        String msg = updateInfo.getRelease_notes();
        boolean force_update = updateInfo.isForce_update();
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(version, msg, force_update);
        dialog.setUpdateClickListener(new UpdateDialogFragment.UpdateClickListener() {
            @Override
            public void onCancel() {
                onCancelUpdate(force_update);
                stopLinkJoin = false;
            }

            @Override
            public void onConfirm() {
                DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
                downloadDialogFragment.setDownloadFailedListener(() -> showUpdateFailedDialog());
                downloadDialogFragment.show(getSupportFragmentManager(), null);
                downloadDialogFragment.startDownload();
                stopLinkJoin = false;
            }
        });
        dialog.show(getSupportFragmentManager(), UpdateDialogFragment.class.getSimpleName());
    }

    /**
     * Hook run when the user declines the update; force_update says whether it was mandatory. Does
     * nothing by default.
     */
    protected void onCancelUpdate(boolean force_update) {

    }

    /**
     * Both buttons end by uninitialising the SDK and exiting the app; the download button first
     * opens the download URL with ACTION_VIEW.
     */
    public void showUpdateFailedDialog() {
        ZegoAlertDialog dialog = ZegoAlertDialog.newInstance(getString(R.string.update_failed), getString(R.string.update_failed_description),
                getString(R.string.cancel), getString(R.string.download), false);
        dialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialog) {
                ZegoSdkManager.getInstance().unInitSdk();
                VideoConferenceApplication.getAppApplication().exitApp();
            }

            @Override
            public void onRightClick(DialogFragment dialog) {
                String downloadUrl = ZegoUpdateManager.getInstance().getDownloadUrl();
                Intent intent = new Intent();
                intent.setData(Uri.parse(downloadUrl));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                ZegoSdkManager.getInstance().unInitSdk();
                VideoConferenceApplication.getAppApplication().exitApp();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Refetches the user's own profile. On success the stored account info is updated; for status
     * 1 the company name comes from that stored info, otherwise from the response. On failure,
     * statuses 8 and 1 clear the company fields directly.
     */
    @Override
    public void onOrgChanged(int orgStatus) {
        ZegoPersonManager.getInstance().getSelfInformation((requestId, code, data) -> {
            if (code == 0) {
                ZegoEntryManager.getInstance().getCurrentAccountInfo().update(data);
                if (orgStatus == 1) {
                    onOrgChangedResult(orgStatus, ZegoEntryManager.getInstance().getCurrentAccountInfo().getCompanyName());
                } else {
                    onOrgChangedResult(orgStatus, data.companyName());
                }
            } else {// 因不同组织状态，部分字段被清空
                if (orgStatus == 8 || orgStatus == 1) {
                    AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
                    accountInfo.setOrgStatus(orgStatus);
                    accountInfo.setCompanyId(0L);
                    accountInfo.setCompanyName("");
                }
            }
            //用户信息变更时重新注册神策属性
            AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
            String version = accountInfo.getAnalyticsVersionName();
            ZegoAnalytics.registerSuperProperties("version", version);
            ZegoAnalytics.profileSet("version", version);
            ZegoAnalytics.profileSet("company_id", String.valueOf(accountInfo.getCompanyId()));
        });
    }

    /**
     * Shows the dialog first, then for status 8 or 1 clears the company fields, so the name passed
     * in is read before it is cleared.
     */
    protected void onOrgChangedResult(int orgStatus, String companyName) {
        ZegoAlertDialog.showOrgChangedDialog(this, orgStatus, companyName);
        if (orgStatus == 8 || orgStatus == 1) {
            AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
            accountInfo.setOrgStatus(orgStatus);
            accountInfo.setCompanyId(0L);
            accountInfo.setCompanyName("");
        }
    }
}
