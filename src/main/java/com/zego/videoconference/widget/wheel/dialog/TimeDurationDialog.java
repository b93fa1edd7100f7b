/*
 * Shows a bottom-anchored dialog with an hour wheel (0–23) and a five-minute wheel for choosing a
 * duration in minutes. The constructor sets up both wheels with a default of 2 hours 00 minutes.
 * show(long) preselects a given duration. Confirming reports hours × 60 + minute index × 5 to the
 * listener. Dismissing an open dialog puts both wheels back on the default, so a later plain
 * show() starts again from 2:00.
 */
package com.zego.videoconference.widget.wheel.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.widget.wheel.adapter.ArrayWheelAdapter;
import com.zego.videoconference.widget.wheel.adapter.NumericWheelAdapter;
import com.zego.videoconference.widget.wheel.view.WheelView;

import java.util.Arrays;

/**
 * @Description: 滚轮时长选择器
 */
public class TimeDurationDialog {

    private static final String TAG = "TimeDurationDialog";

    private Context mContext;

    private static final String HOUR_FORMATTER = "%d小时";
    /**
     * Twelve five-minute slots; onConfirm multiplies the selected index by 5 to get the minutes.
     */
    private static final String[] MINUTES = new String[]{"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    /**
     * Hour index, which equals the hour value because the hour adapter starts at 0.
     */
    private static final int DEFAULT_HOUR = 2;
    /**
     * Minute index 0, which is the "00" slot.
     */
    private static final int DEFAULT_MINUTE = 0;

    private AlertDialog mDialog;
    private View mCustomView;

    private TextView mCancelTextView;
    private TextView mConfirmTextView;
    private WheelView mHourWheelView;
    private WheelView mMinuteWheelView;

    private OnTimePickedListener mOnTimePickedListener;

    public void setOnTimePickedListener(OnTimePickedListener onTimePickedListener) {
        mOnTimePickedListener = onTimePickedListener;
    }

    public TimeDurationDialog(Context context) {
        mContext = context;
        mCustomView = LayoutInflater.from(mContext).inflate(R.layout.talkline_duration_picker_view, null);
        mCancelTextView = (TextView) mCustomView.findViewById(R.id.cancel);
        mConfirmTextView = (TextView) mCustomView.findViewById(R.id.confirm);
        mCancelTextView.setOnClickListener(v -> {
            onCancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mConfirmTextView.setOnClickListener(v -> {
            onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mHourWheelView = (WheelView) mCustomView.findViewById(R.id.hour_wheel_view);
        mMinuteWheelView = (WheelView) mCustomView.findViewById(R.id.minute_wheel_view);

        // Hours 正常用法
        mHourWheelView.setAdapter(new NumericWheelAdapter(0, 23));
        // Passes the hour wording for quantity 1 and for quantity 99, giving a singular and a
        // plural label.
        mHourWheelView.setLabel(mContext.getResources().getQuantityString(R.plurals.wheel_hour, 1 ),
                mContext.getResources().getQuantityString(R.plurals.wheel_hour, 99));

        mHourWheelView.setDividerType(WheelView.DividerType.FILL);
        // Selects 2 hours on creation; reset selects it again on every dismiss of an open dialog.
        mHourWheelView.setCurrentItem(DEFAULT_HOUR);
        mHourWheelView.setCyclic(true);
        mMinuteWheelView.setAdapter(new ArrayWheelAdapter<String>(Arrays.asList(MINUTES)));
        mMinuteWheelView.setLabel(mContext.getResources().getQuantityString(R.plurals.wheel_minute, 1),
                mContext.getResources().getQuantityString(R.plurals.wheel_minute, 99));
        mMinuteWheelView.setCyclic(true);
        mHourWheelView.setDividerType(WheelView.DividerType.FILL);
        mMinuteWheelView.setCurrentItem(DEFAULT_MINUTE);
        initDialog();
    }

    /**
     * Called once from the constructor after the wheels are set up: bottom gravity, full width,
     * content height, white background, no decor padding and a 0.15 dim.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(mCustomView);
        mDialog = builder.create();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        View DecorViews = window.getDecorView();
        DecorViews.setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.15f;
        window.setAttributes(params);
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Splits the minutes into an hour and a slot, e.g. 95 gives hour 1 and minute 35, which is
     * slot 7; minutes that are not a multiple of 5 round down, so 97 also selects slot 7.
     */
    public void show(long durationMinutes) {
        int currentHour = (int) (durationMinutes / 60);
        int currentMinute = (int) (durationMinutes % 60);
        mHourWheelView.setCurrentItem(currentHour);
        mMinuteWheelView.setCurrentItem(currentMinute / 5);
        show();
    }

    /**
     * Resets only when the dialog is open, so the wheels keep any preset from show(long) until the
     * dialog closes.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            reset();
            mDialog.dismiss();
        }
    }

    private void reset() {
        mHourWheelView.setCurrentItem(DEFAULT_HOUR);
        mMinuteWheelView.setCurrentItem(DEFAULT_MINUTE);
    }

    private void onConfirm() {
        // Read before dismiss, because dismiss resets the wheels; hour 2 with slot 6 gives 150
        // minutes.
        long duration = mHourWheelView.getCurrentItem() * 60 + mMinuteWheelView.getCurrentItem() * 5;
        if (null != mOnTimePickedListener) {
            mOnTimePickedListener.onConfirm(duration);
        }
        dismiss();
    }

    private void onCancel() {
        dismiss();
    }

    /**
     * Receives the chosen duration in minutes.
     */
    public interface OnTimePickedListener {
        void onConfirm(long duration);
    }
}
