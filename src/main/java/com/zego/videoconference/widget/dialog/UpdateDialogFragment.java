/*
 * Shows a non-cancellable upgrade prompt built from a version string, release notes and a force
 * flag passed through the fragment arguments. newInstance packs the three values, onCreate unpacks
 * them into fields, and createView, which the base class's onCreateView calls later, turns them
 * into the title, scrollable notes and button visibility. Either button dismisses the dialog
 * before notifying the optional listener.
 */
package com.zego.videoconference.widget.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

/**
 * @desc 升级弹窗
 */
public class UpdateDialogFragment extends ZegoBaseDialogFragment {
    /**
     * Held only in this field, not in the arguments, so a recreated fragment starts with it null
     * and clicks then only dismiss.
     */
    private UpdateClickListener mUpdateClickListener;

    private String version;
    private boolean isForceUpdate;
    private String  updateNotes;
    private TextView mTitle,
            mMessage;
    private View mCancel;
    private static final String TAG = "UpdateDialogFragment";

    public void setUpdateClickListener(UpdateClickListener updateClickListener) {
        mUpdateClickListener = updateClickListener;

    }

    public static UpdateDialogFragment newInstance(String version, String updateNotes, boolean forceUpdate) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("version", version);
        bundle.putString("updateNotes", updateNotes);
        bundle.putBoolean("isForceUpdate", forceUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the fields stay null and false, which gives the normal layout with
        // Cancel visible and no forced-update subtitle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            version = bundle.getString("version");
            updateNotes = bundle.getString("updateNotes");
            isForceUpdate = bundle.getBoolean("isForceUpdate");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_update_dialog, container, false);
        mTitle = rootView.findViewById(R.id.title);
        mMessage = rootView.findViewById(R.id.message);

        mTitle.setText(getString(R.string.new_version_placeholder, version));
        mMessage.setText(updateNotes);
        // Lets long release notes scroll inside the message view.
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        View mUpdateSubTitle = rootView.findViewById(R.id.update_subTitle);
        // A forced update shows the extra subtitle and hides Cancel below, so Confirm is the only
        // button left; for example, forceUpdate true gives subtitle VISIBLE and Cancel GONE.
        mUpdateSubTitle.setVisibility(isForceUpdate ? View.VISIBLE : View.GONE);

        mCancel = rootView.findViewById(R.id.left_btn);
        mCancel.setOnClickListener(v -> {
            cancelUpdate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mCancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        View mConfirm = rootView.findViewById(R.id.right_btn);
        mConfirm.setOnClickListener(v -> {
            updateRightNow();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return rootView;
    }

    /**
     * Dismisses before notifying, so listener code runs with the dialog already closing.
     */
    private void updateRightNow() {
        dismiss();
        if (mUpdateClickListener != null) {
            mUpdateClickListener.onConfirm();
        }

    }

    private void cancelUpdate() {
        dismiss();
        if (mUpdateClickListener != null) {
            mUpdateClickListener.onCancel();
        }

    }

    /**
     * Together with cancelable below, this stops outside touches and back-press from closing the
     * dialog, so only the buttons can end it.
     */
    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    public interface UpdateClickListener {
        void onCancel();

        void onConfirm();
    }
}
