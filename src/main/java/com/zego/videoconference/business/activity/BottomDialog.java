/*
 * Static helper that builds and shows a full-width choice sheet anchored to the bottom, with a
 * title, two coloured options and a cancel row. Each way of closing the sheet dismisses the
 * dialog, then calls the matching Listener method if a listener was given. Option clicks are also
 * passed to analytics click tracking after the listener runs.
 */
package com.zego.videoconference.business.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

public final class BottomDialog {

    private BottomDialog() {}

    /**
     * listener may be null, in which case every action only closes the sheet; color is applied to
     * the two option texts only, not to the title or cancel row.
     */
    public static void showDialog(Context context, String title, String firstItem, String secondItem,
                                  @ColorInt int color, Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_layout, null);

        builder.setView(view);

        // Runs on back press or an outside touch, which are reported as onCancel, the same as the
        // cancel row.
        builder.setOnCancelListener(dialog -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

        // Created before the rows are wired so each click lambda can dismiss this instance.
        final AlertDialog dialog = builder.create();

        TextView titleTv = view.findViewById(R.id.title);
        TextView firstItemTv = view.findViewById(R.id.first_choice);
        TextView secondItemTv = view.findViewById(R.id.second_choice);
        TextView cancelTv = view.findViewById(R.id.cancel);

        firstItemTv.setTextColor(color);
        secondItemTv.setTextColor(color);

        titleTv.setText(title);
        firstItemTv.setText(firstItem);
        secondItemTv.setText(secondItem);

        // Dismisses first, so the sheet is already closing when the listener runs.
        firstItemTv.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onFirstItemClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        secondItemTv.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSecondItemClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Styled after create, so the window exists, and before show, so the sheet first appears
        // at the bottom with its animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));

        // 去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Full screen width; height follows the inflated layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 将dialog背景变暗
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the content behind the sheet to 15 percent.
        params.dimAmount = 0.15f;
        window.setAttributes(params);

        dialog.show();
    }

    /**
     * Callbacks for the three outcomes; one of them runs for each way the user closes the sheet.
     */
    public interface Listener {

        // 第一项的点击事件
        void onFirstItemClick();

        // 第二项的点击事件
        void onSecondItemClick();

        // 取消的点击事件
        void onCancel();

    }

}
