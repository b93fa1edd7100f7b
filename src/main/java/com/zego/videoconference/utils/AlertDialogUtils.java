/*
 * Builds two AndroidX AlertDialogs. showAccountErrorDialog creates and shows a blocking one-button
 * notice at once, which closes through its OK button. createProgressDialog lays out a spinner and
 * text in code and returns the dialog unshown. Neither method keeps a reference to what it builds,
 * so the caller must dismiss the progress dialog.
 */
package com.zego.videoconference.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * Alert-dialog helper: the account notice and the progress dialog.
 */
public final class AlertDialogUtils {

    private AlertDialogUtils() {
    }

    /** Shows a non-cancelable notice with one OK button; listener (may be null) gets the click. */
    public static void showAccountErrorDialog(Activity activity, String title, String content,
                                              DialogInterface.OnClickListener listener) {
        // The window of a finishing activity is going away, and showing a dialog on it can fail.
        // The call is skipped, so the listener never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /** A non-cancelable dialog with a spinner and the message; the caller shows it. */
    public static AlertDialog createProgressDialog(Context context, int messageResId) {
        // 20 dp in pixels serves as both the layout padding and the gap between spinner and text,
        // e.g. 60 px on a density-3 screen.
        int padding = ZegoAndroidUtils.dp2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView message = new TextView(context);
        message.setText(messageResId);
        // Wrap-content in both directions keeps the text at its natural size beside the spinner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        layout.addView(message, params);

        // Back presses and outside touches do not close it, so the code that shows it must dismiss
        // it.
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .create();
    }
}
