/*
 * A privacy consent dialog that builds its message from a format string holding a terms text and a
 * privacy text. Each of those two texts becomes a clickable, non-underlined, colored span. All
 * four clicks (two links, two buttons) go to one optional DialogClickListener, and every click
 * checks it for null. The buttons dismiss the dialog before notifying the listener, while the link
 * clicks leave it open. The size is fixed at 310 dp wide with wrapped height, and both cancel
 * hooks return false.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class ZegoPrivacyAlertDialog extends ZegoBaseDialogFragment {

    DialogClickListener dialogClickListener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates against the container without attaching to it. The views are wired in
        // onViewCreated, which gets this returned view.
        View view = inflater.inflate(R.layout.alert_dialog_privacy_layout, container, false);
        return view;
    }

    public static ZegoPrivacyAlertDialog newInstance() {
        ZegoPrivacyAlertDialog dialog = new ZegoPrivacyAlertDialog();
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.dialog_account_title);
        TextView message = view.findViewById(R.id.dialog_account_message);
        TextView right = view.findViewById(R.id.dialog_account_right);
        TextView left = view.findViewById(R.id.dialog_account_left);

        String contentTerms = getString(R.string.privacy_dialog_content_terms);
        String contentPrivacy = getString(R.string.privacy_dialog_content_privacy);

        // The terms and privacy texts are inserted into the format string. Their positions are
        // found afterwards by searching the formatted result.
        String content = getString(R.string.privacy_dialog_content, contentTerms, contentPrivacy);
        String clickTitle = getString(R.string.privacy_dialog_title);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        // indexOf finds the first match. For example, content "Read Terms and Privacy" with terms
        // "Terms" gives start 5 and end 10. The format string must contain both texts: a missing
        // one gives -1, and setSpan throws on a negative start.
        int startTermsIndex = content.indexOf(contentTerms);
        int endTermsIndex = startTermsIndex + contentTerms.length();

        int startPrivacyIndex = content.indexOf(contentPrivacy);
        int endPrivacyIndex = startPrivacyIndex + contentPrivacy.length();

        // 显示用户条款
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (dialogClickListener != null) {
                    dialogClickListener.onTermsClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the paint's link color and turns off the underline. The ForegroundColorSpan
                // added below also covers this range.
                ds.setColor(ds.linkColor);
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, startTermsIndex, endTermsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // 显示隐私政策
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (dialogClickListener != null) {
                    dialogClickListener.onPrivacyClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, startPrivacyIndex, endPrivacyIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // 设置条款和隐私政策的文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.blue_text));
        spannableStringBuilder.setSpan(foregroundColorSpan, startTermsIndex, endTermsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), startPrivacyIndex, endPrivacyIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        title.setText(clickTitle);
        // Without LinkMovementMethod, taps on the message would not reach the ClickableSpan
        // onClick methods.
        message.setMovementMethod(new LinkMovementMethod());
        message.setText(spannableStringBuilder);

        // Dismisses before the callback, so the listener runs after the dialog is gone.
        left.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onLeftClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        right.setOnClickListener(v -> {
            dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onRightClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    protected Point getDialogSize() {
        // Returned to the base class as the width (310 dp in pixels) and the height
        // (WRAP_CONTENT).
        return new Point(ZegoAndroidUtils.dp2px(getContext(), 310), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns "ZegoPrivacyAlertDialog", a fixed tag for showing or finding this dialog.
     */
    public static String getFragmentTag() {
        return ZegoPrivacyAlertDialog.class.getSimpleName();
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * One listener for both buttons and both inline links.
     */
    public interface DialogClickListener {
        void onLeftClick();

        void onRightClick();

        void onTermsClick();

        void onPrivacyClick();
    }


}
