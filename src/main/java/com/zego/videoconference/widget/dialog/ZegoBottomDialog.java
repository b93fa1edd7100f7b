package com.zego.videoconference.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

/**
 * dialog from the bottom of the screen
 *
 */
public class ZegoBottomDialog extends ZegoBaseDialogFragment implements View.OnClickListener {

    /**
     * the title of dailog
     */
    protected TextView mTop;
    /**
     * the first line of options
     */
    protected TextView mLeft;
    /**
     * the second line of options
     */
    protected TextView mMiddle;
    /**
     * the third line of options
     */
    protected TextView mRight;
    /**
     * the cancel item
     */
    protected TextView mCancel;

    /**
     * the dialog click listener
     */
    protected DialogClickListener mDialogClickListener;


    /**
     * set the dialog click event
     *
     * @param dialogClickListener click event
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    /**
     * Create new instance zego bottom dialog.
     *
     * @param top   the top
     * @param names the names
     * @param res   the res
     * @return the zego bottom dialog
     */
    public static ZegoBottomDialog newInstance(String top, String[] names, int[] res) {
        ZegoBottomDialog dialog = new ZegoBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("top", top);
        bundle.putStringArray("names", names);
        bundle.putIntArray("icons", res);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * set the text color of top item
     *
     * @param color the color of the text
     */
    public void setTopTextColor(int color) {
        // mTop is only assigned in createView, so this must be called after the view exists.
        mTop.setTextColor(color);
    }

    /**
     * set selected state
     *
     * @param which the item
     * @param b     is selected
     */
    private void setSelected(int which, boolean b) {
        switch (which) {
            case 0:
                mLeft.setSelected(b);
            case 1:
                mMiddle.setSelected(b);
            case 2:
                mRight.setSelected(b);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_zego_bottom_dialog, container, false);
        mTop = viewGroup.findViewById(R.id.top);
        mLeft = viewGroup.findViewById(R.id.left);
        mMiddle = viewGroup.findViewById(R.id.middle);
        mRight = viewGroup.findViewById(R.id.right);
        mCancel = viewGroup.findViewById(R.id.cancel);

        mTop.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mMiddle.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mCancel.setOnClickListener(this);


        Bundle arguments = getArguments();
        if (arguments != null) {
            String top = arguments.getString("top");
            String[] names = arguments.getStringArray("names");
            // Whenever arguments are present, names must hold at least three entries, one for each
            // option row.
            arguments.getIntArray("icons");
            if (TextUtils.isEmpty(top)) {
                mTop.setVisibility(View.GONE);
            } else {
                mTop.setText(top);
                // A non-empty top line is always reset to the blue color, overriding any earlier
                // setTopTextColor call.
                mTop.setTextColor(getResources().getColor(R.color.conference_bottom_dialog_text_blue));
                mTop.setVisibility(View.VISIBLE);
            }
            mLeft.setText(names[0]);
            mMiddle.setText(names[1]);
            mRight.setText(names[2]);
        }

        return viewGroup;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are only tracked and the dialog stays open.
        if (mDialogClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            // Top and left dismiss before the callback. Middle, right and cancel run the callback
            // first and dismiss afterwards.
            case R.id.top:
                dismiss();
                mDialogClickListener.onTopClick();
                break;
            case R.id.left:
                dismiss();
                mDialogClickListener.onLeftClick();
                break;
            case R.id.middle:
                mDialogClickListener.onMiddleClick();
                dismiss();
                break;
            case R.id.right:
                mDialogClickListener.onRightClick();
                dismiss();
                break;
            case R.id.cancel:
                mDialogClickListener.onCancel();
                dismiss();
                break;
            default:
                dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected float backgroundDimAmount() {
        // A heavier dim than the base default of 0.15.
        return 0.75f;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

    @Override
    protected int getGravity() {
        // Anchored to the bottom edge, combined with the bottom dialog style.
        return Gravity.BOTTOM;
    }


    /**
     * The interface Dialog click listener.
     */
    public interface DialogClickListener {
        /**
         * On top click.
         */
        void onTopClick();

        /**
         * On left click.
         */
        void onLeftClick();

        /**
         * On middle click.
         */
        void onMiddleClick();

        /**
         * On right click.
         */
        void onRightClick();

        /**
         * On cancel.
         */
        void onCancel();
    }
}
