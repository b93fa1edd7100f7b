/*
 * An inline "load failed" panel built from the generic meeting-dialog layout, with a single reload
 * button. initView hides the close and left buttons, sets the failure text, and styles the right
 * button with a rounded blue background. Clicks on that button reach the listener registered
 * through setOnReloadClickListener, and every click is passed to the analytics auto-track helper.
 */
package com.zego.videoconference.business.courseware;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class ReloadFileLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Default fill color for the reload button's background.
     */
    private static final int default_right_btn_color = Color.parseColor("#1a7bff");
    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * color and the radius below are already set when initView reads them; changing them later has
     * no effect on the drawn button.
     */
    private int rightBgColor = default_right_btn_color;
    private int radiusDp = 4;
    private OnReloadClickListener mListener;
    private TextView positive;

    /**
     * The one- and two-argument constructors both delegate here, so inflation and setup happen
     * exactly once.
     */
    public ReloadFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_zego_meeting_dialog, this);
        initView();
    }

    public ReloadFileLayout(Context context) {
        this(context, null);
    }

    public ReloadFileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        findViewById(R.id.close).setVisibility(GONE);
        View tvTitle = findViewById(R.id.title);
        TextView tvContent = findViewById(R.id.content);
        tvContent.setText(R.string.load_failed);
        positive = findViewById(R.id.right_btn);
        positive.setVisibility(VISIBLE);
        positive.setOnClickListener(this);
        positive.setText(R.string.module_reload);
        findViewById(R.id.left_btn).setVisibility(GONE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(rightBgColor);
        // A radius of 4 is converted from dp to pixels for the current screen density.
        drawable.setCornerRadius(ZegoAndroidUtils.dp2px(getContext(), radiusDp));
        positive.setBackground(drawable);
    }

    public void setOnReloadClickListener(OnReloadClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // Only the reload button routes here; with no listener registered, the click does nothing
        // except get tracked.
        if (v.getId() == R.id.right_btn) {
            if (mListener != null) {
                mListener.OnReloadClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Calling setOnClickListener on the returned button would replace this layout as its listener,
     * and OnReloadClick would no longer fire.
     */
    public View getReloadButton() {
        return positive;
    }

    /**
     * Callback that owners implement to retry loading the file when the reload button is tapped.
     */
    public interface OnReloadClickListener {
        void OnReloadClick();
    }
}
