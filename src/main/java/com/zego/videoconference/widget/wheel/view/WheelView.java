/*
 * The scroll state lives in totalScrollY, the pixels moved from the row at initPosition. A drag
 * changes it directly in onTouchEvent, and a fling hands it to an InertiaTimerTask stepped by
 * inertiaStep. settleStep then eases it to a whole-row target. When the snap ends, onSettled folds
 * the scroll into initPosition, sets totalScrollY back to zero and tells the listener if the item
 * changed. All timing goes through one main-looper handler, so each new position is set only after
 * cancelFuture and removing MSG_SETTLE.
 */
package com.zego.videoconference.widget.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.zego.videoconference.widget.wheel.adapter.WheelAdapter;
import com.zego.videoconference.widget.wheel.interfaces.IPickerViewData;
import com.zego.videoconference.widget.wheel.listener.OnWheelChangedListener;
import com.zego.videoconference.widget.wheel.timer.InertiaTimerTask;

import java.util.Locale;

/**
 * Wheel picker view: a vertical list of an adapter's items whose centre row is the current item.
 * It scrolls by drag and fling (InertiaTimerTask, run every 10 ms on this view's handler), snaps to
 * the nearest row and, when cyclic, wraps around. Position model:
 * current item = initPosition + totalScrollY / itemHeight.
 */
public class WheelView extends View {

    public enum DividerType {
        /** Divider lines across the whole width. */
        FILL,
        /** Divider lines only as wide as the centre text. */
        WRAP
    }

    /** Handler message: redraw. */
    private static final int MSG_INVALIDATE = 1000;
    /** Handler message: scrolling has stopped, snap to the nearest row. */
    private static final int MSG_SETTLE = 2000;
    /**
     * The measured height is this many rows; onDraw also draws one extra row on each side.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Each row is this many times the height of a text line.
     */
    private static final float LINE_SPACING = 2.4f;
    private static final long FRAME_MILLIS = 10;

    /**
     * getHandler returns this handler. It handles both message codes, and the fling and snap
     * runnables are posted on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                // Snaps to the row nearest the current scroll, with no extra rows.
                settleTo(nearestRowScrollY(0));
            }
        }
    };

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final int touchSlop;

    private WheelAdapter<?> adapter;
    private OnWheelChangedListener onWheelChangedListener;
    private boolean loop;
    private float totalScrollY;
    private int initPosition;
    /** Item last reported to the listener. */
    private int selectedItem;
    /**
     * Set once in the constructor from the centre paint's font metrics. No text size is set
     * anywhere else, so it never changes.
     */
    private final float itemHeight;
    private DividerType dividerType = DividerType.FILL;
    private String labelSingular;
    private String labelPlural;

    private InertiaTimerTask inertiaTask;
    /**
     * Target scroll for settleStep; nearestRowScrollY always gives a whole number of rows.
     */
    private float settleTarget;
    private float previousY;
    private float downY;
    /**
     * True from startFling until settleTo or the next ACTION_DOWN; while it is set, ACTION_UP and
     * ACTION_CANCEL start no snap.
     */
    private boolean flinging;

