/*
 * A dialog that shows download progress as a bar plus a formatted percentage label, and cannot be
 * dismissed by the user. initDialog inflates the layout and keeps both widgets;
 * setProgressBarProgress clamps its input to 0–100 before updating them. reSizeDialog sets a light
 * dim and a 280 dp wide window.
 */
package com.zego.videoconference.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

//下载进度提示窗口
public class DownloadProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadProgressDialog(Context context) {
        super(context);
        initDialog();
    }

    public DownloadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    private void initDialog() {
        View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.download_apk_dialog_layout, null, false);
        progressText = rootLayout.findViewById(R.id.progress_text);
        progressBar = rootLayout.findViewById(R.id.progress_bar);
        setContentView(rootLayout);

        // Neither outside touches nor the back key close it, so only code can dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void reSizeDialog() {
        getWindow().setDimAmount(0.15f);
        getWindow().setLayout(ZegoAndroidUtils.dp2px(getContext(), 280), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setProgressBarProgress(int progress) {
        // Example: 120 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        final String progressFomatString = getContext().getString(R.string.new_version_downloading_progress_placeholder);
        // The percent sign is added to the number before formatting, so the placeholder receives a
        // string such as "42%".
        progressText.setText(String.format(progressFomatString, progress + "%"));
        // ProgressBar's default maximum is 100, which matches the clamp unless the layout sets a
        // different maximum.
        progressBar.setProgress(progress);
    }

}
