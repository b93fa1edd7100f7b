/*
 * A cell renderer for the calendar library's single-row WeekView draws the same selected circle,
 * scheme dot and day number as SimpleMonthView. Only an x position is given, so every vertical
 * position is measured from the top of the row. The circle radius is derived from the cell size in
 * onPreviewHook.
 */
package com.zego.videoconference.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 示例周视图
 */
public class SimpleWeekView extends WeekView {
    private int mRadius;
    private Paint mSelectedSchemePaint;

    public SimpleWeekView(Context context) {
        super(context);
    }

    /**
     * 此方法在绘制周视图之前初始化
     */
    @Override
    protected void onPreviewHook() {
        // Half of the smaller cell side minus 2 dp, the same as the month view.
        mRadius = Math.min(mItemWidth, mItemHeight) / 2 - ZegoAndroidUtils.dp2px(getContext(), 2);
    }

    /**
     * 如果需要点击Scheme没有效果，则return true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // With one row, the circle's center y is simply half the cell height.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        if (hasScheme) {
            // A selected day with a scheme gets its dot drawn here in the selected colour.
            onDrawSelectedScheme(canvas, calendar, x);
        }
        return false;
    }

    /**
     * 绘制标记的事件日期
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The dot's center lies 2 × radius − 3 dp from the top of the row, and its radius is 2 dp.
        canvas.drawCircle(x + mItemWidth / 2, mRadius * 2 - ZegoAndroidUtils.dp2px(getContext(), 3), ZegoAndroidUtils.dp2px(getContext(), 2), mSchemePaint);
    }

    protected void onDrawSelectedScheme(Canvas canvas, Calendar calendar, int x) {
        // 选中状态下的标记点使用选中文字颜色
        if (mSelectedSchemePaint == null) {
            // Copied from mSchemePaint once, so its style is kept, and recoloured to the selected
            // text colour. Later changes to the source paints are not picked up.
            mSelectedSchemePaint = new Paint(mSchemePaint);
            mSelectedSchemePaint.setColor(mSelectTextPaint.getColor());
        }
        canvas.drawCircle(x + mItemWidth / 2, mRadius * 2 - ZegoAndroidUtils.dp2px(getContext(), 3), ZegoAndroidUtils.dp2px(getContext(), 2), mSelectedSchemePaint);
    }

    /**
     * 绘制周视图文本
     *
     * @param canvas     画布
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param hasScheme  是否有标记
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // No y offset is added because the week view has a single row.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // Selection wins over scheme, and in the other two cases today's date uses
        // mCurDayTextPaint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
    }
}
