/*
 * Collects a meeting password in a fixed-size dialog and hands it to a JoinDialogCallback when OK
 * is tapped. onViewCreated finds the field and buttons and attaches a ZegoTextWatcher bound to the
 * OK button. onStart empties the field each time the dialog starts, and requestFocus raises the
 * keyboard on it. The close button dismisses the dialog, but OK leaves it open, so the caller
 * decides when to close it.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.custom.ZegoTextWatcher;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * The join room password input dialog
 *
 */
public class JoinConferencePasswordDialog extends ZegoBaseDialogFragment implements View.OnClickListener {

    private JoinDialogCallback joinDialogCallback;
    /**
     * Assigned in onViewCreated; onStart and requestFocus rely on it being set by then.
     */
    private EditText passwordEt;
    private Button okBtn;

    public static JoinConferencePasswordDialog newInstance() {
        Bundle bundle = new Bundle();
        JoinConferencePasswordDialog dialog = new JoinConferencePasswordDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without a parent, so the root layout parameters in the layout are not applied
        // here; the dialog's size comes from getDialogSize instead.
        return (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_join_room_password, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.enter_btn_close).setOnClickListener(this);
        passwordEt = view.findViewById(R.id.enter_et_password);
        okBtn = view.findViewById(R.id.enter_btn_ok);
        okBtn.setOnClickListener(this);
        passwordEt.addTextChangedListener(new ZegoTextWatcher(okBtn));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing here means a dialog that is shown again does not keep the previously typed
        // password.
        passwordEt.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_btn_close:
                dismiss();
                break;
            case R.id.enter_btn_ok:
                if (joinDialogCallback != null) {
                    // The text goes to the callback exactly as typed, possibly empty; nothing here
                    // trims or checks it.
                    joinDialogCallback.onOKClicked(passwordEt.getText().toString());
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected Point getDialogSize() {
        return new Point(ZegoAndroidUtils.dp2px(getContext(), 290.0F), ZegoAndroidUtils.dp2px(getContext(), 197.0F));
    }

    /**
     * Pull up the keyboard
     */
    public void requestFocus() {
        ZegoViewUtil.requestInputWindowDelayed(passwordEt);
    }

    public void setJoinDialogCallback(JoinDialogCallback joinDialogCallback) {
        this.joinDialogCallback = joinDialogCallback;
    }

    public interface JoinDialogCallback {
        void onOKClicked(String password);
    }
}
