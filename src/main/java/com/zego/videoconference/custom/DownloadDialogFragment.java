/*
 * Shows a dialog that the user cannot cancel while ZegoUpdateManager downloads the update APK,
 * with a progress bar updated from download callbacks. The caller creates it with newInstance(),
 * shows it and then calls startDownload(). Each callback moves to the main thread before touching
 * views or the fragment. On success the file size is checked, installation starts, and the app
 * shuts down after a short delay. A failed download or a file that is too small dismisses the
 * dialog and notifies the optional DownloadFailedListener.
 */
package com.zego.videoconference.custom;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.dialog.ZegoBaseDialogFragment;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.UpdateInfo;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.utils.StorageUtils;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.download.DownloadFileListener;

import java.io.File;

public class DownloadDialogFragment extends ZegoBaseDialogFragment {
    private final static String TAG = "DownloadDialogFragment";
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Optional and checked for null before each call. It fires both when the download reports
     * failure and when the downloaded file fails the size check.
     */
    private DownloadFailedListener mDownloadFailedListener;

    public DownloadDialogFragment() {
    }

    public void setDownloadFailedListener(DownloadFailedListener l) {
        mDownloadFailedListener = l;
    }

    public static DownloadDialogFragment newInstance() {
        return new DownloadDialogFragment();
    }

    /**
     * Keeps the progress views for setProgressBarProgress, which must not run before this has
     * created them.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_download_dialog, container, false);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    public void startDownload() {
        // The name is a fixed prefix, then the target version name, then ".apk". downloadSuccess
        // reuses the same name to find the file in StorageUtils' download folder.
        String apkName = "com.example.videoconference" + UpdateInfo.getTargetVersionName(ZegoUpdateManager.getInstance().getTargetVersion()) + ".apk";
        ZegoUpdateManager.getInstance().startDownloadApk(apkName, new DownloadFileListener() {
            @Override
            public void downloadFailed(int i) {
                // Posted, not run at once: a failure reported before the dialog is attached (no
                // storage mounted) runs after the pending show has attached it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The posted runnable may run after the fragment has been detached, so a null
                    // activity skips both dismiss and the listener.
                    if (getActivity() == null) {
                        return;
                    }
                    dismiss();
                    if (mDownloadFailedListener != null) {
                        mDownloadFailedListener.onFailed();
                    }
                });
            }

            @Override
            public void downloadSuccess(Uri uri) {
                // If the fragment is already detached, all success handling is skipped, including
                // installation and app exit.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    dismiss();
                    boolean installAPK = false;
                    File apkFile = new File(StorageUtils.getDownloadFolder(), apkName);
                    // The threshold is 1024 * 8 * 1024 = 8,388,608 bytes (8 MiB). A missing or
                    // smaller file is treated as a failed download. Installation is given
                    // uri.getPath(), not apkFile's path.
                    if (apkFile.exists() && (apkFile.length() > 1024 * 8 * 1024)) {
                        installAPK = ZegoAndroidUtils.installAPK(uri.getPath(), activity);
                    } else {
                        ToastUtils.showCenterToast(R.string.download_file_failed);
                        if (mDownloadFailedListener != null) {
                            mDownloadFailedListener.onFailed();
                        }
                        return;
                    }
                    //延迟关闭
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // 释放SDK资源
                        ZegoSdkManager.getInstance().unInitSdk();
                        // 释放自己创建的activity资源
                        VideoConferenceApplication.getAppApplication().exitApp();

                    }, 500);
                    // The delayed SDK release and app exit above are scheduled whether installAPK
                    // returned true or false.
                    Logger.i(TAG, "downloadSuccess,installAPK: " + installAPK);
                });
            }

            @Override
            public void onProgressUpdate(Integer... integers) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Only the first progress value is used, and it is applied on the UI thread
                // because it updates views.
                activity.runOnUiThread(() -> setProgressBarProgress(integers[0]));
            }
        });
    }

    /**
     * Clamps to 0–100 before display, so -5 shows as 0 and 130 shows as 100. The value plus "%"
     * fills the placeholder in the progress string.
     */
    public void setProgressBarProgress(int progress) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > 100 ? 100 : progress;
        progressText.setText(String.format(getContext().getString(R.string.new_version_downloading_progress_placeholder), progress + "%"));
        progressBar.setProgress(progress);
    }

    /**
     * Together with cancelable() returning false, only download success or failure can close the
     * dialog.
     */
    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    public interface DownloadFailedListener {
        void onFailed();
    }
}
