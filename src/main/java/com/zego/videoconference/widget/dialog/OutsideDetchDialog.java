package com.zego.videoconference.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Dialog base that detects touches outside its window.
 * Subclasses get onTouchOutside() before the usual Dialog handling (cancel when
 * canceled-on-touch-outside).
 */
public class OutsideDetchDialog extends Dialog {

    public OutsideDetchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called for a touch outside the dialog window.
     */
    protected void onTouchOutside() {
    }

    private boolean isOutOfBounds(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN || getWindow() == null) {
            return false;
        }
        View decorView = getWindow().getDecorView();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < -slop || y < -slop
                || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }
}
