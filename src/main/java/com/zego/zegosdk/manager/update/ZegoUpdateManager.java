/*
 * Runs the version-update check through the ZegoUpdate service, parses the JSON result into
 * UpdateInfo and derives one update type, which decides whether an update dialog is shown.
 * checkVersionUpdate registers a logging-proxied callback once and starts a check. The inner
 * callback clears the in-progress flag, retries failures with doubling delays and forwards the
 * outcome to the single listener set by setCheckUpdateCallback. Later calls such as
 * shouldShowUpdateDialog, getDownloadUrl and startDownloadApk read the stored UpdateInfo, so they
 * give meaningful results only after a successful check.
 */
package com.zego.zegosdk.manager.update;

import android.os.Environment;

import com.zego.appdc.update.IZegoUpdateCallback;
import com.zego.appdc.update.ZegoUpdate;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.UpdateInfo;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.utils.StorageUtils;
import com.zego.zegosdk.utils.download.DownloadFileListener;
import com.zego.zegosdk.utils.download.Downloader;

import java.util.Timer;
import java.util.TimerTask;

public class ZegoUpdateManager {

    private static final String TAG = "ZegoUpdateManager";

    /**
     * Blocks overlapping checks; it is set before the request and cleared when any callback result
     * arrives.
     */
    private boolean isCheckingUpdate = false;
    /**
     * Becomes true after the first callback of any outcome, failures included.
     */
    private boolean firstCheckFinished = false;
    /**
     * Once set through setNoMoreShow, suppresses the update dialog whatever the update type.
     */
    private boolean noMoreShow = false;

    /**
     * Created and registered on the first check only; later checks reuse it, so its retry state
     * persists between them.
     */
    private IZegoUpdateCallback mZegoCheckUpdateCallback;

    private UpdateInfo updateInfo;

    // 更新、更新提示的类型
    private int updateType = MANNUAL_CHECK;
    // 手动检查
    public static final int MANNUAL_CHECK = 0;
    // 小红点提示
    public static final int RED_DOT_HINT = 1;
    // 启动时提示
    public static final int NOTICE_STARTUP = 2;
    // 长期提示
    public static final int NOTICE_ALWAYS = 3;
    // 强制更新
    public static final int FORCE_UPDATE = 4;

    /**
     * Single listener for check results; setCheckUpdateCallback replaces it rather than adding
     * another, and it may be null.
     */
    private CommonStringResponse1 checkUpdateCallback;

    private ZegoUpdateManager() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization ensures it is created once.
     */
    private static final class Holder {
        private static final ZegoUpdateManager INSTANCE = new ZegoUpdateManager();
    }

    public static ZegoUpdateManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Returns at once if a check is in flight; otherwise it marks one as started and asks the
     * service for a check with argument 1.
     */
    public void checkVersionUpdate() {
        if (isCheckingUpdate) {
            return;
        }

        isCheckingUpdate = true;
        if (mZegoCheckUpdateCallback == null) {
            mZegoCheckUpdateCallback = LogDynamicProxy.getLogProxy(new ZegoCheckUpdateCallback(), IZegoUpdateCallback.class);
            ZegoUpdate.getInstance().registerCallback(mZegoCheckUpdateCallback);
        }
        ZegoUpdate.getInstance().checkUpdate(1);

    }

    public void setCheckUpdateCallback(CommonStringResponse1 callback) {
        this.checkUpdateCallback = callback;
    }

    /**
     * Inner class, so it writes the outer singleton's flags and updateInfo directly.
     */
    public class ZegoCheckUpdateCallback implements IZegoUpdateCallback {

        /**
         * Current retry delay in ms; it doubles on each failure and resets to 200 on success or
         * after giving up.
         */
        private long retryTime = 200;

