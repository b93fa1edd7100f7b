/*
 * Static helper that shows a bottom sheet of actions for one conference (delete, add to calendar,
 * cancel) and forwards the choice to a Listener. The delete row appears only when the conference
 * allows modification. The calendar action first asks the listener to sync and reports the click
 * only when that sync returns true. Window setup matches the other bottom sheet: bottom gravity,
 * full width, light background and slight dimming.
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

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.bean.ConferenceListBean;

public final class ConferenceMoreDialog {

    private static final String TAG = "BottomDialog2";

    private static final long WEEK_MILLIS = 7 * 24 * 3600 * 1000;

    private ConferenceMoreDialog() {
    }

    /**
     * conferenceItem must be non-null because canModify is read while building; a null listener
     * makes every action only close the sheet.
     */
    public static void showDialog(Context context, ConferenceListBean conferenceItem, Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate
                (R.layout.conference_more_dialog_layout, null);

        builder.setView(view);

        // Back press or an outside touch counts as cancel.
        builder.setOnCancelListener(dialog -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

        final AlertDialog dialog = builder.create();

        TextView deleteItem = view.findViewById(R.id.delete);
        TextView add2CalendarItem = view.findViewById(R.id.add_to_calendar);
        TextView cancelTv = view.findViewById(R.id.cancel);

        // Hidden with GONE, so a conference that cannot be modified shows no delete row at all.
        deleteItem.setVisibility(conferenceItem.canModify() ? View.VISIBLE : View.GONE);
        deleteItem.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onDeleteItemClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        add2CalendarItem.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                // Sync runs with the caller's context after dismissal; if it returns false,
                // onAdd2CalendarItemClick is skipped and only the dismissal happens.
                if (listener.syncToCalendarCallback(conferenceItem,context)) {
                    listener.onAdd2CalendarItemClick();
                }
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

        // Applied after create and before show, as in BottomDialog.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f5f5f5")));

        // 去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 将dialog背景变暗
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the content behind the sheet to 15 percent.
        params.dimAmount = 0.15f;
        window.setAttributes(params);

        dialog.show();
    }

    public interface Listener {

        // 添加到日历
        void onAdd2CalendarItemClick();

        /**
         * Handed the conference and the dialog's context; its boolean result decides whether
         * onAdd2CalendarItemClick is called afterwards.
         */
        boolean syncToCalendarCallback(ConferenceListBean conferenceListBean,Context context);

        // 删除的点击事件
        void onDeleteItemClick();

        // 取消的点击事件
        void onCancel();

    }


}
