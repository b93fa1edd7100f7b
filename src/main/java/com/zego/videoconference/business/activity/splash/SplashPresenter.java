/*
 * Drives the splash screen, where a timed wait runs alongside an optional update check and
 * whichever settles first decides between login and the update flow. startWaiting starts a
 * background timer and, when online, initialises the SDK and then checks for a new version. The
 * check callback and the timer's end both lock this presenter and share mIsWaitingEnd and
 * mHasNewVersion, so a late result is ignored and a shown update dialog blocks the login jump.
 * startDownload reads mUpdateInfo, so it must follow a shown update dialog. It fetches the
 * installer and then installs it or reports an error, exiting the app either way.
 */
package com.zego.videoconference.business.activity.splash;

import android.net.Uri;
import android.os.Environment;

import com.pgyersdk.update.PgyUpdateManager;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.model.UpdateInfo;
import com.zego.videoconference.model.ZegoApiManager;
import com.zego.videoconference.sharedpreference.SharedPreferencesUtil;
import com.zego.videoconference.utils.NetworkUtil;
import com.zego.videoconference.utils.StorageUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.download.DownloadFileListener;
import com.zego.zegosdk.utils.download.DownloadTask;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    private static final String TAG = "SplashPresenter";

    /**
     * Length of the splash wait in milliseconds; login follows only when this elapses and no
     * update dialog has been shown.
     */
    private static final int SPLASH_DURATION_MILL_SECOND = 2000;
    /**
     * Format string whose %s takes the app key; when the update info's URL does not end in .apk,
     * the URL OkHttp finally lands on after this request is used as the download address.
     */
    public static final String REQUEST_LATEST_APK_DOWNLOAD_URL = "https://www.pgyer.com/apiv2/app/install?_api_key=<PGYER_API_KEY>&appKey=%s";

    /**
     * Set when an update dialog is shown and cleared after a successful download; while true,
     * endWaiting leaves the splash in place.
     */
    private boolean mHasNewVersion;

    /**
     * Set by the timer thread when the wait elapses; after that, SDK-init and version-check
     * callbacks do nothing.
     */
    private boolean mIsWaitingEnd;

    /* 默认当前版本没有下载安装包*/
    private boolean mIsDownloading = false;

    /**
     * Latest version info from the update check; startDownload dereferences it, so it must be set
     * before a download starts.
     */
    private UpdateInfo mUpdateInfo;

    public SplashPresenter(SplashContract.View view) {
        view.setPresenter(this);
    }

    @Override
    public void startWaiting() {
        // Reset so callbacks from this round are honoured until the new timer fires.
        mIsWaitingEnd = false;

        // When offline the update check is skipped and the timer alone leads to the login screen.
        if (NetworkUtil.isConnected(VideoConferenceApplication.getAppContext())) {
            initAppDcSdk();
        }

        new WaitingThread(SPLASH_DURATION_MILL_SECOND).start();
    }

    /**
     * 初始化appDcSdk
     */
    private void initAppDcSdk() {
        ZegoApiManager.getInstance().initAppDcSdk(errorCode -> {
            // The version check runs only if the SDK initialised with error code 0 and the wait
            // has not yet finished.
            if (errorCode == 0) {
                if (!mIsWaitingEnd) {
                    checkVersionUpdate();
                }
            }
        });

    }

    @Override
    public void endWaiting() {
        /* 有新版本时交由更新流程处理，不跳转登录界面*/
        if (mHasNewVersion) {
            return;
        }

        // The activity may have gone away during the two-second wait, in which case nothing is
        // launched.
        if (getView() == null || !getView().isActive()) {
            return;
        }
        getView().launchLoginActivity();
    }

    private void checkVersionUpdate() {
        ZegoApiManager.getInstance().checkVersionUpdate(this::onCheckUpdateFinish);
    }


    private synchronized void onCheckUpdateFinish(int errorCode, UpdateInfo updateInfo) {
        Logger.printLog(TAG, "onCheckUpdateFinish() errorCode = " + errorCode + ", updateInfo = " + updateInfo + ", mIsWaitingEnd = " + mIsWaitingEnd);
        // Because this holds the presenter's lock, it cannot interleave with the timer's end; a
        // result arriving after the wait is dropped and login proceeds.
        if (mIsWaitingEnd || getActiveView() == null) {
            return;
        }

        ZegoApiManager.getInstance().setUpdateChecked(true);
        // 获取最新版本信息
        mUpdateInfo = updateInfo;
        // A failed check or null info shows no dialog, leaving mHasNewVersion false so the timer
        // leads to login.
        if (0 == errorCode && mUpdateInfo != null) {
            if (mUpdateInfo.isForceUpdate()) {
                // 强制更新
                mHasNewVersion = true;
                getView().showUpdateDialog(mUpdateInfo);
            } else {
                //上次提示的是同一版本且未超过三天则不再弹出
                if (SharedPreferencesUtil.getInstance().getLastDetectVersionCode().equals(mUpdateInfo.getTargetVersion() + "")
                        && (System.currentTimeMillis() - SharedPreferencesUtil.getInstance().getLastDetectTime()) <= 1000 * 60 * 60 * 24 * 3) {
                    // The prompt is skipped when the last prompt was for the same version and at
                    // most three days (259,200,000 ms) ago. For example, after a prompt two days
                    // ago no dialog appears and the login jump goes ahead.
                    return;
                }
                mHasNewVersion = true;
                getView().showUpdateDialog(mUpdateInfo);
            }
        }

    }

    @Override
    public void startDownload() {
        getView().showDownloadDialog();
        // Clearing the cached version means the three-day snooze no longer applies to a later
        // check.
        SharedPreferencesUtil.getInstance().clearCacheVersion();
        String targetFileUrl = mUpdateInfo.getTargetFileUrl();
        // Marked before either download path begins; onDownloadSucceed and onDownloadFailed clear
        // it.
        mIsDownloading = true;
        if (targetFileUrl.endsWith(".apk")) {
            // 直接下载
            startDownload(targetFileUrl);
        } else {
            //获取到最新的下载地址
            new RequestLatestApkDownloadUrlThread().start();
        }

    }

    /**
     * 获取apk文件名
     *
     * @param versionName 版本名称
     */
    private String getApkFileName(String versionName) {
        /*
         * 将目标版本名拼接到文件名上，例如：com.migucloud.videoconference1.1.apk
         */
        return "com.migucloud.videoconference" + versionName + ".apk";
    }

    /**
     * 下载安装包方法
     */
    private void startDownload(String url) {
        // The installer goes to the app data folder, so external storage must be mounted;
        // otherwise the failure path runs at once and the app exits.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new DownloadTask(url, StorageUtils.getAppDataFolder(), getApkFileName(mUpdateInfo.getTargetVersionName()), new DownloadFileListener() {
                @Override
                public void downloadFailed(int error) {
                    Logger.printLog(TAG, "downloadFailed()");
                    // 下载失败
                    onDownloadFailed("下载失败");
                }

                @Override
                public void downloadSuccess(Uri uri) {
                    Logger.printLog(TAG, "downloadSuccess() ");
                    onDownloadSucceed(uri);
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    // Progress reaches the view only while it is active; the first value is passed
                    // through as the progress figure.
                    if (getActiveView() != null) {
                        getActiveView().updateDownloadProgress(values[0]);
                    }
                }
            }).execute();
        } else {
            // sd卡不可用
            onDownloadFailed("SD卡不可用");
        }
    }

    private void onDownloadSucceed(Uri uri) {
        mIsDownloading = false;
        Logger.printLog(TAG, "VideoConferenceApplication downloadSuccessful() uri = " + uri.toString());
        getView().dismissDownloadDialog();
        // Cleared so endWaiting would no longer be blocked by the finished update.
        mHasNewVersion = false;
        PgyUpdateManager.installApk(uri);
        // The app exits right after the install is started through PgyUpdateManager.
        getView().exitApp();
    }

    private void onDownloadFailed(String message) {
        mIsDownloading = false;
        getView().dismissDownloadDialog();
        // Each failure path shows its message centred over the splash activity and then exits the
        // app.
        ToastUtils.showCenterToast(getView().getSplashActivity(), message);
        getView().exitApp();
    }

    @Override
    public boolean isDownloading() {
        return mIsDownloading;
    }

    @Override
    public void registerCallback() {

    }

    @Override
    public void unRegisterCallback() {

    }

    private class WaitingThread extends Thread {

        private long duration;

        private WaitingThread(long duration) {
            this.duration = duration;
        }

        @Override
        public void run() {
            try {
                // An interrupt only cuts the wait short; the end-of-wait step still runs.
                sleep(duration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Same lock as onCheckUpdateFinish, so setting the flag and deciding on login are
            // atomic with respect to a check result.
            synchronized (SplashPresenter.this) {
                mIsWaitingEnd = true;
                endWaiting();
            }
        }
    }

    private class RequestLatestApkDownloadUrlThread extends Thread {

        @Override
        public void run() {
            Logger.printLog(TAG, "RequestLatestApkDownloadUrlThread run() ");
            final Request request = new Request.Builder().url(String.format(REQUEST_LATEST_APK_DOWNLOAD_URL, "<PGYER_APP_KEY>")).get().build();
            OkHttpClient client = new OkHttpClient();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    Logger.printLog(TAG, "RequestLatestApkDownloadUrlThread run() ");
                    // OkHttp follows redirects, so the response's request carries the final URL,
                    // which becomes the download address; try-with-resources closes the response.
                    HttpUrl httpUrl = response.request().url();
                    startDownload(httpUrl.toString());
                } else {
                    // A non-successful response and an IOException both end in the download-failed
                    // path.
                    onDownloadFailed("下载失败");
                }
            } catch (IOException e) {
                onDownloadFailed("下载失败");
                e.printStackTrace();
            }
        }
    }
}
