package com.zego.zegosdk.utils;

import java.util.Calendar;

/**
 * Day-bounds helper: start and end of a day in epoch milliseconds, in the default time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** 00:00:00.000 today. */
    public static long getTodayStartTime() {
        return getDayStartTime(System.currentTimeMillis());
    }

    /** 23:59:59.999 today. */
    public static long getTodayEndTime() {
        return getDayEndTime(System.currentTimeMillis());
    }

    /** 00:00:00.000 of the day holding timeMs. */
    public static long getDayStartTime(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 23:59:59.999 of the day holding timeMs. */
    public static long getDayEndTime(long timeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
