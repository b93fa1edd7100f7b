/*
 * Keeps the pan and zoom state of a content view, a scale factor and a translation, and turns it
 * into a canvas matrix that maps a content point p to scale*p + translation. Single-finger drags
 * pan only while zoomed in past 1 and no scaling is under way. Pinch values come in through
 * onScale and onScaleEnd, and translation is clamped to page limits worked out from width, height
 * and scale. After a pinch, correctViewPosition either animates back to the default scale or
 * clamps the translation. Each translation change goes through setTranslateXY, which notifies the
 * listener and redraws the view.
 */
package com.zego.videoconference.business.courseware.document.content_panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public class ZegoScaleHelper {


    /**
     * Translation bounds set by updatePageLimit; correctTranslateXY applies them only while the
     * scale is above 1.
     */
    private float mMinTranX;
    private float mMaxTranX;
    private float mMinTranY;
    private float mMaxTranY;

    /**
     * Last translation reported to the listener, so a call that leaves the translation unchanged
     * sends no notification.
     */
    private float mLastTranX;
    private float mLastTranY;

    private float width;
    private float height;
    private float mScaleFactor = 1.f;
    /**
     * Held weakly so the helper does not keep the view alive; getInvalidateView returns null once
     * the view is gone.
     */
    private WeakReference<View> viewWeakReference;

    /**
     * Written on up and cancel so the fallback move path can tell that no previous touch position
     * exists.
     */
    private static final float INVALID_TOUCH_POSITION = -1;
    private static final String PROPERTY_SCALE = "scale";
    private static final String PROPERTY_TRANX = "tranX";
    private static final String PROPERTY_TRANY = "tranY";
    /**
     * Set by onScaleEnd when the pinch ends at or below the default scale; cleared when the zoom
     * animation ends or is cancelled.
     */
    private boolean needPlayAnimation;

    private int mActivePointerId = -1;  // 手指id
    private float mLastTouchX;
    private float mLastTouchY;
    private float mTranX;
    private float mTranY;
    private float mScaleCenterX;
    private float mScaleCenterY;
    private boolean isScaling = false;
    /**
     * Once any secondary pointer lifts, panning stays blocked until the next ACTION_DOWN resets
     * this.
     */
    private boolean pointerUpInATouchStream;
    private OnTransXYChangeListener onTransXYChangeListener;
    private float mDefaultScaleFactor= 1f;
    private ValueAnimator mScaleAnimator;
    private long mScaleDuration = 300;
    private Matrix canvasMatrix = new Matrix();
    private Matrix canvasMatrixInverse = new Matrix();
    /**
     * While false, onScale leaves the translation unclamped during a pinch, and clamping waits for
     * correctViewPosition.
     */
    private boolean correctWhenScale = false;

    public ZegoScaleHelper(float width, float height,View view) {
        this.width = width;
        this.height =  height;
        viewWeakReference = new WeakReference<>(view);
    }

    public void onGestureTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;
                // Save the ID of this pointer (for dragging)
                mActivePointerId = ev.getPointerId(0);
                pointerUpInATouchStream = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                try {
                    // After up or cancel the id is -1, so findPointerIndex returns -1 and getX
                    // throws; the catch block then falls back to the first pointer.
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    if (ev.getPointerCount() == 1 && !pointerUpInATouchStream && !isScaling) {
                        if (mScaleFactor > 1) {
                            final float dx = x - mLastTouchX;
                            final float dy = y - mLastTouchY;
                            // Example: at scale 2 with tranX -100, a 30 px move gives -70, which
                            // is then clamped to the range [-width, 0].
                            setTranslateXY(mTranX + dx, mTranY + dy);
                            correctTranslateXY();
                        }
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                } catch (Exception e) {
                    e.printStackTrace();
                    final float x = ev.getX();
                    final float y = ev.getY();

                    if (ev.getPointerCount() == 1 && !pointerUpInATouchStream && !isScaling) {
                        // Only X is checked against the sentinel, since up and cancel reset both
                        // coordinates together.
                        if (mScaleFactor > 1 && mLastTouchX != INVALID_TOUCH_POSITION) {
                            final float dx = x - mLastTouchX;
                            final float dy = y - mLastTouchY;
                            setTranslateXY(mTranX + dx, mTranY + dy);
                            correctTranslateXY();
                        }
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                mActivePointerId = -1;
                mLastTouchX = INVALID_TOUCH_POSITION;
                mLastTouchY = INVALID_TOUCH_POSITION;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = -1;
                mLastTouchX = INVALID_TOUCH_POSITION;
                mLastTouchY = INVALID_TOUCH_POSITION;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Extract the index of the pointer that left the touch sensor
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }

                pointerUpInATouchStream = true;
                break;
            }
        }
    }

    /**
     * Maps screen coordinates into content coordinates with the inverse saved by the latest
     * calcMatrix, so it reflects the state as of the last draw.
     */
    public void transformEvent(MotionEvent motionEvent)
    {
        motionEvent.transform(canvasMatrixInverse);
    }

    /**
     * Pre-translating and then pre-scaling gives translate·scale, so with scale 2 and tranX -100
     * content x 150 is drawn at 200.
     */
    private Matrix calcMatrix() {
        canvasMatrix.reset();
        canvasMatrix.preTranslate(this.mTranX, this.mTranY);
        canvasMatrix.preScale(this.mScaleFactor, this.mScaleFactor);
        canvasMatrix.invert(canvasMatrixInverse);
        return canvasMatrix;
    }

    /**
     * Recomputes both matrices on each draw, which keeps the inverse used by transformEvent
     * current.
     */
    public Matrix dispatchDraw(Canvas canvas)
    {
        Matrix matrix = calcMatrix();
        canvas.concat(matrix);
        return matrix;
    }


    /**
     * The page limits are not recomputed here; they change on the next updatePageLimit call.
     */
    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }


    /**
     * Takes an absolute scale, not a ratio, and shifts translation by focus*(old - new). Example:
     * tran 0, focus 100, scale 1 to 2 gives tran -100, so content point 100 stays on screen at
     * 100.
     */
    public boolean onScale(float focusX, float focusY, float scaleFactor) {
        float lastScaleFactor = this.mScaleFactor;
        mScaleFactor = scaleFactor;
        updatePageLimit(this.mScaleFactor);

        mScaleCenterX = focusX;
        mScaleCenterY = focusY;
        setTranslateXY(mTranX + focusX * (lastScaleFactor - mScaleFactor), mTranY + focusY * (lastScaleFactor - mScaleFactor));
        if (correctWhenScale) {
            correctTranslateXY();
        }
        isScaling = true;
        return true;
    }

    public void onScaleEnd(float focusX, float focusY, float scaleFactor) {
        if (this.mScaleFactor <= mDefaultScaleFactor) {
            // Fixed point of scale*p + tran = p, used as the pivot for the zoom back. Example:
            // scale 0.5, tran 50 gives center 100.
            mScaleCenterX = -mTranX / (mScaleFactor - 1);
            mScaleCenterY = -mTranY / (mScaleFactor - 1);

            // At scale 1 with translation 0 the division is 0/0; the NaN is replaced by 0.
            if (Float.isNaN(mScaleCenterX)) {
                mScaleCenterX = 0;
            }
            if (Float.isNaN(mScaleCenterY)) {
                mScaleCenterY = 0;
            }

            needPlayAnimation = true;
        }

        isScaling = false;
    }

    /**
     * A pending snap-back animation takes priority; otherwise the translation is only clamped into
     * the page limits.
     */
    public void correctViewPosition(MotionEvent event) {
        if (this.needPlayAnimation) {
            zoom(mScaleFactor, this.mDefaultScaleFactor);
        } else {
            correctTranslateXY();
        }
    }


    /**
     * Redraws the view on every call, even when the translation is unchanged and no notification
     * is sent.
     */
    private void setTranslateXY(float tranX, float tranY) {
        mTranX = tranX;
        mTranY = tranY;


        if (mLastTranX != mTranX || mLastTranY != mTranY) {
            if (onTransXYChangeListener != null) {
                onTransXYChangeListener.onTransXYChange(mLastTranX, mLastTranY, mTranX, mTranY, mScaleFactor);
            }
        }
        mLastTranX = mTranX;
        mLastTranY = mTranY;

        if (getInvalidateView() != null) {
            getInvalidateView().invalidate();
        }
    }


    private View getInvalidateView() {
        return viewWeakReference != null && viewWeakReference.get() != null? viewWeakReference.get():null;
    }

    /**
     * Allows X in [(1 - scale)*width, 0] and Y in [(1 - scale)*height, 0], so the scaled page
     * always covers the view. Example: width 1000 at scale 2 gives minTranX -1000.
     */
    public void updatePageLimit(float scaleFactor) {
        float invalidZone = 0;
        mMinTranX = (1 - scaleFactor + invalidZone) * width;
        mMaxTranX = width * invalidZone;
        mMinTranY = height * (1 - scaleFactor);
        mMaxTranY = 0;
    }

    /**
     * Sets the fields directly instead of calling setTranslateXY, so the listener is not notified
     * of this reset.
     */
    public void resetScaleFactor() {
        mScaleFactor = 1.f;
        mTranX = 0;
        mTranY = 0;
        updatePageLimit(1.f);

        if (getInvalidateView() != null) {
            getInvalidateView().invalidate();
        }
    }

    private void correctTranslateXY() {
        float[] rt = correctTranslateXY(mTranX, mTranY);
        setTranslateXY(rt[0], rt[1]);
    }

    private float[] correctTranslateXY(float tranX, float tranY) {
        // At scale 1 or below the page limits are not applied and the input is returned unchanged.
        if (this.mScaleFactor <= 1) {
            return new float[]{tranX, tranY};
        }

        if (tranX > mMaxTranX) {
            tranX = mMaxTranX;
        } else if (tranX < mMinTranX) {
            tranX = mMinTranX;
        }

        if (tranY > mMaxTranY) {
            tranY = mMaxTranY;
        } else if (tranY < mMinTranY) {
            tranY = mMinTranY;
        }
        return new float[]{tranX, tranY};
    }

    /**
     * A request made while an animation is running is ignored. The limits are updated to the
     * target scale before clamping the end translation.
     */
    public void zoom(float scaleBegin, float scaleEnd) {
        if (mScaleAnimator == null) {
            newZoomAnimation();
        }

        if (mScaleAnimator.isRunning()) {
            return;
        }

        updatePageLimit(scaleEnd);
        float oldTranX = mTranX;
        float oldTranY = mTranY;


        float deltaX = mScaleCenterX * (scaleEnd - scaleBegin);
        float deltaY = mScaleCenterY * (scaleEnd - scaleBegin);

        // Keeps the pivot fixed: tran - center*(end - begin). Example: center 100, scale 0.5 to 1,
        // tran 50 gives 0.
        float newTranX = oldTranX - deltaX;
        float newTranY = oldTranY - deltaY;

        float[] rt = correctTranslateXY(newTranX, newTranY);
        newTranX = rt[0];
        newTranY = rt[1];

        // Guards the animation end values, since a NaN pivot or limit would carry through the
        // clamp.
        if (Float.isNaN(newTranX)) {
            newTranX = 0;
        }
        if (Float.isNaN(newTranY)) {
            newTranY = 0;
        }
        PropertyValuesHolder scaleValuesProperty = PropertyValuesHolder.ofFloat(PROPERTY_SCALE, scaleBegin, scaleEnd);
        PropertyValuesHolder scaleTranXProperty = PropertyValuesHolder.ofFloat(PROPERTY_TRANX, oldTranX, newTranX);
        PropertyValuesHolder scaleTranYProperty = PropertyValuesHolder.ofFloat(PROPERTY_TRANY, oldTranY, newTranY);

        mScaleAnimator.setValues(scaleValuesProperty, scaleTranXProperty, scaleTranYProperty);
        mScaleAnimator.setDuration(mScaleDuration);
        mScaleAnimator.start();
    }

    /**
     * Built once and reused by zoom; each update applies the animated scale first, so
     * setTranslateXY reports the new scale to the listener.
     */
    private void newZoomAnimation() {
        mScaleAnimator = new ValueAnimator();
        mScaleAnimator.setInterpolator(new DecelerateInterpolator());
        mScaleAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue(PROPERTY_SCALE);
            mScaleFactor = scale;
            float x = (float) animation.getAnimatedValue(PROPERTY_TRANX);
            float y = (float) animation.getAnimatedValue(PROPERTY_TRANY);

            setTranslateXY(x, y);
        });

        mScaleAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the animation as scaling so single-finger drags cannot pan while it runs.
                isScaling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScaling = false;
                needPlayAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScaling = false;
                needPlayAnimation = false;
            }
        });
    }

    public void setOnTransXYChangeListener(OnTransXYChangeListener listener) {
        onTransXYChangeListener = listener;
    }

    /**
     * Receives the old and new translation together with the scale in effect when the change was
     * made.
     */
    public interface OnTransXYChangeListener {
        void onTransXYChange(float oldTranX, float oldTranY, float newTranX, float newTranY, float scale);
    }
}
