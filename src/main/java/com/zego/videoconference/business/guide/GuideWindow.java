/*
 * Guide panel that inflates its own layout, looks up its labels and button row, and forwards taps
 * on the open-file and whiteboard labels to an optional OnViewClickListener.
 * setStyleForHostAndAdmin switches the panel between two looks. With true it shows the start-share
 * text, the host tips and the button row. With false it shows the wait-share text and the common
 * tips, and hides the button row with GONE so it takes no space. Taps made before a listener is
 * set do nothing.
 */
package com.zego.videoconference.business.guide;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;

public class GuideWindow extends LinearLayout implements View.OnClickListener {

    private TextView tvStartShare;
    private TextView tvShareTips;
    private TextView tvOpenFile;
    private TextView tvGotoWhiteboard;
    private LinearLayout llButtonLayout;
    private OnViewClickListener mOnViewClickListener;

    /**
     * Receiver for the two button taps; it can be set or replaced at any time, and the listener
     * held at click time is the one called.
     */
    public interface OnViewClickListener {
        void openFile();

        void gotoWhiteboard();
    }


    public GuideWindow(Context context) {
        this(context, null);
    }

    public GuideWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children to this LinearLayout,
        // which initView relies on; calling initView first would find no views.
        LayoutInflater.from(context).inflate(R.layout.guide_window_layout, this);
        initView();
    }

    private void initView() {
        tvStartShare = (TextView) findViewById(R.id.tvStartShare);
        tvShareTips = (TextView) findViewById(R.id.tvShareTips);

        // 打开文件布局
        tvOpenFile = (TextView) findViewById(R.id.tvOpenFile);
        tvOpenFile.setOnClickListener(this);

        // 打开白板布局
        tvGotoWhiteboard = (TextView) findViewById(R.id.tvGotoWhiteboard);
        tvGotoWhiteboard.setOnClickListener(this);
        llButtonLayout = (LinearLayout) findViewById(R.id.llButtonLayout);
    }

    @Override
    public void onClick(View v) {
        // Only the two labels registered in initView send clicks here; any other id falls to
        // default and is ignored.
        switch (v.getId()) {
            case R.id.tvOpenFile:
                // 打开文件
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.openFile();
                }
                break;
            case R.id.tvGotoWhiteboard:
                // 打开白板
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.gotoWhiteboard();
                }
                break;

            default:
                break;
        }
    }

    // 根据角色设置相关显示样式
    public void setStyleForHostAndAdmin(boolean isShowStyle) {
        // Only the button row's visibility and the two texts change; the listener and click wiring
        // stay the same in both states.
        if (isShowStyle) {
            // 若是主播，能看到开始共享和按钮,并提示您可以和其他人分享窗口
            tvStartShare.setText(R.string.start_share);
            llButtonLayout.setVisibility(VISIBLE);
            tvShareTips.setText(R.string.share_tips_for_host);
        } else {
            // 若非主播，能看到等待共享和提示
            tvStartShare.setText(R.string.wait_share);
            llButtonLayout.setVisibility(GONE);
            tvShareTips.setText(R.string.share_tips_for_common);
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }
}
