/*
 * Draws a microphone level meter: a centered outline bitmap, or a disabled bitmap when the mic is
 * off, with the lower part of a "full" bitmap drawn over it so that the filled area rises with the
 * sound level. The three bitmaps are static, so the first instance decodes them and every later
 * instance reuses them. updateSoundLevel stores the level capped at 50, makes the view visible and
 * requests a redraw, and onDraw paints the background first and the fill second. After
 * setShow(false) both updates and drawing do nothing until setShow(true).
 */
package com.zego.videoconference.business.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zego.videoconference.R;

public class MicrophoneWaveView extends View {

    private static final boolean DEBUG = false;

    /**
     * Level that fills the meter to its highest point; larger levels are capped to it.
     */
    private static final int MAX_SOUND_LEVEL = 50;

    private static Bitmap micBitmapFull;
    private static Bitmap micBitmapEmpty;
    private static Bitmap micBitmapDisable;

    private Rect fullSrc;
    private Rect fullDst;
    private Rect emptyDst;
    private boolean micEnable = true;
    private boolean show = true;

    private float mSoundLevel;
    private float mThreshHold;
    private int top;
    private int bottom;
    private int left;
    private int right;
    private int endTop;
    /**
     * Crop start as a fraction of the full bitmap's height: 0.15 at the maximum level and 0.65 at
     * level 0, so the fill covers between 85% and 35% of the icon.
     */
    float maxTop = 0.15f;
    float minTop = 0.65f;


    public MicrophoneWaveView(Context context) {
        this(context, null);
    }

    public MicrophoneWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicrophoneWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Decoded only while the static field is still null, so later instances skip decoding.
        if (micBitmapFull == null) {
            micBitmapFull = BitmapFactory.decodeResource(getResources(), R.drawable.soundwave_full2);
        }

        if (micBitmapEmpty == null) {
            micBitmapEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.soundwave2);
        }

        if (micBitmapDisable == null) {
            micBitmapDisable = BitmapFactory.decodeResource(getResources(), R.drawable.soundwave_close2);
        }

        emptyDst = new Rect();
        fullSrc = new Rect();
        fullDst = new Rect();
    }

    public void updateSoundLevel(float soundLevel) {
        updateSoundLevel(soundLevel, 0);
    }

    public void updateSoundLevel(float soundLevel, float threshHold) {
        if (!show)
            return;
        mSoundLevel = soundLevel;
        mThreshHold = threshHold;
        // Caps the stored level so that the crop computed in drawForegroundBmp never starts above
        // maxTop.
        mSoundLevel = Math.min(soundLevel, MAX_SOUND_LEVEL);
        // Each update makes the view visible again, even if it was hidden by something other than
        // setShow.
        setVisibility(VISIBLE);
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!show)
            return;

        drawBackgroundBmp(canvas);

        drawForegroundBmp(canvas);

    }

    public void setShow(boolean show) {
        this.show = show;
        // Hiding also clears any background resource; showing again only clears the background and
        // waits for the next updateSoundLevel to make the view visible.
        if (!show) {
            setVisibility(GONE);
            setBackgroundResource(0);
        } else {
            setBackgroundResource(0);
        }
    }

    /**
     * Only chooses the background bitmap for the next draw; nothing here requests a redraw.
     */
    public void setMicEnable(boolean micEnable) {
        this.micEnable = micEnable;
    }

    private void drawForegroundBmp(Canvas canvas) {

        // With a full bitmap 100 px tall: level 50 gives 15, level 25 gives 15 + 50 * 25 / 50 =
        // 40, and level 0 gives 65. Rows from endTop to the bottom are drawn, so a louder level
        // shows a taller fill.
        endTop = (int) (maxTop * micBitmapFull.getHeight() + (minTop - maxTop) * micBitmapFull.getHeight() * (MAX_SOUND_LEVEL - mSoundLevel) / (float) MAX_SOUND_LEVEL);

        fullSrc.set(0, endTop, micBitmapFull.getWidth(), micBitmapFull.getHeight());

        left = (getWidth() - micBitmapFull.getWidth()) / 2;
        // Offsets the destination by endTop from the top of a centered full bitmap, so the cropped
        // strip sits where it would be in the whole image, over the outline.
        top = getHeight() / 2 - micBitmapFull.getHeight() / 2 + (endTop);
        right = left + micBitmapFull.getWidth();
        bottom = (getHeight() / 2 + micBitmapFull.getHeight() / 2);
        fullDst.set(left, top, right, bottom);

        canvas.drawBitmap(micBitmapFull, fullSrc, fullDst, null);
    }

    /**
     * Centers the background at its own size; it is drawn before the fill so that the fill covers
     * it.
     */
    private void drawBackgroundBmp(Canvas canvas) {
        left = (getWidth() - micBitmapEmpty.getWidth()) / 2;
        top = (getHeight() - micBitmapEmpty.getHeight()) / 2;
        right = left + micBitmapEmpty.getWidth();
        bottom = top + micBitmapEmpty.getHeight();
        emptyDst.set(left, top, right, bottom);
        // Only the background changes with micEnable; the fill is drawn in both cases.
        if (micEnable)
            canvas.drawBitmap(micBitmapEmpty, null, emptyDst, null);
        else
            canvas.drawBitmap(micBitmapDisable, null, emptyDst, null);
    }

}
