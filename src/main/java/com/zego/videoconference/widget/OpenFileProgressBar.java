/*
 * A LinearLayout that inflates a file-opening progress layout and mirrors one progress value on a
 * bar and on a percentage label.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zego.videoconference.R;

/**
 * 文件打开加载进度条
 */
public class OpenFileProgressBar extends LinearLayout {
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 显示进度条文本
     */
    private TextView mProgressTextView;

    public OpenFileProgressBar(Context context) {
        this(context, null);
    }

    public OpenFileProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenFileProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView has to follow inflation, because it looks up progressBar and tvProgress among
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.open_file_progress_bar_layout, this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mProgressBar = findViewById(R.id.progressBar);
        mProgressTextView = findViewById(R.id.tvProgress);

    }

    /**
     * The maximum is reset to 100 on every call, so progress reads as a percentage. Values are not
     * clamped: the text shows them as given, while ProgressBar keeps the bar itself within 0..max.
     */
    public void setProgressBarProgress(int progress) {
        mProgressBar.setMax(100);
        mProgressBar.setProgress(progress);
        mProgressTextView.setText(progress + "%");
    }
}
