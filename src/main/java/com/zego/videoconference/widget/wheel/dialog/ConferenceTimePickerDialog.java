/*
 * Shows a bottom-anchored dialog with day, hour and minute wheels for choosing a meeting start
 * time near a reference instant mTarget. show stores mTarget, and update centres the day list on
 * it and preselects the next five-minute slot. While the user scrolls, the day listener moves
 * mTarget and rebuilds the day list whenever the selection nears either end. Confirming turns the
 * day index (relative to 15), the hour index and the minute index times 5 into epoch milliseconds,
 * passes them to the listener and closes the dialog. Because the listener changes mTarget, the day
 * index is always read against the current mTarget.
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
import com.zego.videoconference.widget.wheel.adapter.DayWheelAdapter;
import com.zego.videoconference.widget.wheel.adapter.NumericWheelAdapter;
import com.zego.videoconference.widget.wheel.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 滚轮时间选择器，用于预约会议时的时间选择
 */
public class ConferenceTimePickerDialog {


    private static final String TAG = "MeetingTimePicker";
    private Context mContext;
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long DAY_MILLISECONDS = 24 * 60 * 60 * 1000;
    /**
     * Twelve five-minute slots; an index times 5 is the minute value, which onConfirm relies on.
     */
    private static final String[] MINUTES = new String[]{"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};

    private AlertDialog mDialog;
    private View mCustomView;
    private TextView mCancelTextView;
    private TextView mConfirmTextView;

    private WheelView mDayWheelView;
    private WheelView mHourWheelView;
    private WheelView mMinuteWheelView;
    /**
     * Reference time whose date is day-wheel item 15; show sets it, and the day listener shifts it
     * when the list is recentred.
     */
    private long mTarget;


    private OnTimePickedListener mOnTimePickedListener;

    public void setOnTimePickedListener(OnTimePickedListener onTimePickedListener) {
        mOnTimePickedListener = onTimePickedListener;
    }

    /**
     * Builds the dialog once, from the constructor, after mCustomView exists: bottom gravity, full
     * width, content height, white background, no decor padding and a 0.15 dim.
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

    public ConferenceTimePickerDialog(Context context) {

        mContext = context;
        // Inflated without a parent because the dialog becomes its container in initDialog.
        mCustomView = LayoutInflater.from(mContext).inflate(R.layout.meeting_time_picker_dialog, null);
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
        mDayWheelView = (WheelView) mCustomView.findViewById(R.id.day_wheel_view);
        mHourWheelView = (WheelView) mCustomView.findViewById(R.id.hour_wheel_view);
        mMinuteWheelView = (WheelView) mCustomView.findViewById(R.id.minute_wheel_view);
        initDialog();
    }

    /**
     * update runs on every call, so calling show while the dialog is already open resets the
     * wheels to the new target without showing the dialog again.
     */
    public void show(long target) {
        mTarget = target;
        update();
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void show() {
        show(System.currentTimeMillis());
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 选择时间确认后的操作
     */
    private void onConfirm() {
        int currentDayPosition = mDayWheelView.getCurrentItem();
        int currentHourPosition = mHourWheelView.getCurrentItem();
        // The index is turned into minutes here: index 6 is minute 30.
        int currentMinutePosition = mMinuteWheelView.getCurrentItem() * 5;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTarget);
        // Moves mTarget's local date by the day offset from index 15, then sets the picked hour
        // and minutes. E.g. mTarget 10:37, day index 16, hour 14, minute index 6 gives 14:30 the
        // next day.
        calendar.add(Calendar.DAY_OF_MONTH, currentDayPosition - 15);
        calendar.set(Calendar.HOUR_OF_DAY, currentHourPosition);
        calendar.set(Calendar.MINUTE, currentMinutePosition);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The listener receives the time before the dialog is dismissed.
        long schedulerTime = calendar.getTimeInMillis();
        if (null != mOnTimePickedListener) {
            mOnTimePickedListener.onConfirm(schedulerTime);
        }
        printMessage(schedulerTime);
        dismiss();
    }


    private void printMessage(long schedulerTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        curDate.setTime(mTarget);
        String curTime = sdf.format(curDate);

        Date schedulerDate = new Date();
        schedulerDate.setTime(schedulerTime);
        String schedulerTimeStr = sdf.format(schedulerDate);

    }

    private void onCancel() {
        dismiss();
    }

    /**
     * Reads hour and minute from mTarget, rebuilds the day adapter and then selects the hour and
     * minute; the day item may be moved past 15 below when rounding reaches the next day.
     */
    private void update() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTarget);
        updateDayAdapter();
        mDayWheelView.setOnWheelChangedListener((wheel, oldValue, newValue) -> {
            // 滚动接近两端时，以新选中的日期为中心重建日期列表
            boolean needUpdate = false;
            // With items 0 to 30, moving into 28–30 or into 0–2 counts as nearing an end;
            // scrolling within 3–27 keeps the current list.
            if (oldValue <= 27 && newValue > 27) {
                needUpdate = true;
            } else if (oldValue >= 3 && newValue < 3) {
                needUpdate = true;
            }
            if (needUpdate) {
                // Makes the newly selected date the centre: landing on 28 adds 13 days to mTarget,
                // and updateDayAdapter then reselects item 15, which shows the same date with room
                // to scroll on.
                mTarget = mTarget + (newValue - 15) * DAY_MILLISECONDS;
                updateDayAdapter();
            }

        });

        // 更新时小时控件

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Matches the step between MINUTES entries.
        int minuteSpace = 5;
        int minute = calendar.get(Calendar.MINUTE);
        mHourWheelView.setAdapter(new NumericWheelAdapter(0, 23));
        // Hours 0 to 23 map one-to-one onto the indices, so the hour itself is the index; from
        // minute 55 the next slot is in the next hour.
        int nextHour = hour + (minute / minuteSpace + 1) / 12;
        mHourWheelView.setCurrentItem(nextHour % 24);
        // Moves the day forward when rounding passes midnight: at 23:57 nextHour is 24, so the
        // hour wheel shows 0 and the day wheel item 16.
        mDayWheelView.setCurrentItem(15 + nextHour / 24);
        mHourWheelView.setCyclic(true);

        mMinuteWheelView.setAdapter(new ArrayWheelAdapter<String>(Arrays.asList(MINUTES)));
        // Rounds up to the next five-minute slot: 37 gives index 8 ("40"), and an exact 35 also
        // moves on to "40"; 57 gives "00" of the next hour.
        mMinuteWheelView.setCurrentItem((minute / minuteSpace + 1) % 12);
        mMinuteWheelView.setCyclic(true);

    }

    private void updateDayAdapter() {
        // A fresh adapter is built each time so that its centre follows the current mTarget.
        DayWheelAdapter adapter = new DayWheelAdapter(mContext, mTarget);
        mDayWheelView.setAdapter(adapter);
        mDayWheelView.setCurrentItem(15);
    }

    /**
     * Receives the chosen start as epoch milliseconds with seconds and milliseconds set to zero.
     */
    public interface OnTimePickedListener {
        void onConfirm(long timeMillis);
    }

}
