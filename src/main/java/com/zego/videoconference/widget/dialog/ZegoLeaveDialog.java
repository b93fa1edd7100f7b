/*
 * Bottom sheet asking the user to leave the conference, with one or two actions. newInstance
 * records whether the second action is shown, and createView switches the title, the second choice
 * and its divider on that flag. All clicks go through one onClick. With no listener any button
 * just dismisses. With a listener, the two choices call it and leave dismissing to it, while
 * cancel dismisses.
 */
package com.zego.videoconference.widget.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;

public class ZegoLeaveDialog extends ZegoBaseDialogFragment implements View.OnClickListener{


    private static final String TAG = "ZegoLeaveDialog";
    /**
     * Argument key for the flag that shows or hides the second choice.
     */
    private static final String END_ITEM_VISIBLE = "end_item_visible";

    protected TextView title;
    protected TextView firstChoice;
    protected TextView secondChoice;
    protected TextView cancel;

    protected Listener dialogClickListener;



    public interface Listener {

        void onFirstItemClick();
        void onSecondItemClick();

    }

    public void setDialogClickListener(Listener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * When true, the second choice and its divider are shown under the end title. When false, both
     * are hidden and the exit tip becomes the title.
     */
    public static ZegoLeaveDialog newInstance(boolean showEndItem) {
        ZegoLeaveDialog dialog = new ZegoLeaveDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(END_ITEM_VISIBLE, showEndItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parentView) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_zego_leave_dialog, parentView, false);
        title = root.findViewById(R.id.title);
        firstChoice = root.findViewById(R.id.first_choice);
        secondChoice = root.findViewById(R.id.second_choice);
        cancel = root.findViewById(R.id.cancel);

        firstChoice.setOnClickListener(this);
        secondChoice.setOnClickListener(this);
        cancel.setOnClickListener(this);

        Bundle bundle = getArguments();
        // With no arguments neither branch runs, so the title and second choice keep their layout
        // state.
        if (bundle != null) {
            boolean visible = bundle.getBoolean(END_ITEM_VISIBLE);
            View verticalLine = root.findViewById(R.id.second_choice_divider);
            if(visible){
                title.setText(R.string.end_of_conference);
                secondChoice.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
            }else {
                title.setText(R.string.exit_conference_alert_tips);
                // GONE also frees the space, so the remaining choice takes the row.
                secondChoice.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
            }
        }

        return root;
    }

    @Override
    public void onClick(View v) {

        // Without a listener every button only closes the dialog, and the click is still tracked.
        if(dialogClickListener == null){
            Logger.w(TAG, "onClick() ");
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {

            // The choice cases do not dismiss; the listener has to close the dialog if needed.
            case R.id.first_choice:
                dialogClickListener.onFirstItemClick();
                break;
            case R.id.second_choice:
                dialogClickListener.onSecondItemClick();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the same bottom placement, dim and style as the share sheet.
     */
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float backgroundDimAmount() {
        return 0.75f;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

}
