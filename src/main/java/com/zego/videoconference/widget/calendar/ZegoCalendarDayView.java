/*
 * Shows a month calendar panel that marks days holding scheduled conferences and passes the picked
 * day to a listener. Construction inflates the layout, scrolls to today, titles the current month
 * and asks ZegoConferenceManager for that month's schedule. Swiping to another month updates the
 * title and mShownYear/mShownMonth and requests again. Replies come back through a callback and
 * redraw the marks only if they match the month still on screen. setVisibility is overridden so
 * the calendar block slides down into view or up out of view over the height measured once at
 * construction; the arrow and shadow hide the panel.
 */
package com.zego.videoconference.widget.calendar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.conference.ConferenceScheduleListener;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;

public class ZegoCalendarDayView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "ZegoCalendarDayView";
    private CalendarView monthCalendar;
    private TextView monthCalendarTitle;
    private ConstraintLayout calendarLayout;
    /**
     * Natural height of calendarLayout, measured once in initView; both animations slide by this
     * distance so the block starts or ends just above its resting position.
     */
    private int mMeasuredHeight;
    /**
     * Month on screen, with the month numbered from 1 as the calendar library reports it; the
     * schedule callback compares against these fields when a reply arrives.
     */
    private int mShownYear;
    private int mShownMonth;
    private OnCalendarDateClickListener onCalendarDateClickListener;

    public ZegoCalendarDayView(@NonNull Context context) {
        this(context, null);
    }

    public ZegoCalendarDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoCalendarDayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view, so every findViewById below searches
        // this panel's own children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_zego_day_view, this, true);
        monthCalendar = rootView.findViewById(R.id.zego_month_view_calendar);
        // 设置起始日期为当月日期
        monthCalendar.scrollToCurrent();
        monthCalendarTitle = rootView.findViewById(R.id.zego_month_view_title);
        int curYear = monthCalendar.getCurYear();
        int curMonth = monthCalendar.getCurMonth();
        monthCalendarTitle.setText(getContext().getString(R.string.filter_conference_date_a, curYear, curMonth));
        // Set before getSchedule so the reply for the first request passes the shown-month check
        // in the callback.
        mShownYear = curYear;
        mShownMonth = curMonth;
        // 初次显示时，需要初始化本月份预定会议
        getSchedule(curYear, curMonth);
        // 点击今日跳转到今天
        rootView.findViewById(R.id.zego_month_view_today).setOnClickListener(this);

        ImageView tvShow = rootView.findViewById(R.id.zego_month_view_arrow);
        tvShow.setImageResource(R.drawable.dayview_firstday_packup2);
        tvShow.setOnClickListener(this);
        // 月份切换后更新标题
        monthCalendar.setOnMonthChangeListener((year, month) -> {
            monthCalendarTitle.setText(getContext().getString(R.string.filter_conference_date_a, year, month));
            mShownYear = year;
            mShownMonth = month;
            // 日期切换后，刷新预定会议
            getSchedule(year, month);
        });
        // 选中日期后，通知监听者
        monthCalendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            // 当选中日期后
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (onCalendarDateClickListener != null) {
                    onCalendarDateClickListener.onDateClicked(calendar);
                }
            }
        });
        // 给阴影添加点击事件，使得点击阴影时日历框自动收起
        rootView.findViewById(R.id.zego_month_view_shadow).setOnClickListener(this);

        calendarLayout = rootView.findViewById(R.id.zego_month_view_calendar_layout);
        // There is no parent size during construction, so UNSPECIFIED specs ask for the layout's
        // own content height; later changes to the content do not refresh mMeasuredHeight.
        calendarLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = calendarLayout.getMeasuredHeight();
    }

    /**
     * Re-requests marks for the month on screen, not for the selected day's month.
     */
    public void update() {
        getSchedule(mShownYear, mShownMonth);
    }

    // 获取对应月份的预定会议
    public void getSchedule(int year, int month) {
        // The reply arrives later; year and month are the captured arguments, while
        // mShownYear/mShownMonth are read at reply time.
        ZegoConferenceManager.getInstance().getSchedule(year, month, new ConferenceScheduleListener() {
            @Override
            public void onGetSchedule(int seq, int errorCode, long[] timestampList) {
                // This callback clears and redraws marks only when the reply is for the shown month.
                // Marks are replaced only when errorCode is 0; on an error the previous marks
                // stay.
                Logger.i(TAG, "onGetSchedule()  : seq = "+seq+", error = "+ errorCode + ", timestamps = " + timestampList);
                // Example: month 3 is requested, the user swipes to month 4 before the reply
                // arrives, and the reply for month 3 returns here without touching the marks.
                if (year != mShownYear || month != mShownMonth) {
                    return;
                }
                if (errorCode == 0) {
                    // Clearing first means a day with no meeting in the new list loses any mark it
                    // had.
                    clearSchemeDate();
                    if (timestampList != null && timestampList.length >= 0) {
                        // One instance is reused for every timestamp and uses the default time
                        // zone, so each millisecond timestamp falls on its device-local day; MONTH
                        // is 0-based, hence the +1 to match the library's month.
                        java.util.Calendar calendar = java.util.Calendar.getInstance();
                        for (long timestamp : timestampList) {
                            calendar.setTimeInMillis(timestamp);
                            addSchemeDate(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
                        }
                    }
                } else {
                    Logger.e(TAG, "onGetSchedule()  : seq = "+seq+", error = "+ errorCode + ", timestamps = " + timestampList);
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE shows the panel; INVISIBLE and GONE both go through animateHide.
        if (visibility == VISIBLE) {
            animationShow(visibility);
        } else {
            animateHide(visibility);
        }
    }

    private void animateHide(int visibility) {
        // Slides out only when the panel is currently visible; otherwise the new visibility is
        // applied at once.
        if (getVisibility() == VISIBLE) {
            // 向上平移动画
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(calendarLayout, "translationY", 0, -mMeasuredHeight);
            objectAnimator.addUpdateListener(animation -> {
                // On the last frame the animated value equals the end value, so the cast gives
                // exactly -mMeasuredHeight and the visibility changes only then; until then the
                // panel stays visible while sliding.
                int currentLayoutTop = (int) ((float) animation.getAnimatedValue());
                // 直到平移到 -mMeasuredHeight 时，日历框才设置对应的Visibility
                if (currentLayoutTop == -mMeasuredHeight) {
                    // Calls the superclass method so that the overridden setVisibility, and with
                    // it animateHide, is not entered again.
                    super.setVisibility(visibility);
                }
            });
            objectAnimator.setDuration(250);
            objectAnimator.start();
        } else {
            super.setVisibility(visibility);
        }
    }

    private void animationShow(int visibility) {
        // Only a panel coming from GONE slides in; from INVISIBLE or VISIBLE the block snaps to
        // its resting position.
        if (getVisibility() == GONE) {
            // Moves the block off-screen before the view becomes visible below, so the first frame
            // never shows it at its resting position.
            calendarLayout.setTranslationY(-mMeasuredHeight);
            // 向下平移动画
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(calendarLayout, "translationY", -mMeasuredHeight, 0);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        } else {
            calendarLayout.setTranslationY(0);
        }
        // Unlike hiding, visibility changes at once, so the shadow appears while the calendar
        // slides in.
        super.setVisibility(visibility);
    }

    // 添加日期到当前月UI
    public void addSchemeDate(int year, int month, int day) {
        monthCalendar.addSchemeDate(getSchemeCalendar(year, month, day));
    }

    // 从日历上删除预定会议
    public void removeSchemeDate(int year, int month, int day) {
        monthCalendar.removeSchemeDate(getSchemeCalendar(year, month, day));
    }

    // 删除所有预定会议标记
    public void clearSchemeDate() {
        monthCalendar.clearSchemeDate();
    }


    /**
     * Returns the library's selected day as epoch milliseconds.
     */
    public long getSelectedDay() {
        return monthCalendar.getSelectedCalendar().getTimeInMillis();
    }

    /**
     * Builds a library Calendar with only year, month (from 1) and day set, which is what
     * addSchemeDate and removeSchemeDate use to find a mark.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public void scrollToCurrentDay() {
        // 先更新当前日期，再滚动到今天
        monthCalendar.updateCurrentDate();
        monthCalendar.scrollToCurrent();

    }

    public void setOnCalendarDateClickListener(OnCalendarDateClickListener onCalendarDateClickListener) {
        this.onCalendarDateClickListener = onCalendarDateClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zego_month_view_today : scrollToCurrentDay(); break;
            case R.id.zego_month_view_shadow :
            // Both go through the overridden setVisibility, so the panel slides up instead of
            // vanishing.
            case R.id.zego_month_view_arrow : setVisibility(GONE); break;
            default:
        }
        // 添加事件追踪，便于统计各个按键点击
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches the panel, so taps on empty areas do not fall through to
        // views beneath it.
        return true;
    }
}
