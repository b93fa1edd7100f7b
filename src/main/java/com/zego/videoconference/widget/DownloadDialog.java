/*
 * A LinearLayout that inflates a download-progress layout and shows one percentage both as
 * formatted text and on a progress bar.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zego.videoconference.R;

/**
 * 下载APK对话框
 */
public class DownloadDialog extends LinearLayout {

    /**
     * 进度显示文本
     */
    private TextView progressText;
    /**
     * 进度显示条
     */
    private ProgressBar progressBar;

    /**
     * 下载对话框显示文字
     */
    private static final String PROGRESS_FORMAT = "努力下载中，请耐心等待(%s)";

    public DownloadDialog(Context context) {
        this(context, null);
    }

    public DownloadDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The two views are looked up after inflation, so the layout must
     * contain progress_text and progress_bar.
     */
    public DownloadDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.download_apk_dialog_layout, this);

        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Input is clamped to 0..100 before use, so 120 shows 100% and -5 shows 0%. No maximum is set
     * here, so the bar's max comes from the layout or the ProgressBar default.
     */
    public void setProgressBarProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        // The percent sign is joined to the number before formatting, so the format's %s receives
        // a string such as "42%".
        progressText.setText(String.format(PROGRESS_FORMAT, progress + "%"));
        progressBar.setProgress(progress);
    }
}
