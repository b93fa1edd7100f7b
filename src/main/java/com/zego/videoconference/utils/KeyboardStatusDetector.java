package com.zego.videoconference.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Keyboard watcher: reports when the soft keyboard opens or closes.
 * It judges from how much of the activity's window the keyboard covers.
 */
public class KeyboardStatusDetector {

    /** Less than this share of the root height hidden counts as "no keyboard" (system bars). */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private KeyboardVisibilityListener visibilityListener;
    private boolean keyboardVisible = false;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    /** Watches the activity's content view; may be called off the main thread. */
    public KeyboardStatusDetector registerActivity(Activity activity) {
        final View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.post(() -> content.getViewTreeObserver().addOnGlobalLayoutListener(() -> check(content)));
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        visibilityListener = listener;
        return this;
    }

    private void check(View view) {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int rootHeight = view.getRootView().getHeight();
        boolean visibleNow = rootHeight - visible.height() > rootHeight * KEYBOARD_MIN_RATIO;
        // Only changes are reported, and the first report can only be "opened".
        if (visibleNow != keyboardVisible) {
            keyboardVisible = visibleNow;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visibleNow);
            }
        }
    }
}
