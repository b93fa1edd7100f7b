package com.zego.videoconference.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Bar animation helper: slides a view in from, or out to, one edge.
 * The visibility changes at once (VISIBLE or GONE), so callers can read it right away; a
 * parent keeps drawing a child while its animation runs.
 */
public final class ZegoViewAnimationUtils {

    private static final long DURATION_MS = 250;

    private ZegoViewAnimationUtils() {
    }

    public static void startTopViewAnimation(View view, boolean show) {
        slide(view, show, 0f, -1f);
    }

    public static void startBottomViewAnimation(View view, boolean show) {
        slide(view, show, 0f, 1f);
    }

    public static void startLeftViewAnimation(View view, boolean show) {
        slide(view, show, -1f, 0f);
    }

    public static void startRightViewAnimation(View view, boolean show) {
        slide(view, show, 1f, 0f);
    }

    /** outX/outY: where the view sits when hidden, in multiples of its own size. */
    private static void slide(View view, boolean show, float outX, float outY) {
        if (view == null || (view.getVisibility() == View.VISIBLE) == show) {
            return;
        }
        TranslateAnimation animation = show
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, outX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, outY, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, outX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, outY);
        animation.setDuration(DURATION_MS);
        view.clearAnimation();
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.startAnimation(animation);
    }
}
