/*
 * Draws day bands for RecyclerView rows that the adapter reports with dayStart set. getItemOffsets
 * reserves decorTop, 32dp, above such a row. onDraw fills that gap with a green band, the row's
 * begin date as "MM dd EE" in red text, and the dropdown arrow just after the text. Both methods
 * read rows through DayConferenceListAdapter.getConferenceData, so a position for which it returns
 * null gets neither offset nor drawing. onDrawOver adds nothing to the base class.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class DayItemDecoration extends RecyclerView.ItemDecoration {
    Paint paint;
    DayConferenceListAdapter listAdapter;
    Paint textPaint;
    private static final String TAG = "DayItemDecoration";
    private Rect tempRect = new Rect();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM dd EE", Locale.getDefault());
    private int decorTop;
    private final Drawable arrow;

    public DayItemDecoration(DayConferenceListAdapter listAdapter, Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        this.listAdapter = listAdapter;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setTextSize(ZegoAndroidUtils.dp2px(context, 14));//字体大小
        textPaint.setColor(Color.RED);//字体颜色
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Height of the band, also used as the text's left inset.
        decorTop = ZegoAndroidUtils.dp2px(context, 32);
        arrow = ContextCompat.getDrawable(context, R.drawable.dayview_firstday_dropdown2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int adapterPosition = parent.getChildAdapterPosition(view);
        ConferenceListBean conferenceBean = listAdapter.getConferenceData(adapterPosition);
        if (conferenceBean != null) {
            outRect.set(0, conferenceBean.dayStart ? decorTop : 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        c.save();
        final int left;
        final int right;
        // With clipToPadding, the band spans the padded area and is clipped to it; otherwise it
        // spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, tempRect);

            ConferenceListBean conferenceBean = listAdapter.getConferenceData(parent.getChildAdapterPosition(child));
            // 非数据条目没有会议数据
            if (conferenceBean == null) {
                continue;
            }
            // top is read from the decorated bounds before tempRect is reused for text bounds
            // below. Adding translationY keeps the band aligned with rows that are animating.
            final int top = tempRect.top + Math.round(child.getTranslationY());
            final int bottom = conferenceBean.dayStart ? top + decorTop : top;

            if (conferenceBean.dayStart) {
                c.drawRect(left, top, right, bottom, paint);

                String text = simpleDateFormat.format(new Date(conferenceBean.getBeginTimestamp()));
                textPaint.getTextBounds(text, 0, text.length(), tempRect);
                // The baseline centres the text's measured height in the band. A band from 0 to 96
                // with text 40px tall gives a baseline of 68.
                c.drawText(text, left + decorTop, (top + bottom) / 2f + tempRect.height() / 2f, textPaint);

                int textRight = (int) (left + decorTop + tempRect.width());
                int l = textRight;
                int r = l + arrow.getIntrinsicWidth();
                // The arrow is centred in the band at its intrinsic size, starting where the text
                // ends.
                int t = (top + bottom) / 2 - arrow.getIntrinsicHeight() / 2;
                int b = t + arrow.getIntrinsicHeight();
                Logger.i(TAG, "onDraw,l: " + l + ",t: " + t + ",r: " + r + ",b: " + b);

                arrow.setBounds(l, t, r, b);
                arrow.draw(c);
            }
        }
        // Restores the canvas saved above, so the clip does not affect later drawing.
        c.restore();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }
}
