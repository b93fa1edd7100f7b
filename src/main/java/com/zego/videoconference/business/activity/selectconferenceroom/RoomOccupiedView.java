/*
 * Draws a horizontally scrollable timeline for one room: a bar in which every hour is one tenth of
 * the inner width, occupied conference spans in gray, the selected span in blue or red depending
 * on whether it overlaps any occupied span, and hour labels underneath. setData turns the
 * selection and each conference into minutes counted from midnight of the selection's start day,
 * picks how many hours to show and which hour opens the view, and sets fistDraw so the next onDraw
 * converts that hour into mScrollOffset. Touch handling keeps horizontal drags from the parent and
 * feeds them to a GestureDetector whose onScroll clamps mScrollOffset and redraws. Until setData
 * runs, onDraw stops early because mSelectSection is null.
 */
package com.zego.videoconference.business.activity.selectconferenceroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 会议室占用时间段
 */

public class RoomOccupiedView extends View {
    /**
     * Minutes in one day, used by fixStartMinute to move a conference start onto the selection
     * day's minute scale.
     */
    private static final int MINUTE_PER_DAY = 24 * 60;

    private boolean isLast2SecondDay = false;

    /**
     * A span in minutes from midnight of the selection's start day; end may exceed 1440 when the
     * span runs past midnight.
     */
    public static class Section {
        //minutes
        private long start;
        private long end;

        Section(long start, long end) {
            // Equal bounds are rejected too, so every Section has positive length.
            if (end <= start) {
                throw new IllegalArgumentException("start must not be bigger than end start" + start + " end = " + end);
            }

            this.start = start;
            this.end = end;
        }

        /**
         * Spans are treated as half-open, so [540, 600) and [600, 660) only touch and do not count
         * as overlapping.
         */
        boolean isIntersected(Section other) {
            return !(start >= other.end || end <= other.start);
        }
    }

    private static final String TAG = "RoomOccupiedView";

    private static final int HOUR_PER_DAY = 24;

    //间距
    private int sectionPadding = dp2px(1);
    private long defaultStart = 8;
    private long defaultEnd = 18;

    //颜色
    private int availableColor = Color.parseColor("#ffffff");
    private int occupiedColor = Color.parseColor("#e6e6e6");
    /**
     * The center fills carry an alpha byte, so the occupied gray stays visible beneath a selection
     * drawn over it.
     */
    private int centerSelectUnClashedColor = Color.parseColor("#662953ff");
    private int centerSelectClashedColor = Color.parseColor("#66ff2b2b");
    private int cornerSelectUnClashedColor = Color.parseColor("#2953ff");
    private int cornerSelectClashedColor = Color.parseColor("#ff2b2b");
    private int textDefaultColor = Color.parseColor("#565e66");
    private int texUnClashedColor = Color.parseColor("#2953ff");
    private int textClashedColor = Color.parseColor("#ff2b2b");


    private Paint mForePaint = new Paint();
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBlockPaint = new Paint();
    private Paint mSectionPaint = new Paint();


    //边间距
    int left = dp2px(16);
    int top = dp2px(12);

    /**
     * Null until setData; onDraw draws nothing without it.
     */
    private Section mSelectSection;
    private int mFirstVisibleHour;

    private GestureDetector myGestureListener;

    /**
     * Highest hour label drawn, and the limit for scrolling to the right.
     */
    int maxHour = HOUR_PER_DAY;
    private Rect rect = new Rect();

    /**
     * Horizontal canvas translation, kept at or below 0; 0 puts hour 0 at the left edge of the
     * bar.
     */
    private int mScrollOffset = 0;
    private int mLastY;
    private int mLastX;
    /**
     * Set by setData so the next onDraw recomputes the offset from mFirstVisibleHour once the
     * width is known.
     */
    boolean fistDraw;
    /**
     * Occupied spans, rebuilt from scratch on every setData.
     */
    private ArrayList<Section> mUnSelectableSections = new ArrayList<>();

    public RoomOccupiedView(Context context) {
        this(context, null);
    }

    public RoomOccupiedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomOccupiedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTextPaint.setTextSize(dp2px(10));
        mForePaint.setColor(Color.WHITE);
        mForePaint.setStyle(Paint.Style.FILL);

