/*
 * A cell renderer for the calendar library's MonthView draws a filled circle for the selected day
 * and a small dot near the bottom of the circle for days with a scheme. The day number is drawn
 * centered, with its paint chosen by selection, scheme, today and current-month state. The circle
 * radius is derived from the cell size in onPreviewHook.
 */
package com.zego.videoconference.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 示例自定义 MonthView
 */
public class SimpleMonthView extends MonthView {

    private int mRadius;
    private Paint mSelectedSchemePaint;

    public SimpleMonthView(Context context) {
        super(context);
    }

    /**
     * 此方法在绘制月视图之前初始化
     */
    @Override
    protected void onPreviewHook() {
        // Half of the smaller cell side minus 2 dp. For example, with 100×80 px cells and 2 dp
        // equal to 6 px, the radius is 40 − 6 = 34 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 2 - ZegoAndroidUtils.dp2px(getContext(), 2);
    }

    /**
     * 如果需要点击Scheme没有效果，则return true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // x and y are the cell's top-left corner, so the circle is centered in the cell.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        if (hasScheme) {
            // A selected day with a scheme gets its dot drawn here in the selected colour.
            onDrawSelectedScheme(canvas, calendar, x, y);
        }
        return false;
    }


    /**
     * 是否存在预定信息
     *
     * @param canvas 画布
     * @param x      日历Card x起点坐标
     * @param y      日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot's center sits 3 dp above the circle's bottom edge, and its radius is 2 dp. For
        // example, with y = 0, radius 34 and 3 dp = 9 px, the center lies 59 px down.
        canvas.drawCircle(x + mItemWidth / 2, y + mRadius * 2 - ZegoAndroidUtils.dp2px(getContext(), 3), ZegoAndroidUtils.dp2px(getContext(), 2), mSchemePaint);

    }

    protected void onDrawSelectedScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // 选中状态下的标记点使用选中文字颜色
        if (mSelectedSchemePaint == null) {
            // Copied from mSchemePaint on first use so it keeps that paint's style, then
            // recoloured. The copy is reused afterwards, so later changes to either source paint
            // are not picked up.
            mSelectedSchemePaint = new Paint(mSchemePaint);
            mSelectedSchemePaint.setColor(mSelectTextPaint.getColor());
        }
        canvas.drawCircle(x + mItemWidth / 2, y + mRadius * 2 - ZegoAndroidUtils.dp2px(getContext(), 3), ZegoAndroidUtils.dp2px(getContext(), 2), mSelectedSchemePaint);
    }

    /**
     * 月视图文本绘制
     *
     * @param canvas     画布
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否有标记
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The library's baseline is offset by the cell's top y so the text lands in this row.
        final float baseLine = mTextBaseLine + y;
        final int cx = x + mItemWidth / 2;
        // Selection wins over scheme. Otherwise today's date uses mCurDayTextPaint, and other days
        // use their scheme or month paint, or mOtherMonthTextPaint outside the current month.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onLoopStart(int x, int y) {
    }
}
