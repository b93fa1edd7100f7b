/*
 * Keeps one shared set of SimpleDateFormat objects for the app's date and time displays, created
 * on first getInstance() with the device's default locale. update(locale) rebuilds every formatter
 * for a new locale. Chinese locales get month/day patterns with Chinese date characters, and other
 * locales get abbreviated month names. The getters return whichever objects the last update
 * created, so a formatter a caller fetched earlier keeps its old locale.
 */
package com.zego.videoconference.custom;

import com.zego.videoconference.application.AppLanguage;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatFactory {

    private static final String TAG = "DateFormatFactory";

    /**
     * The JVM loads this nested class only when getInstance() first reads INSTANCE, and class
     * initialization runs once, so there is a single instance without explicit locking.
     */
    private static final class Holder {
        private static final DateFormatFactory INSTANCE = new DateFormatFactory();
    }

    private SimpleDateFormat historyItemFormat;
    private SimpleDateFormat dayItemTitleFormat;
    private SimpleDateFormat inviteAttendeeFormat;
    private SimpleDateFormat shareCardFormat;
    private SimpleDateFormat utilsSFormatter;
    private SimpleDateFormat yearMonthDayFormatter;
    private SimpleDateFormat hourMinuteFormatter;
    private SimpleDateFormat monthDayHourMinuteFormatter;

    private DateFormatFactory() {
        update(Locale.getDefault());
    }

    public static DateFormatFactory getInstance() {
        return DateFormatFactory.Holder.INSTANCE;
    }

    /**
     * Assigns new objects to every field rather than changing the existing ones. Only the two
     * day-title and share-card patterns depend on isChineseLanguage; the rest differ only by the
     * locale passed.
     */
    public void update(Locale locale) {
        if (AppLanguage.Companion.isChineseLanguage(locale)) {
            dayItemTitleFormat = new SimpleDateFormat("MM月dd日 EE", locale);
            shareCardFormat = new SimpleDateFormat("MM月dd日 HH:mm", locale);
        } else {
            dayItemTitleFormat = new SimpleDateFormat("MMM dd EE", locale);
            shareCardFormat = new SimpleDateFormat("MMM dd HH:mm", locale);
        }
        historyItemFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", locale);
        // The double space between date and time is part of this pattern, unlike utilsSFormatter's
        // single space.
        inviteAttendeeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", locale);
        utilsSFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        yearMonthDayFormatter = new SimpleDateFormat("yyyy-MM-dd", locale);
        hourMinuteFormatter = new SimpleDateFormat("HH:mm", locale);
        monthDayHourMinuteFormatter = new SimpleDateFormat("MM-dd HH:mm", locale);
    }

    public SimpleDateFormat getHistoryItemFormat() {
        return historyItemFormat;
    }

    public SimpleDateFormat getDayItemTitleFormat() {
        return dayItemTitleFormat;
    }

    public SimpleDateFormat getInviteAttendeeFormat() {
        return inviteAttendeeFormat;
    }

    public SimpleDateFormat getShareCardFormat() {
        return shareCardFormat;
    }

    public SimpleDateFormat getUtilsSFormat() {
        return utilsSFormatter;
    }

    public SimpleDateFormat getYearMonthDayFormat() {
        return yearMonthDayFormatter;
    }

    public SimpleDateFormat getHourMinuteFormat() {
        return hourMinuteFormatter;
    }

    public SimpleDateFormat getMonthDayHourMinuteFormatter() {
        return monthDayHourMinuteFormatter;
    }
}
