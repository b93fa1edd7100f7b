/*
 * A callback for a click on a single calendar date, receiving the calendar library's Calendar for
 * that day.
 */
package com.zego.videoconference.widget.calendar;

import com.haibin.calendarview.Calendar;

public interface OnCalendarDateClickListener {
    void onDateClicked(Calendar calendar);
}
