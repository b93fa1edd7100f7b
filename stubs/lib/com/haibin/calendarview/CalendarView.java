// Stand-in for CalendarView (com.haibin.calendarview.CalendarView): a month (or one week) of days; tap picks a day, swipe pages.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Weekday bar plus six rows of days (month mode) or one row (week mode, XML attribute
 * calendar_show_mode="only_week_view"). Weeks start on Sunday. Tapping a day selects it and reports
 * it; a horizontal swipe shows the next / previous month or week. The day cells are drawn by the
 * MonthView / WeekView subclass named by the XML attribute month_view / week_view (else a plain
 * circle and a dot for marked (scheme) days).
 */
public class CalendarView extends View {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnCalendarSelectListener {
        /**
         * No date range is kept here, so onCalendarOutOfRange is never called; the library calls
         * it when a day outside its set min/max range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int MONTH_ROWS = 6;

    private final boolean weekMode;
    private final MonthView monthView;
    private final WeekView weekView;
    private final float density;
    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] weekdayNames = new String[7];

    private Calendar today;
    private Calendar selected;
    /** First day shown: the Sunday on or before the 1st of the shown month, or the shown week's Sunday. */
    private Calendar firstShown;
    private int shownYear;
    private int shownMonth;
    private final Set<Calendar> schemes = new HashSet<>();

