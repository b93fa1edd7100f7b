/*
 * Draws an image view as a disc. onDraw works the circle out from the padded content box, paints
 * the background colour into it unless that colour is transparent, and then lets
 * AppCompatImageView draw the drawable through a clip path of the same circle.
 * setCircleBackgroundColor keeps the field and the paint in step and redraws.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image view: the image clipped to a circle over a filled circle of the background color.
 * The background color is set by setCircleBackgroundColor (transparent by default).
 * The circle is the largest one centred in the padded content area.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mCircleBackgroundColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mCircleBackgroundColor);
    }

    public void setCircleBackgroundColor(int color) {
        // An unchanged colour returns before invalidate, so setting the same colour causes no
        // redraw.
        if (color == mCircleBackgroundColor) {
            return;
        }
        mCircleBackgroundColor = color;
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // When padding uses up the whole width or height, neither the background nor the image is
        // drawn, and a zero or negative radius is never used.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // Example: a 100x60 content box with 10 px left and top padding gives radius 30 and centre
        // (60, 40).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        if (mCircleBackgroundColor != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        }
        if (getDrawable() == null) {
            return;
        }
        // The path object is reused, so it is reset first; otherwise a circle from an earlier size
        // would stay in the clip.
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring to this count keeps the clip limited to super.onDraw.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
