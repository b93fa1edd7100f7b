/*
 * A compound LinearLayout that inflates a progress-bar layout into itself and keeps a reference to
 * the inner ProgressBar. Every constructor chains to the three-argument one.
 */
package com.zego.videoconference.business.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zego.videoconference.R;

public class OpenFileProgressBar extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;  // 进度文字显示


    public OpenFileProgressBar(Context context) {
        this(context, null);
    }

    public OpenFileProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenFileProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The children must be inflated and attached here before initView runs, or findViewById
        // would return null.
        LayoutInflater.from(context).inflate(R.layout.open_file_progress_bar_layout, this);
        initView();
    }

    private void initView() {
        mProgressBar = findViewById(R.id.progressBar);
    }

    public void setProgressBarProgress(int progress) {
    }

}