    private final Runnable inertiaStep = new Runnable() {
        @Override
        public void run() {
            // Kept in a local so the check after run can tell whether cancelFuture or a new fling
            // replaced the task meanwhile.
            InertiaTimerTask task = inertiaTask;
            if (task == null) {
                return;
            }
            task.run();
            // The task calls cancelFuture itself when the fling has run out.
            if (inertiaTask == task) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // Each frame moves a quarter of the remaining distance. Example: 40 px away moves 10,
            // then 7.5, then 5.6 px and so on. Within 1 px it jumps to the target and calls
            // onSettled.
            float remaining = settleTarget - totalScrollY;
            if (Math.abs(remaining) <= 1f) {
                totalScrollY = settleTarget;
                onSettled();
                return;
            }
            float step = remaining * 0.25f;
            // A step of at least 1 px keeps the tail from crawling in sub-pixel steps.
            if (Math.abs(step) < 1f) {
                step = remaining > 0 ? 1f : -1f;
            }
            totalScrollY += step;
            invalidate();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.parseColor("#A8A8A8"));
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#2A2A2A"));
        labelPaint.setTextSize(textSize * 0.8f);
        labelPaint.setColor(Color.parseColor("#2A2A2A"));
        dividerPaint.setColor(Color.parseColor("#E5E5E5"));
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density * 0.5f));
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // Example: a 50 px text line gives 120 px rows, so the view asks for 840 px plus padding.
        itemHeight = (fm.descent - fm.ascent) * LINE_SPACING;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only flings are taken from the detector; drags are handled in onTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        // Stops any fling or snap before the scroll is reset, so an old task can't move the
        // position over new data.
        cancelFuture();
        handler.removeMessages(MSG_SETTLE);
        this.adapter = adapter;
        totalScrollY = 0;
        // selectedItem is matched to the new position, so switching adapters never calls the
        // listener; initPosition is kept and is clamped or wrapped on reading.
        selectedItem = getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        cancelFuture();
        handler.removeMessages(MSG_SETTLE);
        // No range check here, because getCurrentItem clamps or wraps. The listener is not told,
        // since selectedItem is set to the same value.
        initPosition = currentItem;
        totalScrollY = 0;
        selectedItem = getCurrentItem();
        invalidate();
    }

    /**
     * The item in the centre row. Out-of-range positions wrap when cyclic, else they clamp.
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count <= 0) {
            return 0;
        }
        // Example: itemHeight 120, initPosition 3 and totalScrollY -190 give round(-1.58) = -2, so
        // index 1. With 5 items and cyclic on, index -1 becomes ((-1 % 5) + 5) % 5 = 4.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (loop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
        // Re-reads the item under the new wrap rule without calling the listener.
        selectedItem = getCurrentItem();
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        onWheelChangedListener = listener;
    }

    /**
     * Unit drawn right of the centre row: singular when the current value is 1, else plural.
     */
    public void setLabel(String singular, String plural) {
        labelSingular = singular;
        labelPlural = plural;
        requestLayout();
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    // Members used by InertiaTimerTask.

    /**
     * Stops a running fling or snap.
     */
    public void cancelFuture() {
        // Nulling the task also makes inertiaStep's identity check fail, so a step that is already
        // running doesn't post itself again.
        inertiaTask = null;
        handler.removeCallbacks(inertiaStep);
        handler.removeCallbacks(settleStep);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        // Neither clamps nor redraws.
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return loop;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startFling(float velocityY) {
        cancelFuture();
        flinging = true;
        // The task gets this view and the vertical fling speed; inertiaStep runs it each frame.
        inertiaTask = new InertiaTimerTask(this, velocityY);
        handler.post(inertiaStep);
    }

    /**
     * Scroll position of the row nearest to the centre, moved by extraRows and kept inside the
     * items when not cyclic.
     */
    private float nearestRowScrollY(int extraRows) {
        // Example: itemHeight 120, totalScrollY 250, initPosition 1 and 3 items give round(2.08) =
        // 2. Not cyclic, this clamps to 3 - 1 - 1 = 1 row, so 120. Cyclic, it stays at 240.
        int rows = Math.round(totalScrollY / itemHeight) + extraRows;
        if (!loop) {
            int count = getItemsCount();
            rows = Math.max(-initPosition, Math.min(count - 1 - initPosition, rows));
        }
        return rows * itemHeight;
    }

    private void settleTo(float target) {
        cancelFuture();
        // Cleared so the next touch treats the wheel as idle.
        flinging = false;
        settleTarget = target;
        handler.post(settleStep);
    }

    private void onSettled() {
        // Folding the scroll into initPosition keeps totalScrollY small. In cyclic mode it also
        // wraps initPosition back into range.
        initPosition = getCurrentItem();
        totalScrollY = 0;
        int oldItem = selectedItem;
        selectedItem = initPosition;
        invalidate();
        // The listener gets the old and new index, and only when they differ.
        if (oldItem != selectedItem && onWheelChangedListener != null) {
            onWheelChangedListener.onChanged(this, oldItem, selectedItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches go to the plain View handling.
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first. On ACTION_UP it may call startFling, which makes
        // fling true and skips the snap below.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                handler.removeMessages(MSG_SETTLE);
                flinging = false;
                previousY = event.getY();
                downY = previousY;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes the scroll positive, so later items move into the
                // centre.
                totalScrollY += previousY - event.getY();
                previousY = event.getY();
                if (!loop) {
                    // Example: initPosition 2, 5 items and itemHeight 120 limit the scroll to
                    // -240..240, so the first or last item can reach the centre but no further.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag or tap that ended without a fling snaps to a whole row.
                if (!fling && !flinging) {
                    int tappedRows = 0;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getY() - downY) < touchSlop) {
                        // A tap on a row above or below the centre scrolls that row in.
                        tappedRows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    }
                    settleTo(nearestRowScrollY(tappedRows));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both runnables, so fling and snap steps don't keep running on the main looper
        // after detach.
        cancelFuture();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest item plus the label, one row height of margin and padding;
        // resolveSize then applies the parent's limits.
        int width = (int) (maxTextWidth() + labelWidth()) + getPaddingLeft() + getPaddingRight()
                + (int) itemHeight;
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        String centerText = "";
        if (count > 0) {
            // floor splits the scroll into whole rows and an offset from 0 up to itemHeight.
            // Example: -50 with 120 px rows gives change -1 and offset 70.
            int change = (int) Math.floor(totalScrollY / itemHeight);
            float offset = totalScrollY - change * itemHeight;
            // half is 4, so rows -4..4 are drawn and rows sliding in at the edges show partly.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = initPosition + change + i;
                if (loop) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float rowCenter = centerY + i * itemHeight - offset;
                String text = getContentText(adapter.getItem(index));
                // The row within half a row of the centre uses the dark paint and gives centerText
                // to the WRAP dividers.
                boolean isCenter = Math.abs(rowCenter - centerY) < itemHeight / 2f;
                Paint paint = isCenter ? centerPaint : outerPaint;
                if (isCenter) {
                    centerText = text;
                }
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Centres the glyph box on the row centre instead of putting the baseline there.
                float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text, centerX - paint.measureText(text) / 2f, baseline, paint);
            }
        }

        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP) {
            // In WRAP mode the dividers span the centre text plus a quarter row on each side.
            float half = centerPaint.measureText(centerText) / 2f + itemHeight / 4f;
            left = centerX - half;
            right = centerX + half;
        }
        canvas.drawLine(left, top, right, top, dividerPaint);
        canvas.drawLine(left, bottom, right, bottom, dividerPaint);

        String label = currentLabel();
        if (label != null) {
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            // Placed from the widest item, not the current text, so the label doesn't shift as
            // values change.
            float x = centerX + maxTextWidth() / 2f + itemHeight / 6f;
            canvas.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2f, labelPaint);
        }
    }

    private String currentLabel() {
        // With neither label set, null means no label is drawn.
        if (labelSingular == null && labelPlural == null) {
            return null;
        }
        String text = getItemsCount() > 0 ? getContentText(adapter.getItem(getCurrentItem())) : "";
        boolean one;
        try {
            one = Integer.parseInt(text.trim()) == 1;
        } catch (NumberFormatException e) {
            one = false;
        }
        String label = one ? labelSingular : labelPlural;
        // Falls back to the other form when one is null. Example: with only the plural "minutes",
        // a value of 1 also shows "minutes".
        return label != null ? label : (one ? labelPlural : labelSingular);
    }

    private float maxTextWidth() {
        float max = 0;
        // Only the first 100 items are measured.
        int count = Math.min(getItemsCount(), 100);
        for (int i = 0; i < count; i++) {
            max = Math.max(max, centerPaint.measureText(getContentText(adapter.getItem(i))));
        }
        return max;
    }

    private float labelWidth() {
        float width = 0;
        if (labelSingular != null) {
            width = labelPaint.measureText(labelSingular);
        }
        if (labelPlural != null) {
            width = Math.max(width, labelPaint.measureText(labelPlural));
        }
        // The gap of a sixth of a row is added only when some label has width.
        return width > 0 ? width + itemHeight / 6f : 0;
    }

    /**
     * Integers show with two digits ("05"), picker data by its own text.
     */
    private String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof Integer) {
            // Two-digit padding: 5 gives "05", while 123 keeps all its digits.
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return item.toString();
    }
}
