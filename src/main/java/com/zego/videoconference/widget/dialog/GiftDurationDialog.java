/*
 * Shows a fixed-size modal with a title, a subtitle that embeds a duration in larger coloured
 * text, and a confirm button. newInstance packs the three strings into the arguments.
 * onViewCreated reads them back, formats the subtitle and styles the duration inside it. Back
 * presses and outside touches don't close the dialog; the confirm button does.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class GiftDurationDialog extends ZegoBaseDialogFragment {

    private int blueTextColor = Color.parseColor("#2953ff");

    @Override protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.gift_dialog, container, false);
    }

    /**
     * subtitleHint is a format string whose placeholder receives duration. For example, "You got
     * %s free" with "30 min" gives "You got 30 min free".
     */
    public static GiftDurationDialog newInstance(String title, String subtitleHint,
        String duration) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subtitleHint);
        args.putString("duration", duration);
        GiftDurationDialog fragment = new GiftDurationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);
        Button confirm = view.findViewById(R.id.confirm);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String titleText = arguments.getString("title");
            String subtitleHintText = arguments.getString("subtitle");
            String durationText = arguments.getString("duration");
            subtitleHintText = String.format(subtitleHintText, durationText);

            // The first occurrence of the duration text marks the styled range. In "You got 30 min
            // free", start is 8 and end is 8 + 6 = 14.
            int start = subtitleHintText.indexOf(durationText);
            int end = start + durationText.length();
            SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(subtitleHintText);
            // Passing true makes 18 a size in density-independent pixels, so the emphasis scales
            // with screen density.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(blueTextColor);
            // INCLUSIVE_INCLUSIVE also styles text that is later inserted at either edge of the
            // duration.
            spannableStringBuilder.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            title.setText(titleText);
            subtitle.setText(spannableStringBuilder);
        }

        confirm.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 270 by 350 dp, converted to pixels for the current screen.
     */
    @Override protected Point getDialogSize() {
        return new Point(ZegoAndroidUtils.dp2px(getContext(), 270.0F), ZegoAndroidUtils.dp2px(getContext(), 350.0F));
    }

    /**
     * Get the tag from fragment
     */
    public static String getFragmentTag() {
        return GiftDurationDialog.class.getSimpleName();
    }

    /**
     * Together with canceledOnTouchOutside, this keeps back presses and outside taps from closing
     * the dialog.
     */
    @Override protected boolean cancelable() {
        return false;
    }

    @Override protected boolean canceledOnTouchOutside() {
        return false;
    }
}
