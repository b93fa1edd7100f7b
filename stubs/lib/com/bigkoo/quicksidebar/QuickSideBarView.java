// Stand-in for QuickSideBarView (com.bigkoo.quicksidebar.QuickSideBarView): a vertical letter index that reports the letter touched.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the letters top to bottom, evenly spaced; touching or sliding over them reports the letter
 * under the finger (once per change) and the touching state.
 */
public class QuickSideBarView extends View {

    /**
     * The list starts empty, so nothing is drawn and touches are ignored until setLetters is
     * called; the library's view starts with its own default letter array.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private OnQuickSideBarTouchListener listener;
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to View, and the colours, text size and item height are fixed here, unlike
     * the library, which reads them from its sidebar XML attributes.
     */
    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 18 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        choose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Letters keep their height; the column is centred vertically in the view. */
    private float firstTop() {
        float used = itemHeight * letters.size();
        float space = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + Math.max(0, (space - used) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = firstTop();
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFF3F7AF6 : 0xFF666666);
            canvas.drawText(letters.get(i), cx, top + itemHeight * (i + 0.5f) + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                // fall through: the touched letter is reported at once
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - firstTop()) / itemHeight);
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != choose) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, firstTop() + itemHeight * (index + 0.5f));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                return true;
            default:
                return true;
        }
    }
}
