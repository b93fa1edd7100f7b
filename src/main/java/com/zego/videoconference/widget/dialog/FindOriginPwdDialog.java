/*
 * Offers the current account's password-recovery routes, email and phone, as a bottom sheet and
 * forwards the chosen route to a ClickCallback. createView reads the signed-in account from
 * ZegoEntryManager. It shows each option only when the matching account field has content, so an
 * account with only a phone number sees just the phone row. onClick routes a tap to the callback
 * method for that row. Every tap, cancel included, closes the sheet.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/**
 * Find origin password dialog
 *
 */
public class FindOriginPwdDialog extends ZegoBaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "FindOriginPwdDialog";
    /**
     * Optional. With none set, email and phone taps still close the sheet.
     */
    private ClickCallback clickCallback;

    public static FindOriginPwdDialog newInstance() {
        Bundle bundle = new Bundle();
        FindOriginPwdDialog dialog = new FindOriginPwdDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Point getDialogSize() {
        return new Point(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static String getFragmentTag() {
        return FindOriginPwdDialog.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView = inflater.inflate(R.layout.layout_dialog_find_originpwd, container, false);
        rootView.findViewById(R.id.find_originpwd_cancel).setOnClickListener(this);

        // The account is read once, when the view is built. A change to the account while the
        // sheet is open does not change which rows show.
        AccountInfo accoutInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();

        View emailView = rootView.findViewById(R.id.find_originpwd_email);
        View phoneView = rootView.findViewById(R.id.find_originpwd_phone);
        phoneView.setOnClickListener(this);
        emailView.setOnClickListener(this);

        // GONE rather than INVISIBLE, so a hidden row takes no space and the other row moves up.
        emailView.setVisibility(ZegoJavaUtil.strHasContent(accoutInfo.getEmail()) ? View.VISIBLE : View.GONE);
        phoneView.setVisibility(ZegoJavaUtil.strHasContent(accoutInfo.getCellphone()) ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Cancel has no case here, so it only dismisses. The callback methods run before the
        // dismiss.
        switch (view.getId()) {
            case R.id.find_originpwd_email:
                if (clickCallback != null) {
                    clickCallback.onEmailClicked();
                }
                break;
            case R.id.find_originpwd_phone:
                if (clickCallback != null) {
                    clickCallback.onPhoneClicked();
                }
                break;
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface ClickCallback {

        /**
         * Email clicked
         */
        void onEmailClicked();

        /**
         * Phone clicked
         */
        void onPhoneClicked();
    }
}
