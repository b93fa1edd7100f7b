/*
 * An edit text that can show a clear icon as its right compound drawable and report taps on it.
 * showClearDrawable swaps the icon in or out and keeps the other three compound drawables.
 * onTouchEvent checks each finger lift against an area at the right edge, then calls the
 * onDrawableClicked hook followed by any registered listener. Touch checks run only while the
 * clear icon is shown, so setRightDrawable alone does not make its drawable tappable.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zego.videoconference.R;

public class RightDrawableEditText extends AppCompatEditText {
    private final static String TAG = "RightDrawableEditText";
    private Drawable drawableRight;
    /**
     * Tracks whether the clear icon is currently set; it gates both repeated updates and touch
     * detection.
     */
    private boolean showDrawable;
    private boolean expandDrawableTouchSize;
    private OnDrawableClickedListener drawableClickedListener;

    public RightDrawableEditText(Context context) {
        this(context, null);
    }

    public RightDrawableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RightDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearDrawable();
    }

    private void initClearDrawable() {
        drawableRight = getResources().getDrawable(R.drawable.drawable_clear_text);
        showDrawable = false;
    }

    public Drawable getClearDrawable() {
        return drawableRight;
    }


    public void showClearDrawable(boolean show) {
        // Returning early when nothing changes avoids resetting the compound drawables. Since
        // showDrawable starts false, a first call with false does nothing.
        if(show == showDrawable) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Array order is left, top, right, bottom; only the right slot changes.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], show ? drawableRight : null, drawables[3]);
        showDrawable = show;
    }

    public void setRightDrawable(int resId){
        Drawable[] drawables = getCompoundDrawables();
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(),resId);
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], rightDrawable, drawables[3]);
    }

    public void setDrawableClickedListener(OnDrawableClickedListener clickedListener) {
        this.drawableClickedListener = clickedListener;
    }

    private boolean expandDrawableTouchSize() {
        return expandDrawableTouchSize;
    }

    private boolean touchInRightDrawable(MotionEvent event) {
        if (drawableRight == null || !showDrawable) {
            return false;
        }

        // By default the hit area is a square as tall as the content area, flush with the right
        // padding. For example, a height of 100 with 10 padding top and bottom gives an 80 by 80
        // box.
        int length = getHeight() - getPaddingTop() - getPaddingBottom();
        int height;
        if (expandDrawableTouchSize()) {
            height = length * 2;
            length *= height;
        } else {
            height = length;
        }

        Rect rect = new Rect(getWidth() - getPaddingRight() - length, getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + height);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && touchInRightDrawable(event)) {
            this.onDrawableClicked();
            if(drawableClickedListener != null) {
                drawableClickedListener.onDrawableClicked();
            }
        }
        // The event still reaches the base class, so cursor placement and focus handling happen on
        // the same tap.
        return super.onTouchEvent(event);
    }

    protected void onDrawableClicked() {

    }

    public interface OnDrawableClickedListener {

        void onDrawableClicked();
    }
}
