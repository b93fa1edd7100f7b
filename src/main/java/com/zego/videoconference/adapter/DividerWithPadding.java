/*
 * Item decoration that reserves one pixel under every row of a RecyclerView and paints a
 * horizontal line in that gap. The line starts 16 dp in from the list's left padding and runs to
 * its right padding edge. The theme's listDivider drawable is drawn first, then a rectangle with a
 * default Paint over the same bounds.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class DividerWithPadding extends RecyclerView.ItemDecoration {
    private static final String TAG = "RecycleViewDivider";
    /**
     * Asks the context's theme for its standard list divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    private Paint mPaint;
    /**
     * Height in pixels of both the reserved gap and the drawn line; the two must match or the line
     * overlaps the row or leaves a gap.
     */
    private int mDividerHeight = 1;
    private int mLeftPadding;

    public DividerWithPadding(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // Left inset of the line so it does not reach the left edge.
        mLeftPadding = ZegoAndroidUtils.dp2px(context, 16);
        mPaint = new Paint();
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites any offsets set before, leaving only the bottom gap.
        outRect.set(0, 0, 0, mDividerHeight);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin so the line sits in the gap from
            // getItemOffsets. Example: the list is 1080 px wide with no padding and 16 dp comes to
            // 48 px; a child ending at 300 with no margin gets a line from x 48 to 1080, y 300 to
            // 301.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left + mLeftPadding, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left + mLeftPadding, top, right, bottom, mPaint);
            }
        }
    }
}
