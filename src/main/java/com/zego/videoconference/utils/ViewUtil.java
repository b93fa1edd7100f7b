/*
 * Helpers for view hit areas. One widens a view's touchable region by installing a TouchDelegate
 * on its parent; the other tests whether screen coordinates fall inside a view's measured
 * on-screen bounds.
 */
package com.zego.videoconference.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 视图的一系列工具类
 */
public class ViewUtil {

    /**
     * 扩大触摸区域
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // The parent must be a View or the cast fails. The measurement is posted to the parent so
        // that it runs later on the UI queue, after layout has had a chance to set the view's
        // bounds.
        final View parentView = (View) view.getParent();
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);

                // Each margin grows its own side. For example, hit rect (10,10,50,50) with left=5
                // and right=8 becomes (5,10,58,50).
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;

                // A parent holds a single TouchDelegate, so a later call for another child of the
                // same parent replaces this one.
                parentView.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * 扩大触摸区域
     */
    public static void expandTouchArea(final View view, final int value) {
        expandTouchArea(view, value, value, value, value);
    }


    /**
     * 判断触摸点是否在view中
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //view的左上角x坐标
        int left = location[0];
        //view的左上角y坐标
        int top = location[1];
        //view的右下角x坐标
        int right = left + view.getMeasuredWidth();
        //view的右下角y坐标
        int bottom = top + view.getMeasuredHeight();
        // Edges count as inside. The bounds use the measured size, so x and y must be screen
        // coordinates.
        return y >= top && y <= bottom && x >= left && x <= right;
    }
}
