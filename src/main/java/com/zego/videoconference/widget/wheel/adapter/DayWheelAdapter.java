/*
 * Supplies the labels of a 31-item day wheel centred on one instant: item 15 is that instant's
 * day, and each step away adds or subtracts 24 hours. getItem shifts the instant and returns a
 * "today" label when the result falls inside today's bounds from TimeUtils. Otherwise it returns a
 * month, day and weekday string in Chinese or English, depending on the context's language.
 */
package com.zego.videoconference.widget.wheel.adapter;

import android.content.Context;

import com.zego.videoconference.R;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.utils.TimeUtils;

import java.util.Calendar;

/**
 * @Description: 日期适配器，如 “今天”、“9月23日 周一”
 */
public class DayWheelAdapter implements WheelAdapter {

    private static final String TODAY_CH = "今天";
    private static final String TODAY_EN = "Today";
    private static final String WHEEL_FORMAT_CH = "%d月%d日 %s";
    /** time: week, MMM d Ex: Monday, Jan 21 */
    private static final String WHEEL_FORMAT_EN = "%s, %s %d";

    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 to 11, so January is entry 0.
     */
    private static final String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Weekday names read from resources in the constructor and indexed by Calendar.DAY_OF_WEEK
     * minus 1, so Sunday, which is 1, uses entry 0.
     */
    private String[] weekDays;
    private Context mContext;
    private static final long DAY_MILLISECONDS = 24 * 60 * 60 * 1000;

    /** 总日期个数 */
    int length = 31;

    /** 当前日期 */
    long time = 0 ;

    /** 当前日期的偏移量 */
    private int offset = (length - 1) / 2;
    public static final long DAY_MILL_SECONDS = 24 * 60 * 60 * 1000 ;

    public DayWheelAdapter(Context context, long time) {
        mContext = context;
        weekDays = mContext.getResources().getStringArray(R.array.custom_week_string_array);
        this.time = time;
    }

    @Override
    public Object getItem(int index) {

        Calendar calendar = Calendar.getInstance();
        // The offset is (31 - 1) / 2 = 15, so index 15 is time itself, index 16 is one day later
        // and index 0 is 15 days earlier; the product is a long because DAY_MILLISECONDS is a
        // long.
        calendar.setTimeInMillis(time + (index - offset) * DAY_MILLISECONDS);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        long todayStart = TimeUtils.getTodayStartTime();
        long todayEnd = TimeUtils.getTodayEndTime() ;

        // Only a shifted time strictly between the two bounds gets the today label; any other day
        // gets the dated format.
        if (calendar.getTimeInMillis() < todayEnd && calendar.getTimeInMillis() > todayStart) {
            if (Utils.isChineseLanguage(mContext)) {
                return TODAY_CH;
            } else {
                return TODAY_EN;
            }
        } else {
            if (Utils.isChineseLanguage(mContext)) {
                // MONTH is zero-based, hence the + 1: 23 September on a Monday gives 9, 23 and
                // weekDays[1].
                return String.format(WHEEL_FORMAT_CH, month + 1, day, weekDays[week - 1]);
            } else {
                // The same values in English order, e.g. the weekday entry, then "Jan" and 21 for
                // 21 January.
                return String.format(WHEEL_FORMAT_EN, weekDays[week - 1], MONTHS[month], day);
            }
        }
    }

    /**
     * 获取总日期个数
     */
    @Override
    public int getItemsCount() {
        return length;
    }

    @Override
    public int indexOf(Object o) {
        // Not support
        return -1;
    }

    @Override
    public void setLooper(int mLooper) {

    }
}