        mBlockPaint.setStrokeWidth(dp2px(.5f));
        mBlockPaint.setStyle(Paint.Style.STROKE);
        mBlockPaint.setColor(Color.parseColor("#d6d6d6"));
        mSectionPaint.setStyle(Paint.Style.FILL);
        mSectionPaint.setColor(centerSelectUnClashedColor);
        myGestureListener = new GestureDetector(getContext(), new MyGestureListener());

    }

    private int dp2px(float dp) {
        return ZegoAndroidUtils.dp2px(getContext(), dp);
    }

    /**
     * startTime and endTime are millisecond timestamps; the selection keeps its real length even
     * when it crosses midnight.
     */
    public void setData(RoomBean roomBean, long startTime, long endTime) {
        fistDraw = true;
        Logger.i(TAG, "setData() called with: roomBean = [" + roomBean + "], startTime = ["
                + startTime + "], endTime = [" + endTime + "]");
        Calendar startTimeCal = Calendar.getInstance();
        startTimeCal.setTimeInMillis(startTime);
        isLast2SecondDay = !Utils.isWithinSameDay(startTime,endTime);
        Logger.i(TAG,"setData() called with: startTime = ["+startTime+"], endTime = [" + endTime + "]"+isLast2SecondDay);
        long startMinute = startTimeCal.get(Calendar.HOUR_OF_DAY) * 60 + startTimeCal.get(Calendar.MINUTE);

        // The length is added to the start minute instead of reading the end's clock time, e.g.
        // 23:30 to 01:00 gives start 1410 and end 1410 + 90 = 1500.
        long endMinute = (endTime - startTime) / 60000 + startMinute;

        Logger.i(TAG, "setData() startMinute = " + startMinute + ", endMinute = " + endMinute);

        // For the 1500 example getMaxHour returns 26, and getStartHour(1410, 1500) returns 16, so
        // the view opens showing hours 16 to 26.
        maxHour = getMaxHour(endMinute);

        mFirstVisibleHour = RoomOccupiedView.getStartHour((int) startMinute, (int) endMinute);
        // The division truncates, so a selection shorter than one minute produces equal bounds and
        // the Section constructor throws.
        mSelectSection = new Section(startMinute, endMinute);

        mUnSelectableSections.clear();

        List<RoomBean.ConferenceListBean> conferenceList = roomBean.getConferenceList();
        // Without a conference list the selection is still drawn, just with no occupied spans.
        if (conferenceList == null) {
            return;
        }

        for (RoomBean.ConferenceListBean conferenceListBean : conferenceList) {
            Logger.i(TAG, "setData() conferenceListBean = " + conferenceListBean.toString());
            long conferenceStart = conferenceListBean.getBeginTimestamp();
            startTimeCal.setTimeInMillis(conferenceStart);
            long startMinute2 = startTimeCal.get(Calendar.HOUR_OF_DAY) * 60 + startTimeCal.get(Calendar.MINUTE);

            // A conference on another calendar day is moved a full day earlier or later so it
            // shares the selection's minute scale.
            long fixedStartMinute = fixStartMinute(conferenceStart, startMinute2, startTime);

            // The duration is added directly to the minute value, and before the clamp below, so a
            // span cut at 0 keeps its real end.
            long endTime1 = fixedStartMinute + conferenceListBean.getDuration();
            if (fixedStartMinute < 0) {
                fixedStartMinute = 0;
            }

            // Conferences ending at or before the selection day's midnight are dropped; e.g. 22:00
            // the day before for 60 gives start -120 and end -60, while 23:30 for 60 gives start
            // -30 and end 30, which becomes [0, 30).
            if (endTime1 <= 0) {
                Logger.w(TAG, "setData() wrong room : " + conferenceListBean.toString());
                continue;
            }

            mUnSelectableSections.add(new Section(fixedStartMinute, endTime1));
        }

    }


    /**
     * 如果conferenceST日期小于SelectST日期，则已占用schedule应该是以前的，必须修正
     * 如果conferenceST日期大于SelectST日期，则已占用schedule应该是以后的，必须修正
     *
     * @param conferenceST                timestamp
     * @param conferenceScheduleStartTime minute
     * @param SelectST                    timestamp
     * @return minute
     */
    private long fixStartMinute(long conferenceST, long conferenceScheduleStartTime, long SelectST) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(conferenceST);

        // Day key year*1000 + day of year; day of year never exceeds 366, so the last day of one
        // year orders before the first day of the next.
        int startDayConference = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(SelectST);
        int startDaySelect = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        if (startDayConference < startDaySelect) {
            conferenceScheduleStartTime -= MINUTE_PER_DAY;
        } else if (startDayConference > startDaySelect) {
            conferenceScheduleStartTime += MINUTE_PER_DAY;
        }

        return conferenceScheduleStartTime;
    }

    /**
     * Below 1440 the timeline shows 0 to 24; otherwise one hour past the end hour, e.g. endMinute
     * 1440 gives 25 and 1500 gives 26.
     */
    public int getMaxHour(long endMinute) {
        //if end cross days show more 1 hours
        int maxHour;
        long additionalHour = endMinute / 60;
        if (additionalHour >= 24) {
            maxHour = (int) (1 + additionalHour);
        } else {
            maxHour = 24;
        }
        return maxHour;
    }

    /**
     * Returns true at the first occupied span overlapping the selection, false when there are
     * none.
     */
    public boolean isClashed() {
        for (Section section : mUnSelectableSections) {
            if (section.isIntersected(mSelectSection)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //initial visible hour

        if (fistDraw) {
            // Same hour width as onScroll uses: with an inner width of 600 px each hour is 60 px,
            // so hour 16 yields an offset of -960.
            float hoursHorizontalPadding = getWidth() - dp2px(16) * 2;
            hoursHorizontalPadding /= 10.0f;
            mScrollOffset = -(int) (mFirstVisibleHour * hoursHorizontalPadding) - 0;
            fistDraw = false;

        }


        // Every drawing below is shifted by the scroll; elements that must stay fixed on screen
        // subtract mScrollOffset from their x coordinates.
        canvas.translate(mScrollOffset, 0);
        super.onDraw(canvas);
        if (mSelectSection == null) return;

        int width = getWidth();
        int height = getHeight();
        Logger.i(TAG, "onDraw() width = " + width + ", height = " + height);


        //first Draw Bottom block
        int bottom = dp2px(18);
        // The bar outline subtracts the offset, so it stays in place while the sections move under
        // it.
        this.rect.set(left-mScrollOffset, top, width - left-mScrollOffset, top + bottom);
        canvas.drawRect(this.rect, mBlockPaint);

        //Draw Event
        //Get one minute px
        int horizontalPadding = dp2px(16);
        // Ten hours span the inner width, so 600 px inside gives exactly 1 px per minute.
        float minuteGap = (getWidth() - 2 * horizontalPadding) / 600.0f;

        if (mUnSelectableSections != null) {
            for (Section section : mUnSelectableSections) {
                // calculateSectionRect writes into the shared rect, so each draw must come right
                // after its calculation.
                calculateSectionRect(section, top, top + bottom, minuteGap);
                mSectionPaint.setColor(occupiedColor);
                canvas.drawRect(rect, mSectionPaint);
            }
        }

        boolean clashed = isClashed();
        mSectionPaint.setColor(clashed ? centerSelectClashedColor : centerSelectUnClashedColor);
        Logger.i(TAG, "onDraw() start = " + mSelectSection.start + ", end = " + mSelectSection.end);

        calculateSectionRect(mSelectSection, top, top + bottom, minuteGap);
        canvas.drawRect(rect, mSectionPaint);
        mSectionPaint.setColor(clashed ? cornerSelectClashedColor : cornerSelectUnClashedColor);
        int ledgeWidth = dp2px(1.5f);
        // Edge markers are 3 dp wide, centered on the selection's start and end minutes.
        this.rect.set((int) (this.left + mSelectSection.start * minuteGap) - ledgeWidth, top, (int) (this.left + mSelectSection.start * minuteGap) + ledgeWidth, top + bottom);
        canvas.drawRect(rect, mSectionPaint);

        this.rect.set((int) (this.left + mSelectSection.end * minuteGap) - ledgeWidth, top, (int) (this.left + mSelectSection.end * minuteGap) + ledgeWidth, top + bottom);
        canvas.drawRect(rect, mSectionPaint);

        //Draw hours
        int textY = top + bottom + dp2px(16);
        float hourDelta = (width - 2 * horizontalPadding) / 10.0f;
        Logger.i(TAG, "onDraw() width = " + width + ", height = " + height + ", hourDelta = " + hourDelta);

        for (int i = 0; i <= maxHour; i++) {
            int textColor = textDefaultColor;
            // Both ends are inclusive, so an hour mark sitting exactly on the selection's start or
            // end is highlighted.
            boolean selected = (i * 60) >= mSelectSection.start && (i * 60) <= mSelectSection.end;
            if (selected) {
                textColor = clashed ? textClashedColor : texUnClashedColor;
                mTextPaint.setFakeBoldText(true);
            } else {
                mTextPaint.setFakeBoldText(false);
            }

            mTextPaint.setColor(textColor);

            // Hours past midnight wrap, so label 25 reads "1".
            String text = String.valueOf(i % 24);
            canvas.drawText(text, this.left + i * hourDelta - mTextPaint.measureText(text) / 2.0f, textY, mTextPaint);
        }

        //cover the scrolled content outside the visible timeline
        int foreSpace = dp2px(1);
        // These white rectangles stay fixed on screen and cover the margins beside the bar and the
        // outer label area, hiding content scrolled beyond the visible window.
        rect.set(left - horizontalPadding-mScrollOffset, top, left - foreSpace-mScrollOffset, top + bottom);
        canvas.drawRect(rect, mForePaint);
        rect.set(width - left + foreSpace-mScrollOffset, top, width - left + horizontalPadding-mScrollOffset, top + bottom);
        canvas.drawRect(rect, mForePaint);
        rect.set(left - horizontalPadding-mScrollOffset, top + bottom, left - horizontalPadding / 2-mScrollOffset, textY);
        canvas.drawRect(rect, mForePaint);
        rect.set(width - left + horizontalPadding / 2-mScrollOffset, top + bottom, width - left + horizontalPadding-mScrollOffset, textY);
        canvas.drawRect(rect, mForePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.i(TAG, "onMeasure() width = " + getWidth() + ", height = " + getHeight());
    }

    /**
     * Used by onDraw with the bar's top and bottom y values as the last two coordinates; the
     * result goes into the shared rect field.
     */
    private void calculateSectionRect(Section section, int horizontalOffset, int verticalOffset, float minuteGap) {
        int left = (int) (this.left + section.start * minuteGap);
        int right = (int) (this.left + section.end * minuteGap);

        //if left is not zero add padding
        if (section.start != 0) {
            left += sectionPadding;
        }

        if (section.end < maxHour * 60) {
            right -= sectionPadding;
        }

        rect.set(left, horizontalOffset, right, verticalOffset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is kept from intercepting on touch-down so a horizontal drag reaches
                // this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // Comparing against the previous event, mostly vertical movement gives the gesture
                // back to the parent so it can scroll.
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Updated on every event, including down, so the first move compares against the
        // touch-down point.
        mLastX = x;
        mLastY = y;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.i(TAG, "onTouchEvent() ");
        // The detector's result is returned as the touch result, so onDown returning true keeps
        // the rest of the gesture coming.
        return myGestureListener.onTouchEvent(event);
    }

    /**
     * 获取起始小时
     */
    public static int getStartHour(int start, int end) {

        System.out.print("getStartHour() start = " + start / 60 + ":" + start % 60 + ", end = " + end / 60 + ":" + end % 60);

        // Subtracting one minute makes a start exactly on the hour open one hour earlier, e.g. 600
        // gives hour 9; for start 0 integer division gives 0.
        int startHour = Math.max(0, (start - 1) / 60);
        int endHour = end / 60 + 1;
        System.out.print(", startHour = " + startHour + ", endHour = " + endHour);

        // When the span fits in the ten-hour window: if it ends at hour 18 or later the window is
        // aligned to end at endHour; otherwise it opens at 8 or earlier, e.g. 9:00 to 10:00 gives
        // startHour 8 and endHour 11, so 8 is kept.
        if (endHour - startHour <= 10) {
            if (endHour >= 18) {
                startHour = (endHour - 10);
            } else {
                startHour = Math.min(startHour, 8);
            }
        }
        System.out.println(", result = " + startHour);

        return startHour;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.i(TAG, "onScroll() called with: " + " distanceX = [" + distanceX + "], distanceY = [" + distanceY + "], mScrollOffset =" + mScrollOffset);
            // distanceX is positive when the finger moves left, which lowers the offset and
            // reveals later hours.
            mScrollOffset -= distanceX;

            // Each clamp is only checked for the direction being dragged: left drags stop at hour
            // 0.
            if (distanceX < 0 && mScrollOffset > 0) {
                mScrollOffset = 0;
            }

            float hoursHorizontalPadding = getWidth() - dp2px(16) * 2;
            hoursHorizontalPadding /= 10.0f;

            // The furthest offset leaves maxHour at the right edge, e.g. maxHour 24 at 60 px per
            // hour gives -840.
            int rightOffset = (int) (0 - (maxHour - 10) * hoursHorizontalPadding);
            if (distanceX > 0 && mScrollOffset < rightOffset) {
                mScrollOffset = rightOffset;
            }
            invalidate();

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.i(TAG, "onFling() called with: e1 = [" + e1 + "], e2 = [" + e2 + "], velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]");
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