        @Override
        public void onCheckUpdate(int i, int errorCode, String s) {
            Logger.i(TAG, "onCheckUpdate() called with: seq = [" + i + "], errorCode = [" + errorCode + "], json = [" + s + "]");

            // Cleared on every result, including failures that go on to schedule a retry.
            isCheckingUpdate = false;
            firstCheckFinished = true;

            if (errorCode == 0) {
                retryTime = 200;
                boolean notified = false;
                try {
                    // Any non-null parsed object counts as a new version, since hasNewVersion only
                    // checks for null.
                    updateInfo = ZegoSdkManager.gson.fromJson(s, UpdateInfo.class);
                    if (hasNewVersion()) {
                        if (updateInfo.isForce_update()) {
                            updateType = FORCE_UPDATE;
                        } else {
                            // Force update takes precedence; otherwise remind_type 0 picks red dot
                            // or manual by show_red_dot, 1 a startup notice and 2 a permanent
                            // notice, and any other value keeps the previous type.
                            int remindType = updateInfo.getRemind_type();

                            if (remindType == 0) {
                                if (updateInfo.isShow_red_dot()) {
                                    updateType = RED_DOT_HINT;
                                } else {
                                    updateType = MANNUAL_CHECK;
                                }
                            } else if (remindType == 1) {
                                updateType = NOTICE_STARTUP;
                            } else if (remindType == 2) {
                                updateType = NOTICE_ALWAYS;
                            }
                        }
                    }

                    Logger.i("ZegoCheckUpdateCallback", "onCheckUpdate,updateType: " + updateType);
                    if (checkUpdateCallback != null) {
                        // Set before the call so that an exception thrown by the listener itself
                        // does not lead to a second notification in the catch block.
                        notified = true;
                        checkUpdateCallback.onCommonResult(i, errorCode, s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    for (int j = 0; j < stackTraceElements.length; j++) {
                        Logger.i(TAG, "getConferenceDetail,error: " + stackTraceElements[j].toString());
                    }
                    // Parsing errors report the original sequence and code with an empty body.
                    if (checkUpdateCallback != null && !notified) {
                        checkUpdateCallback.onCommonResult(i, errorCode, "");
                    }
                }
            } else {
                // The fourth consecutive failure pushes the delay to 3200, which ends retrying:
                // the delay resets and the listener gets the error code with sequence 0 and an
                // empty body.
                retryTime *= 2;
                if (retryTime <= 1600) {  //最多重试3次，间隔400、800、1600ms
                    new java.util.Timer().schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    ZegoUpdate.getInstance().checkUpdate(1);
                                }
                            },
                            retryTime);
                } else {
                    retryTime = 200;
                    if (checkUpdateCallback != null) {
                        checkUpdateCallback.onCommonResult(0, errorCode, "");
                    }
                }
            }
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean pendingShowDialog = false;

    public void setPendingShowDialog(boolean pendingShowDialog) {
        this.pendingShowDialog = pendingShowDialog;
    }

    public boolean isPendingShowDialog() {
        return pendingShowDialog;
    }

    /**
     * True only when update info is stored, noMoreShow is off and the type is above RED_DOT_HINT,
     * where NOTICE_STARTUP also needs ZegoSdkManager.sStartVersionChanged; for example
     * NOTICE_ALWAYS shows, while NOTICE_STARTUP without that flag does not.
     */
    public boolean shouldShowUpdateDialog() {
        return hasNewVersion() && !noMoreShow && getInstance().hasNewVersion() && !(getInstance().getUpdateType() <= ZegoUpdateManager.RED_DOT_HINT || (getInstance().getUpdateType() == NOTICE_STARTUP && !ZegoSdkManager.sStartVersionChanged));
    }

    public void setNoMoreShow(boolean noMoreShow) {
        this.noMoreShow = noMoreShow;
    }

    public boolean isFirstCheckFinished() {
        return firstCheckFinished;
    }

    /**
     * A null listener makes this a no-op, and without mounted external storage the listener gets
     * downloadFailed(2); otherwise the target URL is fetched into the download folder, which needs
     * updateInfo from a successful check.
     */
    public void startDownloadApk(String fileName, DownloadFileListener downloadListener) {
        if (downloadListener == null) {
            return;
        }

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // okhttp
            Downloader.getInstance().startOkHttpDownload(updateInfo.getTarget_file_url(), StorageUtils.getDownloadFolder(), fileName, downloadListener);

        } else {
            downloadListener.downloadFailed(2);
        }


    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Falls back to an empty string when no update info is stored.
     */
    public String getDownloadUrl() {
        if (hasNewVersion()) {
            return updateInfo.getTarget_file_url();
        } else {
            return "";
        }
    }

    /**
     * Falls back to 0 when no update info is stored.
     */
    public int getTargetVersion() {
        if (hasNewVersion()) {
            return updateInfo.getTarget_version();
        } else {
            return 0;
        }
    }

    /**
     * Checks only for null, so any successful parse counts, whatever versions it holds.
     */
    public boolean hasNewVersion() {
        return updateInfo != null;
    }

    public int getUpdateType() {
        return updateType;
    }
}
