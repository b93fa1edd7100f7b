/*
 * Shows a one-week calendar strip on a white background that marks scheduled-conference days and
 * passes each selected day to a listener. Schedules are requested for the current month at
 * construction and again whenever the calendar reports a month change. A reply is applied only if
 * it matches the selected day's year and month at the time it arrives. On each selection the day's
 * position within the visible week is stored, and a week swipe scrolls to the day at that same
 * position in the new week.
 */
package com.zego.videoconference.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.conference.ConferenceScheduleListener;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;

import java.util.List;

public class ZegoCalendarWeekView extends ConstraintLayout {

    private static final String TAG = "ZegoCalendarWeekView";
    private TextView weekViewTitle;
    private CalendarView weekViewCalendar;
    /**
     * Position within the visible week of the last selected day, 0 until the first selection; the
     * week-change listener uses it as an index into the new week's list.
     */
    private int indexOfSelectedDayInWeek;
    private OnCalendarDateClickListener dateClickListener;

    public ZegoCalendarWeekView(@NonNull Context context) {
        this(context, null);
    }

    public ZegoCalendarWeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoCalendarWeekView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_zego_week_view, this, true);
        setBackgroundColor(Color.WHITE);
        weekViewTitle = rootView.findViewById(R.id.zego_week_view_title);
        weekViewCalendar = rootView.findViewById(R.id.zego_week_view_calendar);
        // 初始化日历显示起始日期
        weekViewCalendar.scrollToCurrent();
        int curYear = weekViewCalendar.getCurYear();
        int curMonth = weekViewCalendar.getCurMonth();
        // 设置周日历标题
        weekViewTitle.setText(getContext().getString(R.string.filter_conference_date_a, curYear, curMonth));
        // 获取本月预定会议
        getSchedule(curYear, curMonth);
        // 日历滑动到指定月份，设置周日历标题
        weekViewCalendar.setOnMonthChangeListener((year, month) -> {
            weekViewTitle.setText(getContext().getString(R.string.filter_conference_date_a, year, month));
            getSchedule(year, month);
        });
        // Example: if the selected day was the fourth entry (index 3) of the old week, the fourth
        // entry of the new week is scrolled to.
        weekViewCalendar.setOnWeekChangeListener(weekCalendars -> {
            // 用户左右滑动周日历时，让日历自动滚动到新的周日历中的选中日期
            Calendar calendar = weekCalendars.get(indexOfSelectedDayInWeek);
            weekViewCalendar.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        });
        weekViewCalendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            // 当选中日期后
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (dateClickListener != null) {
                    dateClickListener.onDateClicked(calendar);
                }
                // 记录选中日期在周日历中的位置，便于用户左右滑动日历时，日历能自动移动到新的一周中相同位置的日期
                indexOfSelectedDayInWeek = getIndexOfSelectedDayInWeek();
            }
        });
    }

    // 刷新会议信息
    public void update() {
        // Uses the selected day's month, so after update only marks for that month are redrawn.
        Calendar selected = weekViewCalendar.getSelectedCalendar();
        getSchedule(selected.getYear(), selected.getMonth());
    }

    // 获取对应月份的预定会议
    public void getSchedule(int year, int month) {
        ZegoConferenceManager.getInstance().getSchedule(year, month, new ConferenceScheduleListener() {
            @Override
            public void onGetSchedule(int seq, int errorCode, long[] timestampList) {
                Logger.i(TAG, "onGetSchedule()  : seq = "+seq+", error = "+ errorCode + ", timestamps = " + timestampList);
                // Only a reply for the selected day's month replaces the marks.
                Calendar selected = weekViewCalendar.getSelectedCalendar();
                if (year != selected.getYear() || month != selected.getMonth()) {
                    return;
                }
                if (errorCode == 0) {
                    clearSchemeDate();
                    if (timestampList != null && timestampList.length >= 0) {
                        // Timestamps are placed on their device-local day; +1 turns the 0-based
                        // MONTH into the library's month numbered from 1.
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

    // 获取选中日期在当前周日历中的位置
    private int getIndexOfSelectedDayInWeek() {
        // 首先确定当前滑动到的周日历
        List<Calendar> weekCalendars = weekViewCalendar.getCurrentWeekCalendars();
        // Stays 0 when no day in the week matches.
        int targetIndex = 0;
        for (int i = 0; i < weekCalendars.size(); i++) {
            // 遍历这一周的日期，找出与选中日期同一天的位置
            if (weekCalendars.get(i).getDay() == weekViewCalendar.getSelectedCalendar().getDay()) {
                targetIndex = i;
            }
        }
        return targetIndex;
    }

    // 添加日期到当前月UI
    public void addSchemeDate(int year, int month, int day) {
        weekViewCalendar.addSchemeDate(getSchemeCalendar(year, month, day));
    }

    // 从日历上删除预定会议
    public void removeSchemeDate(int year, int month, int day) {
        weekViewCalendar.removeSchemeDate(getSchemeCalendar(year, month, day));
    }

    // 删除所有预定会议标记
    public void clearSchemeDate() {
        weekViewCalendar.clearSchemeDate();
    }

    /**
     * Returns the library's selected day as epoch milliseconds.
     */
    public long getSelectedDay() {
        return weekViewCalendar.getSelectedCalendar().getTimeInMillis();
    }

    public void scrollToCurrentDay() {
        // 先更新当前日期，再滚动到今天
        weekViewCalendar.updateCurrentDate();
        weekViewCalendar.scrollToCurrent();

    }

    public void setOnCalendarDateClickListener(OnCalendarDateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    /**
     * Sets only year, month (from 1) and day, which is all addSchemeDate and removeSchemeDate pass
     * to the library.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }
}
