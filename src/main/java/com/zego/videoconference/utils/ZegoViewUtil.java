/*
 * Static view helpers for three jobs: enlarging a view's tap area through its parent's
 * TouchDelegate, testing whether a screen point lies inside a view, and showing or hiding the soft
 * keyboard either at once or after a delay. clearFocusOutTouch combines these for a touch handler.
 * It compares an event with an EditText's window bounds and, when the touch is outside, clears
 * focus and hides the keyboard through hideInputWindow. The delayed variants post their work to
 * the view's Handler, and the Delayed methods use a fixed 500 ms.
 */
package com.zego.videoconference.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ZegoViewUtil {

    private static final String TAG = "ZegoViewUtil";

    /**
     * 增加 View 的可点击区域大小
     *
     * @param view   view
     * @param left   增加左边距
     * @param top    增加上边距
     * @param right  增加右边距
     * @param bottom 增加下边距
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // Precondition: the view already has a parent that is a View, because the delegate is
        // installed on the parent, which is the view that receives the enlarged touches.
        final View parentView = (View) view.getParent();
        // Posting runs the measurement in a later main-thread message, normally after layout, so
        // getHitRect reflects the view's laid-out position.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The hit rect is in the parent's coordinates, which is what TouchDelegate
                // expects. Example: a hit rect of (10,10,50,50) expanded by 8 on every side
                // becomes (2,2,58,58).
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;

                // A parent holds a single TouchDelegate, so calling this for a second child of the
                // same parent replaces the first child's enlarged area.
                parentView.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * 增加 View 的可点击区域大小
     *
     * @param view           view
     * @param expandTouchPix 增加的像素值，对于四边都同时生效
     */
    public static void expandTouchArea(final View view, final int expandTouchPix) {
        expandTouchArea(view, expandTouchPix, expandTouchPix, expandTouchPix, expandTouchPix);
    }

    /**
     * Compares x and y with the view's on-screen box, so callers must pass screen coordinates such
     * as MotionEvent.getRawX and getRawY. All edges are inclusive, and the measured size matches
     * the drawn size once layout has run.
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    public static void requestInputWindow(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A detached view only takes focus; the keyboard is requested only when the view is
        // attached.
        if (view.isAttachedToWindow()) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void requestInputWindow(View view, long delay) {
        view.requestFocus();
        if (view.isAttachedToWindow()) {
            // Focus is taken at once, but the keyboard request waits delay ms on the view's
            // Handler. If the view is not attached at call time, nothing is scheduled.
            view.getHandler().postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }, delay);
        }
    }

    public static void requestInputWindowDelayed(View view) {
        requestInputWindow(view, 500L);
    }

    public static void hideInputWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the window token, so any view in the same window will do, not only
        // the focused one.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideInputWindowDelayed(View view) {
        view.requestFocus();
        view.getHandler().postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Attachment is checked again inside the task because the view may be detached during
            // the 500 ms wait.
            if (view.isAttachedToWindow()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, 500L);
    }

    /**
     * 根据 ACTION_DOWN 事件判断是否点击在 editText 之外的区域
     * 若是，则清除 editText 的 Focus 焦点，并关闭输入法
     *
     * @param editText EditText
     * @param event    MotionEvent
     * @return 是否点击在 editText 之外的区域
     */
    public static boolean clearFocusOutTouch(EditText editText, MotionEvent event) {
        boolean result = false;
        if (editText != null) {
            // 根据 ACTION_DOWN 事件判断是否点击在 editText 之外的区域
            int[] leftTop = {0, 0};
            // The bounds are in window coordinates and are compared with event.getX and getY, so
            // the event must use the same space, as events dispatched at the window's root view
            // do.
            editText.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + editText.getHeight();
            int right = left + editText.getWidth();
            // Example: an EditText at (0,100) measuring 300x48 covers x 0..300 and y 100..148. A
            // touch at y=200 lies below it, so result is true.
            result = event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom;

            if (result) {
                editText.clearFocus();
                hideInputWindow(editText);
            }
        }
        return result;
    }
}
