/*
 * Runs the quick-join form: a room number field, a name field shown only when no user is logged
 * in, camera and mic switches kept in shared preferences, and a history dropdown. Every join path
 * (the button, a history item, start data when the view is built, updateUI) goes through
 * checkAndGetRoomToken. That method checks the input, sets the default user name and opens a
 * JoinConferenceLoadingDialog. The dialog reports back through onGetRoomTokenError and
 * onEnterRoomResult, which send failures to a password prompt, an alert, a top warning or a toast.
 * onDestroyView dismisses the dialogs and clears the start data unless a language recreate is
 * pending.
 */
package com.zego.videoconference.business.activity.quickjoin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.setting.SettingActivity;
import com.zego.videoconference.business.activity.setting.SettingSwitchItem;
import com.zego.videoconference.business.activity.wallet.PurchaseActivity;
import com.zego.videoconference.custom.SimpleTextWatcher;
import com.zego.videoconference.custom.ZegoTextWatcher;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.widget.ClearEditText;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.HistoryConferenceListDialog;
import com.zego.videoconference.widget.dialog.JoinConferenceLoadingDialog;
import com.zego.videoconference.widget.dialog.JoinConferencePasswordDialog;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.HistoryConference;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.List;

public class QuickJoinFragment extends Fragment implements View.OnClickListener, JoinConferenceLoadingDialog.EnterResult {

    private static final String TAG = "QuickJoinFragment";

    /**
     * Holds the latest list from getConferenceHistory. It stays null until the first fetch
     * returns, which is also the first moment the list button can become visible.
     */
    private List<HistoryConference> conferenceHistoryList;
    private EditText roomEt;
    private ZegoAppBarLayout zegoAppbar;
    private JoinConferenceLoadingDialog joinConferenceLoadingDialog;
    private JoinConferencePasswordDialog joinConferencePwdDialog;
    private View roomInputDeleteBtn;
    private ImageButton roomInputListBtn;
    /**
     * Built lazily by initRoomListDialog and set back to null in onDestroyView, so a new view gets
     * a new dialog.
     */
    private HistoryConferenceListDialog conferenceListDialog;


    /**
     * Time of the last accepted join attempt. The join button and history item clicks share it, so
     * a click on one also debounces the other.
     */
    private long lastClickTime;
    private ClearEditText nameEt;
    private SettingSwitchItem cameraSwitch;
    private SettingSwitchItem micSwitch;
    /**
     * True when no user is logged in. It decides whether the name field is shown and which type
     * value, 2 or 1, is passed to the history calls.
     */
    private boolean showName;

    public static QuickJoinFragment newInstance() {
        return new QuickJoinFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initRoomETOverlay reads roomEt, which initEditTexts assigns, so the two calls must run
        // in this order. Any text initEditTexts puts into roomEt arrives before the overlay's
        // watcher exists, so the delete button shows for that text only once the field gains
        // focus.
        View view = inflater.inflate(R.layout.fragment_fast_join, container, false);
        initAppbarLayout(view);
        initEditTexts(view);
        initRoomETOverlay(view);
        initJoinRoomSettings(view);
        return view;
    }

