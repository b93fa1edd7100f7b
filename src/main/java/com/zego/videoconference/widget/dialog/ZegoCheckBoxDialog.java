/*
 * Modal confirm dialog with a title, a message, one checkbox and two colored buttons. newInstance
 * stores the texts and the starting check state in the fragment arguments. createView reads them
 * back and paints rounded button backgrounds. Each button dismisses before notifying the optional
 * listener, and confirm passes the current check state. Back press and outside touches do not
 * close it, so the buttons are the only way out.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class ZegoCheckBoxDialog extends ZegoBaseDialogFragment {

    private static final String TAG = "ZegoCheckBoxDialog";

    private TextView mTitle;
    private TextView mContent;
    private CheckBox mCheckItem;
    private TextView mLeft;
    private TextView mRight;
    /**
     * Optional. When it is null, the buttons still dismiss the dialog.
     */
    private DialogClickListener mDialogClickListener;

    //默认颜色
    private static final int default_left_btn_color = Color.parseColor("#666666");
    /**
     * Parsed once when the class loads and used as the starting fills for the two buttons.
     */
    private static final int default_right_btn_color = Color.parseColor("#1a7bff");

    /**
     * Applied in createView as the solid fills of the left and right buttons.
     */
    private int leftBgColor = default_left_btn_color;
    private int rightBgColor = default_right_btn_color;

    //按钮圆角
    private int radiusDp = 4;

    /**
     * Callbacks fired after the dialog has already been dismissed.
     */
    public interface DialogClickListener {

        /**
         * 点击右侧按钮回调
         *
         * @param isCheck 是否勾选
         */
        void onConfirm(boolean isCheck);

        void onCancel();
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    /**
     * Starts with the checkbox unchecked.
     */
    public static ZegoCheckBoxDialog newInstance(String title, String content, String rightContent) {

        return newInstance(title, content, rightContent, false);
    }

    /**
     * Values go into the arguments bundle so they are still there when the fragment is re-created.
     * rightContent becomes the checkbox label.
     */
    public static ZegoCheckBoxDialog newInstance(String title, String content, String rightContent, boolean isCheck) {
        ZegoCheckBoxDialog zegoCheckBoxDialog = new ZegoCheckBoxDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("check_item", rightContent);
        bundle.putBoolean("isChecked", isCheck);
        zegoCheckBoxDialog.setArguments(bundle);
        return zegoCheckBoxDialog;
    }


    /**
     * Must be called after createView has assigned mCheckItem; before that the field is null.
     */
    public void setCheck(boolean isCheck) {

        mCheckItem.setChecked(isCheck);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parentView) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_zego_check_box, null);
        mTitle = root.findViewById(R.id.title);
        mContent = root.findViewById(R.id.content);
        mCheckItem = root.findViewById(R.id.check_item);
        mLeft = root.findViewById(R.id.left_btn);
        mRight = root.findViewById(R.id.right_btn);


        Bundle bundle = getArguments();
        // Without arguments the views keep their layout defaults.
        if (bundle != null) {
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            String rightContent = bundle.getString("check_item");
            boolean isChecked = bundle.getBoolean("isChecked");

            mTitle.setText(title);
            mContent.setText(content);
            mCheckItem.setText(rightContent);
            mCheckItem.setChecked(isChecked);
        }


        GradientDrawable leftDrawable = new GradientDrawable();
        leftDrawable.setColor(leftBgColor);
        // The 4 dp radius is converted to pixels, so the corners look the same on any screen
        // density.
        leftDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(getContext(), radiusDp));
        mLeft.setBackground(leftDrawable);
        // Both buttons are forced visible whatever the layout declares.
        mLeft.setVisibility(View.VISIBLE);

        GradientDrawable rightDrawable = new GradientDrawable();
        rightDrawable.setColor(rightBgColor);
        rightDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(getContext(), radiusDp));
        mRight.setBackground(rightDrawable);
        mRight.setVisibility(View.VISIBLE);

        mLeft.setOnClickListener((view) -> {
            onCancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mRight.setOnClickListener((view) -> {
            onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        return root;
    }

    /**
     * Dismisses first, then reports the checkbox state as it is at click time.
     */
    private void onConfirm() {
        dismiss();
        if (mDialogClickListener != null) {
            mDialogClickListener.onConfirm(mCheckItem.isChecked());
        }

    }

    private void onCancel() {
        dismiss();
        if (mDialogClickListener != null) {
            mDialogClickListener.onCancel();
        }
    }

    /**
     * With both flags false, back presses and outside taps are ignored.
     */
    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }


}
