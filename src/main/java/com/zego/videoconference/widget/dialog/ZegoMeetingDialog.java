/*
 * A two-button alert dialog: newInstance stores the title and content in the fragment arguments,
 * and the setters store button visibility, colors, labels, width and listeners in fields.
 * createView reads all of these only while it builds the view, so they must be set before the
 * dialog is shown. The left button dismisses and reports cancel, the right button reports confirm,
 * and the close icon only dismisses. Both cancel hooks return false.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

public class ZegoMeetingDialog extends ZegoBaseDialogFragment {
    private final static String TAG = "ZegoMeetingDialog";
    /**
     * 点击右边按钮的回调监听器
     */
    private ConfirmListener mConfirmListener;
    private CancelListener mCancelListener;
    private CloseListener mCloseListener;
    /**
     * Receives both the confirm and the cancel clicks. It works alongside mConfirmListener, so one
     * confirm click can reach both.
     */
    private DialogClickListener mDialogClickListener;
    /**
     * Default button backgrounds, used until setLeftBgColor or setRightColor replaces them.
     */
    private final static int default_left_btn_color = Color.parseColor("#666666");
    private final static int default_right_btn_color = Color.parseColor("#1a7bff");
    /**
     * 关闭按钮
     */
    private ImageView mClose;
    private TextView mTitle;
    private TextView mContent;
    private TextView mLeft;
    private TextView mRight;
    /**
     * Read by initBtn when the view is built. By default the close icon is hidden and both buttons
     * are shown.
     */
    private boolean isCloseVisible = false;
    private boolean isLeftVisible = true;
    private boolean isRightVisible = true;
    private int leftBgColor = default_left_btn_color;
    private int rightBgColor = default_right_btn_color;
    /**
     * Corner radius in dp for both button backgrounds. initBtn converts it to pixels.
     */
    private int radiusDp = 4;

    /**
     * A null or empty label leaves the button text from the layout in place.
     */
    private String leftBtnString;
    private String rightBtnString;

    public void setConfirmListener(ConfirmListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    public void setDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    /**
     * createView reads the title and content back from the arguments under the keys "title" and
     * "content".
     */
    public static ZegoMeetingDialog newInstance(String title, String content) {
        ZegoMeetingDialog dialog = new ZegoMeetingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setLeftBgColor(@ColorInt int leftBgColor) {
        this.leftBgColor = leftBgColor;
    }

    /**
     * Sets the right button's background fill color, not its text color.
     */
    public void setRightColor(@ColorInt int rightBgColor) {
        this.rightBgColor = rightBgColor;
    }

    /**
     * 设置左边按钮是否显示，默认显示
     */
    public void setLeftBtnVisible(boolean visible) {
        this.isLeftVisible = visible;
    }

    /**
     * 设置右边按钮是否显示，默认显示
     */
    public void setRightBtnVisible(boolean visible) {
        this.isRightVisible = visible;
    }

    /**
     * 设置关闭按钮是否显示，默认不显示
     */
    public void setCloseVisible(boolean visible) {
        this.isCloseVisible = visible;
    }

    public void setLeftBtnString(String string) {
        this.leftBtnString = string;
    }

    public void setRightBtnString(String string) {
        this.rightBtnString = string;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.layout_zego_meeting_dialog, null);
        // 标题
        mTitle = view.findViewById(R.id.title);
        mContent = view.findViewById(R.id.content);
        mLeft = view.findViewById(R.id.left_btn);
        mRight = view.findViewById(R.id.right_btn);
        mClose = view.findViewById(R.id.close);
        // A dialog built without newInstance has no arguments, so the title and content keep the
        // layout's text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String content = bundle.getString("content");
            String title = bundle.getString("title");
            mTitle.setText(title);
            mContent.setText(content);
        }
        // When expandWidth was called before the view was built, both buttons get a fixed width of
        // 68 dp, converted to pixels.
        if (expanded) {
            int space = ZegoAndroidUtils.dp2px(getContext(), 68);
            ViewGroup.LayoutParams leftLL = mLeft.getLayoutParams();
            leftLL.width = space;
            ViewGroup.LayoutParams rightLL = mRight.getLayoutParams();
            rightLL.width = space;
            mLeft.setLayoutParams(leftLL);
            mRight.setLayoutParams(rightLL);
        }
        // Must run after the findViewById calls above, because it writes to mLeft, mRight and
        // mClose.
        initBtn();
        // 左右关闭点击逻辑
        mLeft.setOnClickListener(v -> {
            onCancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRight.setOnClickListener(v -> {
            onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mClose.setOnClickListener(v -> {
            onClose();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }


    /**
     * Only read in createView, so expandWidth must be called before the dialog is shown.
     */
    boolean expanded = false;

    public void expandWidth() {
        expanded = true;
    }

    /**
     * Each visible button gets a new GradientDrawable filled with its color and rounded by
     * radiusDp (4 dp by default). A hidden button is set to GONE, so it takes no layout space. A
     * label is replaced only when its string has content.
     */
    private void initBtn() {
        if (isLeftVisible) {
            GradientDrawable defaultBackground = new GradientDrawable();
            defaultBackground.setColor(leftBgColor);
            defaultBackground.setCornerRadius(ZegoAndroidUtils.dp2px(getContext(), radiusDp));
            mLeft.setBackground(defaultBackground);
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.GONE);
        }
        if (isRightVisible) {
            GradientDrawable defaultBackground = new GradientDrawable();
            defaultBackground.setColor(rightBgColor);
            defaultBackground.setCornerRadius(ZegoAndroidUtils.dp2px(getContext(), radiusDp));
            mRight.setBackground(defaultBackground);
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.GONE);
        }
        if (isCloseVisible) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
        if (ZegoJavaUtil.strHasContent(leftBtnString)) {
            mLeft.setText(leftBtnString);
        }
        if (ZegoJavaUtil.strHasContent(rightBtnString)) {
            mRight.setText(rightBtnString);
        }
    }

    /**
     * Returns the base style unchanged.
     */
    @Override
    protected int getDialogStyle() {
        return super.getDialogStyle();
    }

    /**
     * With a ConfirmListener set, the dialog is dismissed before that callback runs. With only a
     * DialogClickListener set, this method does not dismiss the dialog. With both set,
     * ConfirmListener is called first.
     */
    private void onConfirm() {
        if (mConfirmListener != null) {
            dismiss();
            mConfirmListener.onConfirm();
        }
        if (mDialogClickListener != null) {
            mDialogClickListener.onConfirm();
        }
    }

    /**
     * Always dismisses, then notifies the DialogClickListener if one is set.
     */
    private void onCancel() {
        dismiss();
        if (mDialogClickListener != null) {
            mDialogClickListener.onCancel();
        }
    }

    /**
     * Dismisses without calling any listener.
     */
    private void onClose() {
        dismiss();
    }

    /**
     * Returns false to the base class's cancelable setting. canceledOnTouchOutside below does the
     * same for touches outside the dialog.
     */
    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    public interface CloseListener {
        void onClose();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Single callback interface for both buttons, set through setDialogClickListener.
     */
    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }

}
