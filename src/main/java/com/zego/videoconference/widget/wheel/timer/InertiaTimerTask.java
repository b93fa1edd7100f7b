/*
 * Drives a fling: each timer run shifts the wheel's total scroll offset by velocity/100, slows the
 * velocity by 20 and posts message 1000 to the wheel's handler. At speed 20 or less it cancels
 * through the wheel and posts message 2000; without looping, reaching the item range pins the
 * offset.
 */
package com.zego.videoconference.widget.wheel.timer;

import com.zego.videoconference.widget.wheel.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    private final float mFirstVelocityY;
    private final WheelView mWheelView;
    private float mCurrentVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        mWheelView = wheelView;
        mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not yet clamped the start velocity.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            // smooth scroll to the nearest item
            mWheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // At 2000 this moves 20 units per run; slowing to speed 20 takes 99 runs.
        int dy = (int) (mCurrentVelocityY / 100F);
        /*******************滚动文字************************/
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = -mWheelView.getInitPosition() * itemHeight;
            // E.g. item height 50, initial position 2, five items: bounds -100 and 100.
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Near an edge, the bound becomes the offset from before this step.
            if (mWheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if (mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }

            if (mWheelView.getTotalScrollY() <= top) {
                // Speed 40 drops to 20 below, so the next run stops and posts message 2000.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        if (mCurrentVelocityY < 0F) {
            mCurrentVelocityY += 20F;
        } else {
            mCurrentVelocityY -= 20F;
        }
        // redraw the wheel
        mWheelView.getHandler().sendEmptyMessage(1000);
    }
}
