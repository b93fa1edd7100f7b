// Stand-in for MonthView of CalendarView (com.haibin.calendarview.MonthView): the app's subclass draws each day cell of a month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A month is drawn cell by cell by the CalendarView that holds it: onPreviewHook once, then per
 * row onLoopStart and per day onDrawSelected / onDrawScheme / onDrawText; x, y are the cell's
 * top-left corner.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected void onLoopStart(int x, int y) {
    }

    /** Draws the selection; returning true lets the scheme mark be drawn too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** One day cell, in the order the library uses. */
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        boolean hasScheme = calendar.hasScheme();
        if (hasScheme) {
            boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
            if (drawScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
        } else if (isSelected) {
            onDrawSelected(canvas, calendar, x, y, false);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
