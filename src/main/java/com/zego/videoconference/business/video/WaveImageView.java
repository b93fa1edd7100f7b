/*
 * Shows a sound-level meter: a background drawable for the idle or disabled state, with part of a
 * "full" bitmap drawn over it in proportion to the current level. The three bitmaps are decoded
 * once in the constructor, and setWaveEnable picks the background. updateSoundLevel stores the
 * level and threshold and requests a redraw. onDraw then draws the bottom slice of the full bitmap
 * only when the meter is enabled and the level has reached the threshold.
 */
package com.zego.videoconference.business.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zego.videoconference.R;

public class WaveImageView extends View {

    /**
     * Level that maps to the tallest slice; updateSoundLevel caps incoming levels at this value.
     */
    private static final int MAX_SOUND_LEVEL = 50;
    private float mWaveLevel;
    private float mThreshHold;
    private boolean waveEnable = true;

    private int mFullResId = R.drawable.soundwave_full2;
    private int mEmptyResId = R.drawable.soundwave2;
    private int mDisableResId = R.drawable.soundwave_disable2;

    private Bitmap waveBitmapFull;
    private Bitmap waveBitmapEmpty;
    private Bitmap waveBitmapDisable;

    private Rect fullSrc;
    private Rect fullDst;

    // drawing from top to bottom
    private float mTop = 34;    // maximum of freq wave
    private float mBottom = 14; // minimum of freq wave

    public WaveImageView(Context context) {
        this(context, null);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (null != attrs) {
            // Attributes are read by index into the WaveImageView styleable, and each falls back
            // to the field default when absent.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveImageView);
            mTop = typedArray.getDimension(4, 34);
            mBottom = typedArray.getDimension(0, 14);
            mFullResId = typedArray.getResourceId(3, R.drawable.soundwave_full2);
            mEmptyResId = typedArray.getResourceId(2, R.drawable.soundwave2);
            mDisableResId = typedArray.getResourceId(1, R.drawable.soundwave_disable2);

            typedArray.recycle();
        }
        if (waveBitmapFull == null) {
            waveBitmapFull = BitmapFactory.decodeResource(getResources(), mFullResId);
        }

        if (waveBitmapEmpty == null) {
            waveBitmapEmpty = BitmapFactory.decodeResource(getResources(), mEmptyResId);
        }

        if (waveBitmapDisable == null) {
            waveBitmapDisable = BitmapFactory.decodeResource(getResources(), mDisableResId);
        }

        fullSrc = new Rect();
        fullDst = new Rect();

        // The background is applied here so the view shows the idle drawable before any level
        // arrives.
        setWaveEnable(waveEnable);
    }

    public void setWaveEnable(boolean enable) {
        this.waveEnable = enable;
        if (waveEnable) {
            setBackground(getResources().getDrawable(mEmptyResId));
        } else {
            setBackground(getResources().getDrawable(mDisableResId));
        }
    }

    /**
     * @param waveLevel clamped to 50
     */
    public void updateSoundLevel(float waveLevel) {
        // A threshold of 0 means any non-negative level is drawn.
        updateSoundLevel(waveLevel, 0);
    }

    /**
     * @param waveLevel  clamped to 50
     * @param threshHold the threshold to decide whether need to draw
     */
    public void updateSoundLevel(float waveLevel, float threshHold) {
        mWaveLevel = waveLevel;
        mThreshHold = threshHold;
        // Only the upper bound is capped: 80 becomes 50, while a negative level passes through
        // unchanged.
        mWaveLevel = Math.min(waveLevel, 50);
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Below the threshold, or when disabled, only the background remains visible.
        if (waveEnable && mWaveLevel >= mThreshHold) {
            drawForegroundBmp(canvas);
        }
    }

    /**
     * Scratch values rewritten on every draw and not read anywhere else.
     */
    private float ratio;
    private float delta;
    private int waveTop;
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Worked example with the defaults at level 25: ratio is 0.5, delta is (34-14)*0.5 = 10, and
     * waveTop is height-24. The bottom 24 rows of the full bitmap are drawn, compared with 14 rows
     * at level 0 and 34 rows at level 50.
     */
    private void drawForegroundBmp(Canvas canvas) {
        ratio = mWaveLevel / MAX_SOUND_LEVEL;
        delta = (mTop - mBottom) * ratio;
        waveTop = (int) (waveBitmapFull.getHeight() - mBottom - delta);
        fullSrc.set(0, waveTop, waveBitmapFull.getWidth(), waveBitmapFull.getHeight());
        left = (getWidth() - waveBitmapFull.getWidth()) / 2;
        // Offsetting by waveTop lines the slice up with the same rows of the bitmap as if it were
        // drawn whole and centered, so it grows upward from a fixed bottom edge.
        top = (getHeight() - waveBitmapFull.getHeight()) / 2 + waveTop;
        right = left + waveBitmapFull.getWidth();
        bottom = (getHeight() + waveBitmapFull.getHeight()) / 2;
        fullDst.set(left, top, right, bottom);
        canvas.drawBitmap(waveBitmapFull, fullSrc, fullDst, null);
    }
}
