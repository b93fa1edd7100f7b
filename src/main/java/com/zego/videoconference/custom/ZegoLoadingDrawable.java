/*
 * Draws a circular progress ring with a loading image centred inside it. Sizes are set in dp in
 * the constructor, and those starting values are kept as defaults. setSize scales everything by
 * the ratio of the requested size to the default size. draw lets the ring render first and then
 * places the image over its centre, and the intrinsic size follows the current radius and stroke.
 */
package com.zego.videoconference.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 加载中视图
 */
public class ZegoLoadingDrawable extends CircularProgressDrawable {

    //custom loading view
    private Drawable centerDrawable;

    /**
     * Half of the image's intrinsic width, used as the distance from the centre to each side when
     * the image is positioned.
     */
    private int centerDrawableWidth;

    private int centerDrawableHeight;

    private int strokeWidth;

    private int mRadius;

    /**
     * Overall diameter at the default scale. It is the denominator for every later setSize call.
     */
    private final int mDEFAUT_size;

    private final int mDEFAULT_centerdrawable_width;

    private final int mDEFAULT_centerdrawable_height;

    private final int mDEFAULT_radius;

    private final int mDEFAULT_stroke_width;


    public ZegoLoadingDrawable(Context context) {
        super(context);
        centerDrawable = ContextCompat.getDrawable(context, R.drawable.zego_loading);
        // The extents are halved here so draw can add and subtract them from the bounds centre.
        centerDrawableWidth = centerDrawable.getIntrinsicWidth() / 2;
        centerDrawableHeight = centerDrawable.getIntrinsicHeight() / 2;
        mRadius = ZegoAndroidUtils.dp2px(context, 18.5f);
        strokeWidth = ZegoAndroidUtils.dp2px(context, 1.5f);

        setColorSchemeColors(Color.parseColor("#cc2953ff"));
        setStrokeWidth(strokeWidth);
        setCenterRadius(mRadius);
        setStrokeCap(Paint.Cap.ROUND);

        mDEFAULT_centerdrawable_width = centerDrawableWidth;
        mDEFAULT_centerdrawable_height = centerDrawableHeight;
        mDEFAULT_radius = mRadius;
        mDEFAULT_stroke_width = strokeWidth;
        // If the radius came out at 37 px and the stroke at 3 px, this would be (37 + 3) * 2 = 80.
        mDEFAUT_size = (mDEFAULT_radius + mDEFAULT_stroke_width) * 2;

    }

    @Override
    public void draw(Canvas v) {
        // The ring draws first, so the image drawn afterwards sits on top of it.
        super.draw(v);
        Rect rect = getBounds();
        int centerCircleX = (int) rect.exactCenterX();
        int centerCircleY = (int) rect.exactCenterY();
        centerDrawable.setBounds(centerCircleX - centerDrawableWidth,
                centerCircleY - centerDrawableHeight,
                centerCircleX + centerDrawableWidth,
                centerCircleY + centerDrawableHeight);
        centerDrawable.draw(v);
    }

    public void setSize(float size) {
        // With a default size of 80, setSize(40) gives a factor of 0.5, so a 37 px radius becomes
        // 18 px after the int cast truncates.
        float factor = size/mDEFAUT_size;
        mRadius = (int)(mDEFAULT_radius * factor);
        centerDrawableWidth = (int)(mDEFAULT_centerdrawable_width * factor);
        centerDrawableHeight = (int)(mDEFAULT_centerdrawable_height * factor);
        setStrokeWidth((strokeWidth = (int)(mDEFAULT_stroke_width * factor)));
        setCenterRadius(mRadius);
    }

    @Override
    public int getIntrinsicWidth(){
        // Uses the scaled radius and stroke, so the reported size follows setSize. In the 0.5
        // example this is (18 + 1) * 2 = 38.
        return (mRadius + strokeWidth) * 2;
    }

    @Override
    public int getIntrinsicHeight(){
        return (mRadius + strokeWidth) * 2;
    }

}