    private OnMonthChangeListener monthChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private OnCalendarSelectListener selectListener;

    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Only calendar_show_mode, month_view and week_view are read from XML; the library also reads
     * styling attributes such as colors, text sizes and the week start day.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekMode = readWeekMode(attrs);
        monthView = (MonthView) dayView(context, attrs, "month_view");
        weekView = (WeekView) dayView(context, attrs, "week_view");
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekdayNames[i] = names[java.util.Calendar.SUNDAY + i];
        }
        today = Calendar.of(java.util.Calendar.getInstance());
        selected = today;
        showDate(today);
    }

    /** calendar_show_mode="only_week_view" (enum value 1) selects week mode. */
    private static boolean readWeekMode(AttributeSet attrs) {
        if (attrs == null) {
            return false;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("calendar_show_mode".equals(attrs.getAttributeName(i))) {
                String value = attrs.getAttributeValue(i);
                return "only_week_view".equals(value) || "1".equals(value);
            }
        }
        return false;
    }

    /** The day view class named by the attribute, made with its (Context) constructor; null if none. */
    private static BaseView dayView(Context context, AttributeSet attrs, String attribute) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attribute.equals(attrs.getAttributeName(i))) {
                try {
                    return (BaseView) Class.forName(attrs.getAttributeValue(i))
                            .getConstructor(Context.class).newInstance(context);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(attribute + ": " + attrs.getAttributeValue(i), e);
                }
            }
        }
        return null;
    }

    // ---- members the app calls ----

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    /** Today's year. */
    public int getCurYear() {
        return today.getYear();
    }

    /** Today's month, 1-based. */
    public int getCurMonth() {
        return today.getMonth();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Re-reads today's date (the day may have changed since the view was made). */
    public void updateCurrentDate() {
        today = Calendar.of(java.util.Calendar.getInstance());
        invalidate();
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        select(today, false);
    }

    /** Shows and selects the given date (month 1-based). */
    public void scrollToCalendar(int year, int month, int day) {
        select(Calendar.of(year, month, day), false);
    }

    /** The seven days of the shown week (month mode: the week of the selected day). */
    public List<Calendar> getCurrentWeekCalendars() {
        return days(weekMode ? firstShown : sundayOf(selected), 7);
    }

    /** The days of the shown month, with their marks. */
    public List<Calendar> getCurrentMonthCalendars() {
        List<Calendar> list = new ArrayList<>();
        for (Calendar day : days(firstShown, rows() * 7)) {
            if (weekMode || day.getMonth() == shownMonth) {
                list.add(day);
            }
        }
        return list;
    }

    public void addSchemeDate(Calendar calendar) {
        if (calendar != null) {
            // Only year, month and day are kept, so any scheme text or color on the argument is
            // dropped; the library stores the given calendar together with its scheme.
            schemes.add(Calendar.of(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            invalidate();
        }
    }

    public void removeSchemeDate(Calendar calendar) {
        if (calendar != null) {
            schemes.remove(calendar);
            invalidate();
        }
    }

    public void clearSchemeDate() {
        schemes.clear();
        invalidate();
    }

    // ---- navigation ----

    private void select(Calendar day, boolean isClick) {
        selected = day;
        showDate(day);
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    /** Pages so that the given day is shown. */
    private void showDate(Calendar day) {
        if (weekMode) {
            showFrom(sundayOf(day));
        } else {
            showMonth(day.getYear(), day.getMonth());
        }
    }

    private void showMonth(int year, int month) {
        java.util.Calendar first = new java.util.GregorianCalendar(year, month - 1, 1);
        firstShown = sundayOf(Calendar.of(first));
        updateShownMonth(year, month);
        invalidate();
    }

    private void showFrom(Calendar sunday) {
        boolean weekChanged = firstShown != null && !firstShown.equals(sunday);
        firstShown = sunday;
        List<Calendar> week = days(sunday, 7);
        Calendar monthDay = week.contains(selected) ? selected : week.get(0);
        updateShownMonth(monthDay.getYear(), monthDay.getMonth());
        invalidate();
        if (weekChanged && weekChangeListener != null) {
            weekChangeListener.onWeekChange(week);
        }
    }

    private void updateShownMonth(int year, int month) {
        boolean changed = shownYear != 0 && (year != shownYear || month != shownMonth);
        shownYear = year;
        shownMonth = month;
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void page(int direction) {
        if (weekMode) {
            java.util.Calendar date = firstShown.toJavaDate();
            date.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
            showFrom(Calendar.of(date));
        } else {
            java.util.Calendar date = new java.util.GregorianCalendar(shownYear, shownMonth - 1, 1);
            date.add(java.util.Calendar.MONTH, direction);
            showMonth(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1);
        }
    }

    /**
     * Weeks always start on Sunday in this stub; the library can be set to start them on Monday or
     * Saturday.
     */
    private static Calendar sundayOf(Calendar day) {
        java.util.Calendar date = day.toJavaDate();
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        return Calendar.of(date);
    }

    private List<Calendar> days(Calendar from, int count) {
        List<Calendar> list = new ArrayList<>(count);
        java.util.Calendar date = from.toJavaDate();
        for (int i = 0; i < count; i++) {
            Calendar day = Calendar.of(date);
            day.setCurrentDay(day.equals(today));
            day.setCurrentMonth(weekMode ? day.getMonth() == today.getMonth() : day.getMonth() == shownMonth);
            day.setScheme(schemes.contains(day) ? "" : null);
            list.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    // ---- drawing and touch ----

    private int rows() {
        return weekMode ? 1 : MONTH_ROWS;
    }

    private float barHeight() {
        return 32 * density;
    }

    private float rowHeight() {
        return 48 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (7 * rowHeight()) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (barHeight() + rows() * rowHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float top = getPaddingTop();
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        textPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekdayNames[i], getPaddingLeft() + cellWidth * (i + 0.5f), top + barHeight() / 2 + textOffset, textPaint);
        }
        List<Calendar> cells = days(firstShown, rows() * 7);
        BaseView dayView = weekMode ? weekView : monthView;
        if (dayView != null) {
            int itemWidth = (int) cellWidth;
            int itemHeight = (int) rowHeight();
            dayView.measureCells(itemWidth, itemHeight);
            canvas.save();
            canvas.translate(getPaddingLeft(), top + barHeight());
            for (int i = 0; i < cells.size(); i++) {
                int x = (i % 7) * itemWidth;
                int y = (i / 7) * itemHeight;
                boolean isSelected = cells.get(i).equals(selected);
                if (weekMode) {
                    weekView.drawCell(canvas, cells.get(i), x, isSelected);
                } else {
                    if (i % 7 == 0) {
                        monthView.onLoopStart(x, y);
                    }
                    monthView.drawCell(canvas, cells.get(i), x, y, isSelected);
                }
            }
            canvas.restore();
            return;
        }
        // With no day view class named, this stub draws a plain circle and dot itself; the library
        // falls back to its own default month and week views instead.
        float radius = Math.min(cellWidth, rowHeight()) * 0.4f;
        for (int i = 0; i < cells.size(); i++) {
            Calendar day = cells.get(i);
            float cx = getPaddingLeft() + cellWidth * (i % 7 + 0.5f);
            float cy = top + barHeight() + rowHeight() * (i / 7 + 0.5f);
            boolean isSelected = day.equals(selected);
            if (isSelected) {
                fillPaint.setColor(0xFF3F7AF6);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            boolean inMonth = weekMode || day.getMonth() == shownMonth;
            textPaint.setColor(isSelected ? 0xFFFFFFFF : day.equals(today) ? 0xFF3F7AF6 : inMonth ? 0xFF333333 : 0xFFCCCCCC);
            canvas.drawText(String.valueOf(day.getDay()), cx, cy + textOffset, textPaint);
            if (schemes.contains(day)) {
                fillPaint.setColor(isSelected ? 0xFFFFFFFF : 0xFFFF8A00);
                canvas.drawCircle(cx, cy + radius * 0.65f, 2.5f * density, fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > getWidth() / 7f && Math.abs(dx) > Math.abs(dy)) {
                    // The page switches at once with no slide animation, unlike the library, whose
                    // pager scrolls between months or weeks.
                    page(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    Calendar day = dayAt(event.getX(), event.getY());
                    if (day != null) {
                        select(day, true);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Calendar dayAt(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float rowY = y - getPaddingTop() - barHeight();
        if (rowY < 0 || cellWidth <= 0) {
            return null;
        }
        int row = (int) (rowY / rowHeight());
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        if (row >= rows() || column < 0 || column > 6) {
            return null;
        }
        return days(firstShown, rows() * 7).get(row * 7 + column);
    }
}
