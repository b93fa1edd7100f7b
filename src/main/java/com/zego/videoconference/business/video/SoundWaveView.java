/*
 * Draws a sound wave bitmap stretched to the course display width, with its height scaled by the
 * same ratio and centered vertically in the view. The bitmap is decoded once per instance, while
 * the size is worked out again on every draw.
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
import com.zego.zegosdk.utils.DisplayWindowUtils;

public class SoundWaveView extends View {
    private Bitmap waveBitmap;
    private int waveWidth;
    private int waveHeight;
    private Rect dstRect;
    private int dstWidth;
    private int dstHeight;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int parentWidth;
    private int viewHeight;
    private float ratio;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sound_wave);
        waveWidth = waveBitmap.getWidth();
        waveHeight = waveBitmap.getHeight();
        dstRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width comes from DisplayWindowUtils, not from this view, so the wave spans the
        // course display even if the view is narrower or wider.
        parentWidth = (int) DisplayWindowUtils.getCourseDisplayWidth();
        viewHeight = getHeight();
        // Keeps the aspect ratio: a 200 x 40 bitmap drawn 1000 px wide gives a ratio of 5 and a
        // height of 200.
        ratio = ((float) parentWidth) / waveWidth;
        dstWidth = parentWidth;
        dstHeight = (int) (waveHeight * ratio);
        left = 0;
        // Centers the scaled wave vertically: in a 300 px tall view a 200 px wave runs from 50 to
        // 250, and a wave taller than the view spills above and below it.
        top = (viewHeight - dstHeight) / 2;
        right = parentWidth;
        bottom = (viewHeight + dstHeight) / 2;
        dstRect.set(left, top, right, bottom);
        canvas.drawBitmap(waveBitmap, null, dstRect, null);
    }
}
