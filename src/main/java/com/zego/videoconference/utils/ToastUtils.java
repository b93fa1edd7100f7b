/*
 * Shows short centred toasts with a custom message layout, and forwards top-of-screen tips and
 * warnings to whichever activity is current. Overloads that take no Context use the static
 * appContext, so setAppContext must run before any of them. On API 25 and above every toast is a
 * new Toast; below that one shared Toast is reused. The top-tip and warning methods ask the
 * application for its current activity, and do nothing unless that activity is a BaseActivity.
 */
package com.zego.videoconference.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.BaseActivity;

public final class ToastUtils {

    /**
     * Used by every showCenterToast overload without a Context parameter; it stays null until
     * setAppContext is called.
     */
    private static Context appContext;

    private ToastUtils() {
    }

    /**
     * Only used below API 25, where a single Toast is created once and then reused for every
     * message.
     */
    private static Toast mCenterToast;

    /**
     * Returns a centred, short-duration toast that always carries a freshly inflated custom_toast
     * view. On API 25+ it builds a new Toast each call; below that it lazily creates the shared
     * mCenterToast and hands that back.
     */
    private static Toast getToast(Context context) {
        Toast toast;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            if (mCenterToast == null) {
                mCenterToast = new Toast(context.getApplicationContext());
                mCenterToast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast = mCenterToast;
        }

        // The view is inflated again even when the shared toast is reused, so the old message view
        // is always replaced. It uses the application context and no parent.
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.custom_toast, null);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }

    private static void showCenterToastInner(Context context, String msg) {
        Toast toast = getToast(context);
        // Relies on custom_toast holding a TextView with id tv_msg_toast; getToast has just set
        // that layout as the view.
        TextView textView = toast.getView().findViewById(R.id.tv_msg_toast);
        textView.setText(msg);
        toast.show();
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void showCenterToast(String msg) {
        showCenterToastInner(appContext, msg);
    }

    public static void showCenterToast(Context context, String msg) {
        showCenterToastInner(context, msg);
    }

    public static void showCenterToast(Context context, int resId) {
        String msg = context.getString(resId);
        showCenterToastInner(context, msg);
    }

    public static void showCenterToast(int resId) {
        String msg = appContext.getString(resId);
        showCenterToastInner(appContext, msg);
    }

    public static void showCenterToast(int resId, String format) {
        // The single format string is passed as the only argument that the resource's format
        // specifiers are filled with.
        String msg = appContext.getString(resId, format);
        showCenterToastInner(appContext, msg);
    }

    /**
     * Lookup of the current activity is repeated on every call, so the tip goes to whatever
     * activity is in front at that moment.
     */
    public static void showTopTips(String tips, String action) {
        Activity app =
                VideoConferenceApplication.getAppApplication().getCurrentActivity();
        if (app instanceof BaseActivity) {
            ((BaseActivity) app).showTopTips(tips, action);
        }
    }

    public static void showTopTips(String msg) {
        Activity app =
                VideoConferenceApplication.getAppApplication().getCurrentActivity();
        if (app instanceof BaseActivity) {
            ((BaseActivity) app).showTopTips(msg);
        }
    }

    /**
     * Formats the message with the current activity's resources before the type check, so app is
     * dereferenced even when it is not a BaseActivity.
     */
    public static void showTopTips(int resId, Object... format) {
        Activity app =
                VideoConferenceApplication.getAppApplication().getCurrentActivity();
        String msg = app.getString(resId, format);
        if (app instanceof BaseActivity) {
            ((BaseActivity) app).showTopTips(msg);
        }
    }

    public static void showTopTips(int resId) {
        Activity app =
                VideoConferenceApplication.getAppApplication().getCurrentActivity();
        if (app instanceof BaseActivity) {
            ((BaseActivity) app).showTopTips(resId);
        }
    }

    public static void showTopWarning(int resId) {
        Activity app =
                VideoConferenceApplication.getAppApplication().getCurrentActivity();
        if (app instanceof BaseActivity) {
            ((BaseActivity) app).showTopWarning(resId);
        }
    }

    public static void showTopWarning(String msg) {
        Activity app =
                VideoConferenceApplication.getAppApplication().getCurrentActivity();
        if (app instanceof BaseActivity) {
            ((BaseActivity) app).showTopWarning(msg);
        }
    }

}