    private void initJoinRoomSettings(View rootView) {
        cameraSwitch = rootView.findViewById(R.id.camera_state);
        micSwitch = rootView.findViewById(R.id.mic_state);

        // A checked switch means camera off or mic silenced. The stored values are applied before
        // the listeners are attached, so this first setChecked writes nothing back and records no
        // click.
        cameraSwitch.setChecked(SharedPreferencesUtil.getCameraOff());
        micSwitch.setChecked(SharedPreferencesUtil.getSilentMic());
        cameraSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            SharedPreferencesUtil.setCameraOff(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        micSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtil.setSilentMic(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }


    private void initAppbarLayout(View rootView) {
        zegoAppbar = rootView.findViewById(R.id.zego_appbar_layout);
        // Back goes to the host activity's back handling, and the right-hand text opens
        // SettingActivity.
        zegoAppbar.setBackPressedCallback(view -> getActivity().onBackPressed());
        zegoAppbar.setRightTextClickedCallback(text ->
                ActivityUtil.startActivity(getActivity(), SettingActivity.class));
        zegoAppbar.setRightTextViewColor(Color.BLACK);
    }


    private void initEditTexts(View rootView) {
        Button joinBtn = rootView.findViewById(R.id.fast_join_btn);
        joinBtn.setOnClickListener(this);
        // Starts disabled. The ZegoTextWatcher instances below are handed this button, and in name
        // mode each one also gets the other field, so the button's state can depend on both
        // fields.
        joinBtn.setEnabled(false);
        nameEt = rootView.findViewById(R.id.fast_join_name);
        roomEt = rootView.findViewById(R.id.fast_join_room_number);

        showName = !ZegoEntryManager.getInstance().isLogin();
        ZegoEntryManager.StartData startData = ZegoEntryManager.getInstance().getStartData();
        if (showName) {
            nameEt.setVisibility(View.VISIBLE);
            nameEt.addTextChangedListener(new ZegoTextWatcher(roomEt, joinBtn));
            roomEt.addTextChangedListener(new ZegoTextWatcher(nameEt, joinBtn));
            // The filter is installed before any setText below, so a room number filled in from
            // start data also passes through it.
            roomEt.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Text can be inserted only while the insertion point is before index 9, and is
                    // cut so the field holds at most 9 characters. Example: with 9 characters
                    // entered, typing at any position returns "" and inserts nothing. Deletions
                    // still work at any position, because their result is "" anyway.
                    if (dstart < 9) {
                        return Utils.filterRoomIdInput(source, dest, dstart, dend);
                    }
                    return "";
                }
            }});
            nameEt.setDrawableClickedListener(() -> {
                SharedPreferencesUtil.quickJoinSetLastName("");
            });
            String lastName = SharedPreferencesUtil.quickJoinGetLastName();
            if (ZegoJavaUtil.strHasContent(lastName)) {
                nameEt.setText(lastName);
                nameEt.setSelection(lastName.length());
            }
            // Start data fills in the room and then starts a join with whatever the field holds.
            // In this branch that happens only when the activity does not ask to stop link joins.
            if (startData != null) {
                if (ZegoJavaUtil.strHasContent(startData.roomNumber)) {
                    roomEt.setText(startData.roomNumber);
                }
                QuickJoinActivity activity = (QuickJoinActivity) getActivity();
                if (activity != null && !activity.needStopLinkJoin()) {
                    checkAndGetRoomToken(roomEt.getText().toString(), nameEt);
                }
            }
        } else {
            nameEt.setVisibility(View.GONE);
            roomEt.addTextChangedListener(new ZegoTextWatcher(joinBtn));
            // The logged-in path joins from start data without the needStopLinkJoin check, and its
            // room field has no input filter.
            if (startData != null) {
                if (ZegoJavaUtil.strHasContent(startData.roomNumber)) {
                    roomEt.setText(startData.roomNumber);
                }
                checkAndGetRoomToken(roomEt.getText().toString(), nameEt);
            }
        }
    }

    private void initRoomETOverlay(View rootView) {
        RelativeLayout overlay = rootView.findViewById(R.id.fast_join_room_number_overlay);
        // Measuring with UNSPECIFIED specs gives the overlay its natural width. That width becomes
        // roomEt's right padding, so typed text stops before the overlay's buttons.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        roomEt.setPadding(roomEt.getPaddingLeft(), roomEt.getPaddingTop(), overlay.getMeasuredWidth(), roomEt.getPaddingBottom());
        roomInputDeleteBtn = rootView.findViewById(R.id.fast_join_room_number_delete_btn);
        roomInputDeleteBtn.setOnClickListener(this);
        roomInputListBtn = rootView.findViewById(R.id.fast_join_room_number_list_btn);
        roomInputListBtn.setOnClickListener(this);

        // Both buttons start hidden. updateConferenceList shows the list button when the history
        // is non-empty. The two listeners below show the delete button only while the field is
        // focused and non-empty, since a change in either text or focus can flip it.
        roomInputDeleteBtn.setVisibility(View.GONE);
        roomInputListBtn.setVisibility(View.GONE);
        roomEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0 && roomEt.isFocused()) {
                    roomInputDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    roomInputDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
        roomEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !roomEt.getText().toString().equals("")) {
                roomInputDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                roomInputDeleteBtn.setVisibility(View.GONE);
            }
        });
    }

    private void initRoomListDialog() {
        if (conferenceListDialog == null) {
            conferenceListDialog = HistoryConferenceListDialog.newInstance();
            // The dismiss listener switches back to the unfold arrow, while onClick sets the
            // packup arrow when the dialog is shown.
            conferenceListDialog.setOnDismissListener(() -> roomInputListBtn.setImageResource(R.drawable.inputbox_unfold2));
            conferenceListDialog.setItemDeleteClickListener(entity -> {
                // Removes the record and then fetches the list again. The fetch is asynchronous,
                // and updateConferenceList dismisses the open dialog if no record is left.
                removeHistoryRecord(isNameShowed() ? 2 : 1, entity.getTokenId());
                getConferenceHistory(!isNameShowed() ? 1 : 2);
            });
            conferenceListDialog.setItemClickListener(entity -> {
                conferenceListDialog.dismiss();
                String conferenceId = entity.getTokenId();
                // The room field is filled before the debounce check, so a rejected click still
                // changes the text but starts no join.
                roomEt.setText(conferenceId);
                if (conferenceId != null) {
                    roomEt.setSelection(conferenceId.length());
                }
                long currentTime = System.currentTimeMillis();
                if (!Utils.isValidClick(currentTime, lastClickTime)) {
                    return;
                }
                lastClickTime = currentTime;
                checkAndGetRoomToken(roomEt.getText().toString(), nameEt);
            });
        }
    }

    private boolean isNameShowed() {
        return showName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses every dialog so none outlives the view. The list and password dialogs are
        // dropped and built again lazily for the next view.
        ZegoAndroidUtils.dismissDialog(joinConferencePwdDialog);
        joinConferencePwdDialog = null;
        if (joinConferenceLoadingDialog != null) {
            joinConferenceLoadingDialog.dismiss();
        }
        if (conferenceListDialog != null) {
            conferenceListDialog.dismiss();
        }
        conferenceListDialog = null;

        // During a pending language recreate the start data is kept, so the recreated fragment can
        // fill in the room again. Otherwise it is cleared, so a later QuickJoinFragment does not
        // join with it.
        if (getActivity() instanceof QuickJoinActivity && ((QuickJoinActivity) getActivity()).isPendingRecreate()) {
            return;
        }

        ZegoEntryManager.getInstance().setStartData(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // While a recreate is pending, only the analytics call runs. Views are not refreshed and
        // no history is fetched.
        if (getActivity() instanceof QuickJoinActivity && ((QuickJoinActivity) getActivity()).isPendingRecreate()) {
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
            return;
        }

        // On every resume the switches are set again from preferences and the history is fetched,
        // so the list button follows the current records.
        cameraSwitch.setChecked(SharedPreferencesUtil.getCameraOff());
        micSwitch.setChecked(SharedPreferencesUtil.getSilentMic());
        getConferenceHistory(isNameShowed() ? 2 : 1);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fast_join_btn:
                long currentTime = System.currentTimeMillis();
                // A click rejected by Utils.isValidClick is still tracked and returns here, so the
                // tracking call at the end does not run twice.
                if (!Utils.isValidClick(currentTime, lastClickTime)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Logger.i(TAG, "QuickJoinFragment:join btn clicked");
                lastClickTime = currentTime;
                checkAndGetRoomToken(roomEt.getText().toString(), nameEt);
                break;
            case R.id.fast_join_room_number_delete_btn:
                roomEt.setText("");
                break;
            case R.id.fast_join_room_number_list_btn:
                initRoomListDialog();
                // conferenceHistoryList is non-null here, because the list button stays hidden
                // until updateConferenceList has stored a list.
                conferenceListDialog.updateList(conferenceHistoryList);
                conferenceListDialog.show(getFragmentManager(), HistoryConferenceListDialog.class.getSimpleName());
                roomInputListBtn.setImageResource(R.drawable.inputbox_packup2);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onGetRoomTokenError(int seq, int errorCode, String tokenId, String password) {
        // The log shows the password only as *** or an empty string, never its value.
        Logger.i(TAG, "onGetRoomTokenError() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], tokenId = [" + tokenId + "], password = [" + (ZegoJavaUtil.strHasContent(password) ? "***" : "") + "]");
        if (joinConferenceLoadingDialog != null) {
            joinConferenceLoadingDialog.dismiss();
        }
        // For -10003 and 20010 the result depends on whether a password was sent. Example: the
        // first attempt from checkAndGetRoomToken sends a null password, so the password prompt
        // opens for this tokenId. A retry from that prompt sends the typed password, so a second
        // such error shows the error message instead.
        switch (errorCode) {
            case -10003:
            case 20010:
                if (ZegoJavaUtil.strHasContent(password)) {
                    showJoinRoomError(errorCode);
                } else {
                    showEnterPasswordDialog(tokenId);
                }
                break;
            case 20011:
                ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(getString(R.string.conference_locked_title), getString(R.string.conference_locked_alert), "ZegoAlertDialog_DEFAULT_OK", null, true);
                zegoAlertDialog.show(getFragmentManager(), null);
                break;
            case 20016: {
                showLowBalanceDialog();
                break;
            }
            case 20019: {
                showPurchaseDialog();
                break;
            }
            default:
                // If the password dialog is showing, it gets focus back before the error is shown.
                if (joinConferencePwdDialog != null && joinConferencePwdDialog.isAdded()) {
                    joinConferencePwdDialog.requestFocus();
                }
                showJoinRoomError(errorCode);
                break;
        }
    }

    public void showPurchaseDialog() {
        // The left button does nothing here, and the right button opens PurchaseActivity.
        ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(getString(R.string.iap_low_balance_alert_title), getString(R.string.iap_low_balance_arrange_fail_alert_msg),
                getString(R.string.iap_low_balance_arrange_fail_alert_cancel_charge), getString(R.string.iap_low_balance_arrange_fail_alert_charge), false);
        zegoAlertDialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialog) {

            }

            @Override
            public void onRightClick(DialogFragment dialog) {
                ActivityUtil.startActivity(getActivity(), PurchaseActivity.class);
            }
        });
        zegoAlertDialog.show(getFragmentManager(), "");
    }

    public void showLowBalanceDialog() {
        ZegoAlertDialog.newInstance(getString(R.string.iap_low_balance_join_fail_alert_title), getString(R.string.iap_low_balance_attendee_join_fail_alert_msg),
                getString(R.string.i_get_it), null, true).show(getFragmentManager(), "");
    }

    @Override
    public void onEnterRoomResult(int errorCode, String roomId, String extraInfo) {
        Logger.i(TAG, "onEnterRoomResult() called with: errorCode = [" + errorCode + "], roomId = [" + roomId + "], extraInfo = [" + extraInfo + "]");
        // On success only the password dialog is dismissed. On failure it stays open and the error
        // is shown.
        if (errorCode != 0) {
            showJoinRoomError(errorCode);
        } else {
            if (joinConferencePwdDialog != null) {
                joinConferencePwdDialog.dismiss();
            }
        }
    }

    private void checkAndGetRoomToken(String conferenceId, EditText nameEt) {
        Logger.i(TAG, "checkAndGetRoomToken() called with: roomId = [" + conferenceId + "], nameEt = [" + nameEt + "]");
        // The id is stored as the last room before it is checked, so an invalid id is remembered
        // too.
        SharedPreferencesUtil.quickJoinSetLastRoom(conferenceId);
        if (ZegoEntryManager.isRoomIdValid(conferenceId)) {
            // Writing a valid id back into the field puts the caret at its end. In name mode this
            // text passes through the room filter again.
            roomEt.setText(conferenceId);
            roomEt.setSelection(conferenceId.length());
            String userName = nameEt.getText().toString();
            if (nameEt.getVisibility() == View.VISIBLE && ZegoJavaUtil.isStringEmpty(userName)) {
                showError(R.string.input_name);
            } else {
                ZegoEntryManager.StartData startData1 = ZegoEntryManager.getInstance().getStartData();
                // The typed name is saved as the last name first. If the start data carries a user
                // name, that name then replaces the field and is the one sent. Example: with A
                // typed and B in the start data, A is stored as the last name and the join uses B.
                if (nameEt.getVisibility() == View.VISIBLE && ZegoJavaUtil.strHasContent(userName)) {
                    SharedPreferencesUtil.quickJoinSetLastName(userName);
                    if (startData1 != null && ZegoJavaUtil.strHasContent(startData1.userName)) {
                        nameEt.setText(startData1.userName);
                        if (ZegoJavaUtil.strHasContent(startData1.userName)) {
                            nameEt.setSelection(startData1.userName.length());
                        }
                        userName = nameEt.getText().toString();
                    }
                }else if(nameEt.getVisibility() != View.VISIBLE){
                    // With the name field hidden, the logged-in account name is used.
                    userName = ZegoEntryManager.getInstance().getCurrentAccountInfo().getAccount();
                }
                // The chosen name is set on the default user before the loading dialog starts the
                // join. This first attempt sends no password.
                ZegoAPPDCSDK.getInstance().setDefaultUserInfo(ZegoAPPDCSDK.getInstance().getDefaultUserId(), userName, 2);
                showJoinRoomLoadingDialog(conferenceId, null);
            }
        } else {
            showError(R.string.conference_id_error);
        }
    }

    public void showJoinRoomLoadingDialog(String conferenceId, String password) {
        // Each call makes a new loading dialog and overwrites the field, so onDestroyView
        // dismisses only the latest one. Its results come back through this fragment's EnterResult
        // methods.
        joinConferenceLoadingDialog = JoinConferenceLoadingDialog.newInstance(conferenceId, password, true);
        joinConferenceLoadingDialog.setEnterResult(this);
        joinConferenceLoadingDialog.show(getFragmentManager(), JoinConferenceLoadingDialog.getFragmentTag());
    }

    /**
     * Shows a warning at the top of the screen. The cast assumes this fragment is attached to
     * QuickJoinActivity.
     */
    private void showError(int errRes) {
        ((QuickJoinActivity) getActivity()).showTopWarning(errRes);
    }

    public void showToastError(int errRes) {
        ToastUtils.showCenterToast(errRes);
    }


    public void showTopError(int errRes) {
        showError(errRes);
    }

    public void showEnterPasswordDialog(String tokenId) {
        // The dialog is made once per view. The callback is set on every call, so it uses the
        // tokenId given on the latest call.
        if (joinConferencePwdDialog == null) {
            joinConferencePwdDialog = JoinConferencePasswordDialog.newInstance();
        }
        joinConferencePwdDialog.setJoinDialogCallback(password -> {
            if (!ZegoJavaUtil.isStringEmpty(password)) {
                showJoinRoomLoadingDialog(tokenId, password);
            } else {
                showToastError(R.string.input_conference_pwd);
            }
        });
        // If the dialog is already on screen, only its callback is replaced, so it is never shown
        // twice.
        if (joinConferencePwdDialog.isVisible()) {
            return;
        }
        joinConferencePwdDialog.show(getFragmentManager(), null);
    }

    public void updateConferenceList(List<HistoryConference> historyEntities) {
        // The list button is visible exactly when the list is non-empty.
        roomInputListBtn.setVisibility(historyEntities.size() > 0 ? View.VISIBLE : View.GONE);
        this.conferenceHistoryList = historyEntities;
        // An open dropdown is refreshed in place and dismissed once the last record is gone. Its
        // dismiss listener then restores the unfold arrow.
        if (conferenceListDialog != null && conferenceListDialog.isVisible()) {
            conferenceListDialog.updateList(conferenceHistoryList);
            if (historyEntities.size() == 0) {
                conferenceListDialog.dismiss();
            }
        }
    }

    public void updateUI() {
        // Called from QuickJoinActivity.onNewIntent. Unlike initEditTexts it does not check
        // needStopLinkJoin, and with no start data it tries to join with the room already in the
        // field.
        ZegoEntryManager.StartData startData1 = ZegoEntryManager.getInstance().getStartData();
        if (startData1 != null) {
            roomEt.setText(startData1.roomNumber);
        }
        checkAndGetRoomToken(roomEt.getText().toString(), nameEt);
    }

    public void getConferenceHistory(int historyType) {
        // The result arrives asynchronously and is turned into a list using the comparator the
        // callback supplies.
        ZegoConferenceManager.getInstance().getHistory((errorCode, historyRecord, historyConferenceComparator) -> {
            if (isAdded()) {//防止崩溃
                updateConferenceList(ZegoConferenceManager.parseHistoryToList(historyRecord, historyConferenceComparator));
            }
        });
    }

    public void removeHistoryRecord(int historyType, String conferenceId) {
        Logger.i(TAG, "removeHistoryRecord() called with: conferenceId = [" + conferenceId + "]");
        ZegoConferenceManager.getInstance().removeHistoryRecord(conferenceId);
    }

    private void showJoinRoomError(int errorCode) {
        Logger.i(TAG, "showJoinRoomError() called with: errorCode = [" + errorCode + "]");
        // Unknown codes fall back to join_conference_failed. Error type 0 goes to the top warning,
        // and any other type goes to a centered toast.
        int errorStringID = ZegoError.getErrorStringID(errorCode, R.string.join_conference_failed);
        int errorType = ZegoError.getErrorType(errorCode);
        if (errorType == 0) {
            showTopError(errorStringID);
        } else {
            showToastError(errorStringID);
        }
    }

    /**
     * This override and the two below only pass lifecycle events on to the SensorsData analytics
     * helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
