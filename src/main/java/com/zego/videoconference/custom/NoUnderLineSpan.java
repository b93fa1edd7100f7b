/*
 * URL span drawn in the paint's link color without an underline that forwards clicks to an
 * optional listener and reports each click to the analytics helper.
 */
package com.zego.videoconference.custom;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NoUnderLineSpan extends URLSpan {

    View.OnClickListener listener;

    public NoUnderLineSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
        paint.setColor(paint.linkColor);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * super.onClick is not called, so the span's URL is never opened here; only the listener, if
     * set, acts on the click.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
