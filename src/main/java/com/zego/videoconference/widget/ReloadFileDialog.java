/*
 * A LinearLayout built from a shared dialog layout and set up as a single-button "load failed,
 * reload" prompt. It listens to its own positive button and forwards those clicks to a listener
 * set from outside.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;

/**
 * 重新加载文件dialog
 */
public class ReloadFileDialog extends LinearLayout implements View.OnClickListener {
    /**
     * 回调接口
     */
    private OnClickListener mListener;

    /**
     * 初始化Dialog
     */
    public ReloadFileDialog(Context context) {
        this(context, null);
    }

    public ReloadFileDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation comes before initView, because initView finds and configures the message and
     * button views.
     */
    public ReloadFileDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.dialog_layout, this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView message = findViewById(R.id.message);
        message.setText(R.string.load_failed);

        TextView positive = findViewById(R.id.positive);
        positive.setVisibility(VISIBLE);
        positive.setOnClickListener(this);
        positive.setText(R.string.reload);

        // The negative button is hidden and onClick handles only the positive id, so this class
        // never calls the listener's onNegativeClick.
        TextView negative = findViewById(R.id.negative);
        negative.setVisibility(GONE);


    }

    /**
     * Overloads View.setOnClickListener with the inner interface type. It registers no View click
     * handler; it only stores the callback that onClick uses.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;

    }


    @Override
    public void onClick(View v) {
        // Only the positive button has this class as its click handler. A null listener makes
        // clicks do nothing.
        if (v.getId() == R.id.positive && mListener != null) {
            mListener.onPositiveClick();
        }

    }

    /**
     * 重新加载文件回调接口
     */
    public interface OnClickListener {
        /**
         * 点击重新加载按钮
         */
        void onPositiveClick();

        /**
         * 点击取消
         */
        void onNegativeClick();
    }
}
