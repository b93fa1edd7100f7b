/*
 * Base activity that shows a one-line banner in a tips view supplied by subclasses and hides it on
 * the main thread after 2.5 seconds. Tips and warnings differ only in the view's selected state,
 * which the layout can style differently. Each new message cancels the pending hide, so the
 * countdown restarts from the latest message.
 */
package com.zego.videoconference.business.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.manager.person.OrgChangeCallback;

/**
 * 所有activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements OrgChangeCallback {
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds a banner stays visible; each show call restarts this countdown.
     */
    private static final int TOP_TIPS_DURATION = 2500;

    /**
     * Assigned by subclasses; while it is null, the single-text show calls only reschedule the
     * hide.
     */
    protected TextView tips;

    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            // The post can outlive the activity, so the view is left alone once it is finishing or
            // destroyed.
            if (!isDestroyed() && !isFinishing()) {
                if (tips != null) {
                    tips.setVisibility(View.GONE);
                }
            }
        }
    };

    public Handler getBaseHandler() {
        return handler;
    }

    public void showTopTips(int resId) {
        showTopTips(getString(resId));
    }

    public void showTopWarning(int resId) {
        showTopWarning(getString(resId));
    }

    /**
     * Joins both parts with Utils.specificEllipsis, measured against tips; unlike the other
     * overloads, nothing is scheduled when tips is null.
     */
    public void showTopTips(String leftText, String rightText) {
        if (tips != null) {
            String finalText = Utils.specificEllipsis(tips, leftText, rightText);
            showTopTips(finalText);
        }
    }

    public void showTopTips(String text) {
        if (tips != null) {
            tips.setText(text);
            tips.setSelected(false);
            tips.setVisibility(View.VISIBLE);
        }

        if (handler != null) {
            // Removing first leaves one pending hide, timed from the most recent call.
            handler.removeCallbacks(hideTipsRunnable);
            handler.postDelayed(hideTipsRunnable, TOP_TIPS_DURATION);
        }
    }

    public void showTopWarning(String text) {
        if (tips != null) {
            tips.setText(text);
            // Selected state marks a warning; showTopTips clears it again.
            tips.setSelected(true);
            tips.setVisibility(View.VISIBLE);
        }

        if (handler != null) {
            handler.removeCallbacks(hideTipsRunnable);
            handler.postDelayed(hideTipsRunnable, TOP_TIPS_DURATION);
        }
    }
}
