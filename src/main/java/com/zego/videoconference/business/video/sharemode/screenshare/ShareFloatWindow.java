/*
 * Places a content view in its own window through WindowManager so it floats above other apps, and
 * lets the user drag it. The constructor fills the shared layout params and wraps the content in a
 * MoveView. show adds that wrapper at the stored x and y; dismiss removes it and notifies a
 * listener. An isShowing flag makes repeated show or dismiss calls do nothing. Dragging writes new
 * coordinates into the same params, so a later show puts the window where it was last left.
 */
package com.zego.videoconference.business.video.sharemode.screenshare;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 屏幕分享悬浮框
 * <p>
 * 1、显示与隐藏悬浮框
 * 2、支持拖动悬浮框
 */
public class ShareFloatWindow {

    /**
     * Static, so all instances share it and each constructor rebuilds it; setPosition, show and
     * the drag code all read and write it.
     */
    private static WindowManager.LayoutParams mParams;
    // 悬浮框是否正在显示
    private boolean isShowing;
    private WindowManager mWindowManager;
    private Context mContext;
    private View mContentView;
    private final android.widget.FrameLayout mDecorView;
    private int[] windowLocation = new int[2];

    private static final String TAG = "ShareFloatWindow";

    public ShareFloatWindow(Context context, View view) {
        mContext = context;
        mContentView = view;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mParams = new WindowManager.LayoutParams();
        // 居左置顶
        mParams.gravity = Gravity.START | Gravity.TOP;

        // 不获取焦点，保持屏幕常亮
        mParams.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        // 窗口类型按系统版本选择
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Wrap content, so the window takes its size from the content view's layout params.
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 创建可拖动的装饰View
        mDecorView = createDecorView(mContentView);
    }

    /**
     * 显示悬浮框
     *
     * @param x     距离左侧的距离
     * @param y     距离顶部的距离
     */
    public void show(int x, int y) {
        // if already showing, then ignore
        if (isShowing) {
            return;
        }
        isShowing = true;
        mParams.x = x;
        mParams.y = y;
        // Adds the wrapper rather than the content, so MoveView sees touches first and can drag
        // the window.
        mWindowManager.addView(mDecorView, mParams);
    }

    /**
     * 设置坐标
     *
     * @param x     距离左侧的距离
     * @param y     距离顶部的距离
     */
    public void setPosition(int x, int y) {
        mParams.x = x;
        // Only stores the values; a window already on screen does not move, and the next show uses
        // them.
        mParams.y = y;
    }

    /**
     * 显示悬浮框
     */
    public void show() {
        show(mParams.x, mParams.y);
    }

    /**
     * 关闭悬浮框
     */
    public void dismiss() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        mWindowManager.removeView(mDecorView);
        // Fires only when a showing window was actually removed.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        /**
         * 悬浮框关闭事件
         */
        public void onDismiss();
    }

    /**
     * 创建装饰View容器，里面装了ContentView
     */
    private FrameLayout createDecorView(View view) {
        Logger.i(TAG, "createDecorView() called with: layoutParams = [" + view.getLayoutParams() + "]");
        FrameLayout decorView = new MoveView(mContext);
        decorView.addView(view);
        // Clipping is off, so the content may draw outside the wrapper's bounds.
        decorView.setClipChildren(false);
        decorView.setClipToPadding(false);
        return decorView;
    }

    /**
     * On back key or outside touch, calls dismiss. Tracking starts at the first non-repeated back
     * down, so only a full, uncancelled press and release dismisses.
     */
    private class PopupDecorView extends FrameLayout {

        public PopupDecorView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
                    if (dispatcherState != null) {
                        dispatcherState.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
                    if (dispatcherState != null
                            && dispatcherState.isTracking(event) && !event.isCanceled()) {
                        dismiss();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // A down outside the view's bounds, or an ACTION_OUTSIDE event, dismisses and consumes
            // the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                dismiss();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
    }
    /**
     * 移动View
     */
    private class MoveView extends FrameLayout {
        /**
         * Raw screen position of the last processed event, from which each move's offset is
         * measured.
         */
        private int startX;
        private int startY;
        /**
         * Raw position where the finger went down, used for the tap threshold.
         */
        private int downX;
        private int downY;
        private boolean isClick;
        /**
         * Screen size including the navigation bar, read again at each down and used to clamp the
         * window.
         */
        private Point pt;

        public MoveView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取屏幕尺寸（含导航栏）
                    pt = ZegoAndroidUtils.getScreenSizeWithNavigation(getContext().getApplicationContext());
                    // 当手指按下时根据当前的坐标设置好控件需要移动的位置
                    startX = (int) ev.getRawX();
                    startY = (int) ev.getRawY();

                    isClick = true;
                    downX = startX;
                    downY = startY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 获取移动时的X和Y坐标
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();
                    // 计算偏移量
                    int offsetX = x - startX;
                    int offsetY = y - startY;
                    // 移动超过阈值则不视为点击
                    if (Math.abs(x - downX) > 15 || Math.abs(y - downY) > 15) {
                        isClick = false;
                    }
                    // 将偏移量应用到窗口布局参数
                    mParams.x += offsetX;
                    mParams.y += offsetY;

                    // 限制悬浮窗不超过屏幕
                    if (mParams.x < 0) {
                        mParams.x = 0;
                    }
                    if (mParams.y < 0) {
                        mParams.y = 0;
                    }
                    // For example, on a 1080 px wide screen with a 400 px wide window, x is capped
                    // at 680.
                    if (mParams.x > pt.x - mDecorView.getMeasuredWidth()) {
                        mParams.x = pt.x - mDecorView.getMeasuredWidth();
                    }
                    if (mParams.y > pt.y - mDecorView.getMeasuredHeight()) {
                        mParams.y = pt.y - mDecorView.getMeasuredHeight();
                    }
                    // 更新窗口布局
                    mWindowManager.updateViewLayout(mDecorView, mParams);

                    // 更新初始位置，以便下次移动事件计算偏移量
                    startX = (int) ev.getRawX();
                    startY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never counts as a tap.
                    isClick = false;
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.i(TAG, "onTouchEvent,isClick: " + isClick);
                    // After a drag, the release is consumed and not passed on, so a drag that ends
                    // over a button does not reach it as a release.
                    if (!isClick) {
                        return true;
                    }
                    break;
            }
            // Down, move, cancel and tap releases reach the children, so the buttons still respond
            // to taps.
            return super.dispatchTouchEvent(ev);
        }
    }
}
