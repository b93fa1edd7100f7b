/*
 * Bench tile that can be dragged onto the stage. A press brings it to the front. Once a movable
 * tile has been dragged 10 px or more from the press point, it shrinks to 160x90 dp and follows
 * the finger, clamped at the parent's left and top edges. On release, a tile that ended outside
 * the display goes back to its bench size and offset; otherwise the listener receives a stage
 * position. A release without a drag counts as a click, and every touch event is consumed.
 */
package com.zego.videoconference.business.video.coldbench;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zego.videoconference.business.video.BaseVideoView;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DimenUtil;
import com.zego.zegosdk.utils.DisplayWindowUtils;

@Deprecated
public class ColdBenchVideoView extends BaseVideoView {
    /**
     * True from the first move past the threshold until ACTION_UP or ACTION_CANCEL.
     */
    private boolean isDrag = false;

    /**
     * The press point in the view's own coordinates, used as the grab offset while dragging.
     */
    private int mActionDownX;
    private int mActionDownY;
    public void setOnViewListener(OnViewListener mOnViewListener) {
        this.mOnViewListener = mOnViewListener;
    }

    private OnViewListener  mOnViewListener;
    private static final String TAG = "ColdBenchVideoView";
    public ColdBenchVideoView(Context context) {
        this(context, null);
    }

    public ColdBenchVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColdBenchVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Private fields separate from BaseVideoView's fields of the same name; they hold the size
     * from before the drag shrink and are read by backToBench.
     */
    private int mOriginWidth;
    private int mOriginHeight;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.printLog(TAG,"onTouchEvent() action " + event.getAction());
        // 该方法也可以通过  event.getRawX(); 获取手指在整个屏幕上的屏幕上位置
        int pointX = (int) event.getX();
        int pointY = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Raising the tile on press keeps it drawn above its siblings during a drag.
                bringToFront();
                mActionDownX = pointX;
                mActionDownY = pointY;
                Logger.printLog(TAG,"ACTION_DOWN,getX: " + getX());
                Logger.printLog(TAG,"ACTION_DOWN,getTranslationX: " + getTranslationX());
                Logger.printLog(TAG,"ACTION_DOWN,getLeft: " + getLeft());
                break;
            case MotionEvent.ACTION_MOVE:
                        Logger.printLog(TAG, "ACTION_MOVE pointX = " + pointX + ", moveX = " + event.getX());
                        // For users without permission, moves are consumed and the tile stays put.
                        if (!isMovable()) {
                            return true;
                        }
                        float offsetX = pointX - mActionDownX;
                        float offsetY = pointY - mActionDownY;
                        double deltaS = offsetX * offsetX + offsetY * offsetY;
                        // 防止手指轻微滑动触发拖拽
                        if (!isDrag && deltaS < 100) {
                            return true;
                        }
                        // Only the first move past the threshold saves the size, so later moves do
                        // not overwrite it with the shrunken size.
                        if (!isDrag) {
                            isDrag = true;
                            mOriginWidth = getWidth();
                            mOriginHeight = getHeight();
                            setSize(DimenUtil.dp2px(getContext(), 160), DimenUtil.dp2px(getContext(), 90));
                        }
                        Logger.printLog(TAG, "getXY() = " + getX() + ", " + getY());
                        Logger.printLog(TAG, "getTranslationXY() = " + getTranslationX() + ", " + getTranslationY());
                        // 获取到手指处的横坐标和纵坐标
                        Logger.printLog(TAG, "onTouchEvent() ACTION_MOVE position pointX = " + pointX + ", pointY = " + pointY);
                        // 换算成父容器原点的坐标
                        float targetX = pointX + getLeft() + getTranslationX() - mActionDownX;
                        float targetY = pointY + getTop() + getTranslationY() - mActionDownY;
                        Logger.printLog(TAG, "onTouchEvent() ACTION_MOVE position targetX = " + targetX + ", targetY = " + targetY);
                        // 不允许移出父容器的左上边界
                        targetX = Math.max(0, targetX);
                        targetY = Math.max(0, targetY);
                        // setX and setY change the translation, not the layout position, which is
                        // why backToBench clears the translation.
                        setX(targetX);
                        setY(targetY);
                break;
            case MotionEvent.ACTION_UP:
                Logger.printLog(TAG,"onTouchEvent() ACTION_UP isDrag = " + isDrag);
                if (!isDrag) {
                    // A touch that never passed the drag threshold is reported as a click.
                    performClick();
                } else {
                    isDrag = false;
                    View parent = (View) getParent();
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);

                    float endX = getX();
                    // Only Y is shifted by the parent's window offset before the display check; X
                    // stays relative to the parent.
                    float endY = getY() + location[1];
                    boolean backToBench = !DisplayWindowUtils.isViewWithinDisplay(endX, endY, getWidth(), getHeight(), 0);
                    if (backToBench) {
                        // A tile dropped outside the display goes back to the bench and the
                        // listener is not told.
                        backToBench();
                        break;
                    }

                    if (mOnViewListener != null) {
                        mOnViewListener.upToStage(DisplayWindowUtils.getStageVideoPosition(endX, endY));
                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDrag) {
                    isDrag = false;
                    // A cancelled drag is undone the same way as a drop outside the display.
                    backToBench();
                }
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void backToBench() {
        // Restores the size saved at drag start; if no drag has happened yet, both values are 0.
        setSize(mOriginWidth, mOriginHeight);
        // Zeroing the translation returns the tile to its layout position.
        setTranslationX(0);
        setTranslationY(0);
    }

    public void upToStage() {
        if (mOnViewListener != null) {
            // Passes a null stage point, whereas a drag release passes a point computed from the
            // drop position.
            mOnViewListener.upToStage(null);
        }
    }

    public interface OnViewListener {
        /**
         * stageRect is the computed drop position or null, depending on the caller.
         */
        public void upToStage(Point stageRect);
    }
}
