/*
 * Shows a bottom sheet with three device toggles (camera facing, speaker, audio-only) and a cancel
 * entry. newInstance snapshots the current device and room state into the fragment arguments.
 * createView binds the four text views and copies those arguments into fields, and initViews
 * renders labels and colours from the fields. Each tap applies one change through the room or
 * device manager singletons, reports it to analytics and closes the sheet. The toggles flip the
 * snapshot taken at creation rather than re-reading the managers.
 */
package com.zego.videoconference.widget.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;

public final class ZegoBottomMoreDialog extends ZegoBaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "ZegoBottomMoreDialog";

    private TextView mLeft;
    private TextView mMiddle;
    private TextView mRight;
    private TextView mCancel;

    /**
     * Optional callback for the camera entry; when it is null the camera still switches but nobody
     * is notified.
     */
    private CameraSwitchListener mCameraSwitchListener;

    /**
     * Copies of the argument flags, filled in createView; they stay false when no arguments were
     * set.
     */
    private boolean frontCamera;
    private boolean speakerOn;
    private boolean audioOnlyOn;
    private boolean cameraVisible;
    /**
     * Joins a label and its state, e.g. the speaker string, a colon and a space, then the on or
     * off string.
     */
    private static final String PLACE_HOLDER = "%s: %s";

    /**
     * Use this instead of the constructor so the arguments bundle exists. The values read here are
     * fixed for the dialog's lifetime, so the labels do not follow changes made elsewhere while it
     * is open.
     */
    public static ZegoBottomMoreDialog newInstance(boolean cameraVisible) {
        Logger.i(TAG, "newInstance() called");
        ZegoBottomMoreDialog dialog = new ZegoBottomMoreDialog();
        boolean isRoomControlLock = ZegoRoomManager.getInstance().isRoomControlLock();
        boolean isFrontCamera = ZegoDeviceManager.getInstance().isFrontCamera();
        boolean isSpeakerEnable = ZegoRoomManager.getInstance().isSpeakerEnable();
        boolean isAudioOnly = ZegoRoomManager.getInstance().isAudioOnly();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLock", isRoomControlLock);
        bundle.putBoolean("frontCamera", isFrontCamera);
        bundle.putBoolean("speakerOn", isSpeakerEnable);
        bundle.putBoolean("audioOnlyOn", isAudioOnly);
        bundle.putBoolean("cameraVisible", cameraVisible);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        Logger.i(TAG, "createView() ");
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_zego_bottom_more_dialog, container, false);
        mLeft = viewGroup.findViewById(R.id.left);
        mMiddle = viewGroup.findViewById(R.id.middle);
        mRight = viewGroup.findViewById(R.id.right);
        mCancel = viewGroup.findViewById(R.id.cancel);

        mLeft.setOnClickListener(this);
        mMiddle.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // A dialog built with the bare constructor has no arguments, so the fields stay false and
        // initViews is skipped, leaving the layout's default texts.
        Bundle arguments = getArguments();
        if (arguments != null) {
            frontCamera = arguments.getBoolean("frontCamera");
            speakerOn = arguments.getBoolean("speakerOn");
            audioOnlyOn = arguments.getBoolean("audioOnlyOn");
            cameraVisible = arguments.getBoolean("cameraVisible");
            initViews();
        }

        return viewGroup;
    }

    private void initViews() {
        Logger.i(TAG, "initViews() ");
        Resources resources = getContext().getResources();
        // 是否摄像，摄像前置后置
        if (cameraVisible) {
            mLeft.setVisibility(View.VISIBLE);
        } else {
            mLeft.setVisibility(View.GONE);
        }
        if (frontCamera) {
            mLeft.setText(R.string.front_camera);
        } else {
            mLeft.setText(R.string.back_camera);
        }

        // 扬声器
        mMiddle.setSelected(speakerOn);
        // The selected state set just above and the text colour both follow the flag: blue with
        // the on string, black with the off string.
        if (speakerOn) {
            mMiddle.setText(String.format(PLACE_HOLDER, resources.getString(R.string.speaker), resources.getString(R.string.on)));
            mMiddle.setTextColor(resources.getColor(R.color.conference_bottom_dialog_text_blue));
        } else {
            mMiddle.setText(String.format(PLACE_HOLDER, resources.getString(R.string.speaker), resources.getString(R.string.off)));
            mMiddle.setTextColor(resources.getColor(R.color.conference_bottom_dialog_text_black));
        }

        // Same pattern as the speaker entry, driven by the audio-only snapshot.
        mRight.setSelected(audioOnlyOn);
        if (audioOnlyOn) {
            mRight.setText(String.format(PLACE_HOLDER, resources.getString(R.string.audio_only), resources.getString(R.string.on)));
            mRight.setTextColor(resources.getColor(R.color.conference_bottom_dialog_text_blue));
        } else {
            mRight.setText(String.format(PLACE_HOLDER, resources.getString(R.string.audio_only), resources.getString(R.string.off)));
            mRight.setTextColor(resources.getColor(R.color.conference_bottom_dialog_text_black));
        }
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float backgroundDimAmount() {
        // Dims the screen behind the sheet to 75% of full dim.
        return 0.75f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // Dismiss first, then switch. A switchCamera result of 1 is taken as front-facing,
                // and that result, not the snapshot, drives both the callback and the analytics
                // value.
                dismiss();
                boolean isFrontCamera = ZegoDeviceManager.getInstance().switchCamera() == 1;
                if (mCameraSwitchListener != null) {
                    mCameraSwitchListener.onSwitch(isFrontCamera);
                }
                ZegoAnalytics.track("Meetingroom_Devices", "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName(), "meetingroom_device_operation", isFrontCamera ? "camera_front_face" : "camera_rear_face");
                break;
            case R.id.middle:
                // The target is the inverse of the creation-time snapshot; e.g. speakerOn true
                // gives speakerEnable false, the turn-off tip and "speaker_off" in analytics.
                boolean speakerEnable = !speakerOn;
                ToastUtils.showTopTips(speakerEnable ? R.string.turn_on_speaker : R.string.turn_off_speaker);
                ZegoRoomManager.getInstance().setRoomSpeakerEnable(speakerEnable);
                dismiss();
                ZegoAnalytics.track("Meetingroom_Devices", "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName(), "meetingroom_device_operation", speakerEnable ? "speaker_on" : "speaker_off");
                break;
            case R.id.right:
                dismiss();
                // Tips and analytics depend on the old value. Turning on also logs an audio-only
                // event with the conference token id, while turning off only shows a tip.
                // Afterwards the inverse of the snapshot is written.
                if (audioOnlyOn) {
                    ToastUtils.showTopTips(R.string.audio_only_turn_off_tips);
                } else {
                    ZegoAnalytics.track("Meetingroom_Audi_Only", "audio_only_source", "audio_only_button_click", "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(), "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName());
                    ToastUtils.showTopTips(R.string.audio_only_turn_on_tips);
                }
                ZegoRoomManager.getInstance().setAudioOnly(!audioOnlyOn);
                break;
            default:
                // Cancel and any other id only close the sheet.
                dismiss();
                break;
        }
        // Runs after every branch, so each tap is passed to the click-tracking helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Not stored in the arguments, so a fragment recreated by the system has no listener until
     * this is called again.
     */
    public void setCameraSwitchListener(CameraSwitchListener cameraSwitchListener) {
        this.mCameraSwitchListener = cameraSwitchListener;
    }

    /**
     * Receives the facing reported after a switch: true for front, false otherwise.
     */
    public interface CameraSwitchListener {
        void onSwitch(boolean isFrontCamera);
    }
}
