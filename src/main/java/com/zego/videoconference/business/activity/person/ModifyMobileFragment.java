/*
 * Binds a phone number to the current account through the same three-stage layout as the email
 * screen: number entry, code entry and, when the account has no password, a new password. The
 * number and its prefix text from mainLayout are sent to request a mobile verification code, and
 * verifyLayout keeps the returned sequence for the code check. The account id travels to the
 * password submit on newPwdLayout's tag. A successful bind copies the cellphone and country code
 * from the returned account info into the current account, then onBindSucceed leaves the screen in
 * a way that depends on the host activity. Send errors appear as top warnings or centre toasts
 * depending on ZegoError.getErrorType.
 */
package com.zego.videoconference.business.activity.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.EditItemData;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;

/**
 * 绑定或修改手机界面
 */
public class ModifyMobileFragment extends PCenterBaseFragment {

    private static final String                  TAG             = "ModifyNameFragment";
    private              ZegoAppBarLayout        zegoAppbarLayout;
    private              ZegoContentView         mainLayout;
    private              ZegoContentView         newPwdLayout;
    private              VerifyLayout            verifyLayout;

    /**
     * Indices 0, 2 and 5 supply the subtitle, the input hint and the submit label set in
     * onViewCreated.
     */
    private static final int[] items = new int[]{
            R.string.bind_phone_alert_title,
            0,
            R.string.input_phone,
            0,
            0,
            R.string.verification_code_get
    };

    /**
     * Builds the fragment with an empty arguments Bundle; all setup happens in the view callbacks
     * below.
     */
    public static ModifyMobileFragment newInstance() {

        Bundle args = new Bundle();

        ModifyMobileFragment fragment = new ModifyMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout as the email screen; the three stages are switched by visibility inside
        // it.
        View rootView = inflater.inflate(R.layout.fragment_modify_data, container, false);

        verifyLayout = rootView.findViewById(R.id.modify_data_verify_layout);
        mainLayout = rootView.findViewById(R.id.modify_data_main);
        newPwdLayout = rootView.findViewById(R.id.modify_data_pwd);

        zegoAppbarLayout = rootView.findViewById(R.id.zego_appbar_layout);
        // The app bar's back control goes through onBackPressed, so it steps back one stage before
        // leaving.
        zegoAppbarLayout.setBackPressedCallback(v -> onBackPressed());
        return rootView;
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout.setSubTitleText(getString(items[0]));
        mainLayout.setSubmitText(getString(items[5]));
        mainLayout.setCheckEmpty(true);
        EditItemData itemData = new EditItemData();
        itemData.setTextHint(getString(items[2]));
        itemData.setTextVisible(true);
        // The number stage is one text item with the phone hint and text type 1.
        itemData.setTextType(1);
        mainLayout.newContentItem(itemData);
        mainLayout.setSubmitClickListener(v -> {
            NormalActivity activity = (NormalActivity) getActivity();
            // The number is checked locally first; a bad format shows a warning and no request is
            // sent.
            if (ZegoEntryManager.isPhoneValid(mainLayout.getItemText(1))) {
                activity.showLoading();
                // The prefix text and the number are sent together, and resend reads the same two
                // values again from mainLayout.
                ZegoEntryManager.getInstance().requestMobileVerificationCode(mainLayout.getItemPrefixText(1), mainLayout.getItemText(1),
                        1,
                        (sequence, error, extras) -> {
                            // Results that arrive after the fragment stops being visible are
                            // dropped before any view is touched.
                            if (!isVisible()) {
                                return;
                            }
                            activity.dismissLoading();
                            if (error == 0) {
                                mainLayout.setVisibility(View.GONE);
                                verifyLayout.setSequence(sequence);
                                // Both the number and its prefix are handed to verifyLayout along
                                // with the new sequence.
                                verifyLayout.setAccount(mainLayout.getItemText(1), mainLayout.getItemPrefixText(1));
                                verifyLayout.setVisibility(View.VISIBLE);
                                ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100L);

                            } else if (error == 6) {
                                // Error 6 gets a fixed already-bound warning instead of a mapped
                                // message.
                                activity.showTopWarning(R.string.phone_binded_already);
                            } else {
                                int resId = ZegoError.getErrorStringID(error, R.string
                                        .verification_code_sent_failed);
                                // The message id is the same in both branches; getErrorType 0
                                // shows it as a top warning, and any other type as a centred
                                // toast.
                                if (ZegoError.getErrorType(error) == 0) {
                                    activity.showTopWarning(resId);
                                } else {
                                    ToastUtils.showCenterToast(resId);
                                }
                            }
                        });
            } else {
                activity.showTopWarning(R.string.phone_format_error);
            }
            // Tracking runs after both branches, so every submit tap is recorded.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Reached only after checkIsSetPassword reports 18, the one place where newPwdLayout is
        // shown and its tag set.
        newPwdLayout.setSubmitClickListener(v -> {
            String pwd = newPwdLayout.getItemText(1);
            String confirmPwd = newPwdLayout.getItemText(2);
            NormalActivity activity = (NormalActivity) getActivity();
            // Both entries must pass isPasswordValid before the equality check; either failing
            // shows pwd_format_error.
            if (!ZegoEntryManager.isPasswordValid(confirmPwd) || !ZegoEntryManager.isPasswordValid(pwd)) {
                activity.showTopWarning(R.string.pwd_format_error);
            } else {
                if (!pwd.equals(confirmPwd)) {
                    activity.showTopWarning(R.string.pwd_inconsistent);
                } else {
                    // Unboxes the account id stored on the tag by the fill listener.
                    int accountId = (int) newPwdLayout.getTag();
                    activity.showLoading();

                    // Passes the new password, where the direct bind after the password check
                    // passes an empty string.
                    ZegoPersonManager.getInstance().bindCellphone(accountId, "", pwd,
                            (sequence, error, accountInfo) -> {
                                if (!isVisible()) {
                                    return;
                                }
                                activity.dismissLoading();
                                if (error == 0) {
                                    // The returned cellphone and country code are written into the
                                    // cached account info from ZegoEntryManager before the screen
                                    // is left.
                                    AccountInfo ret = ZegoEntryManager.getInstance().getCurrentAccountInfo();
                                    ret.setCellphone(accountInfo.cellphone());
                                    ret.setCountryCode(accountInfo.countryCode());
                                    onBindSucceed();
                                    ToastUtils.showCenterToast(R.string.bind_phone_success);
                                } else {
                                    activity.showTopWarning(ZegoError.getErrorStringID(error, R.string.bind_phone_error));
                                }
                            });
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        verifyLayout.setOnResendClickListener(v -> {
            NormalActivity activity = (NormalActivity) getActivity();
            activity.showLoading();
            // Resend reuses the prefix and number still held in mainLayout's item 1.
            ZegoEntryManager.getInstance().requestMobileVerificationCode(mainLayout.getItemPrefixText(1), mainLayout.getItemText(1),
                    1,
                    (sequence, error, extras) -> {
                        if (!isVisible()) {
                            return;
                        }
                        activity.dismissLoading();
                        if (error == 0) {
                            // The fresh sequence replaces the old one, so the next code check
                            // matches the latest request; the countdown restarts only on success.
                            verifyLayout.setSequence(sequence);
                            verifyLayout.startCountTime();
                            ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100L);
                        } else {
                            int resId = ZegoError.getErrorStringID(error, R.string.verification_code_sent_failed);
                            if (ZegoError.getErrorType(error) == 0) {
                                activity.showTopWarning(resId);
                            } else {
                                ToastUtils.showCenterToast(resId);
                            }
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Runs with the entered code and checks it against the sequence from the last successful
        // send or resend.
        verifyLayout.setOnFillListener(inputCode -> {
            NormalActivity activity = (NormalActivity) getActivity();
            // The loading indicator stays up through the code check, the password check and, on
            // the direct path, bindCellphone.
            activity.showLoading();
            ZegoEntryManager.getInstance().checkVerificationCode(verifyLayout.getSequence(), inputCode,
                    (sequence, error, accountId, account, extras) -> {

                        // The visibility check sits inside the success branch, so the wrong-code
                        // warning below is shown without it.
                        if (error == 0) {
                            if (!isVisible()) {
                                return;
                            }
                            // The password state picks the path: 0 binds at once with no password,
                            // 18 opens the password stage, and any other result returns to number
                            // entry.
                            ZegoPersonManager.getInstance().checkIsSetPassword((checkResult, error1) -> {
                                if (!isVisible()) {
                                    return;
                                }
                                // verifyLayout is hidden first; each branch then shows the stage
                                // it needs.
                                verifyLayout.setVisibility(View.GONE);
                                if (error1 == 0) {
                                    // Empty second and third arguments: no new password is sent on
                                    // this path.
                                    ZegoPersonManager.getInstance().bindCellphone(accountId, "",
                                            "", (sequence1, error2, accountInfo) -> {
                                                if (!isVisible()) {
                                                    return;
                                                }
                                                activity.dismissLoading();
                                                if (error2 == 0) {
                                                    AccountInfo ret = ZegoEntryManager.getInstance().getCurrentAccountInfo();
                                                    ret.setCountryCode(accountInfo.countryCode());
                                                    ret.setCellphone(accountInfo.cellphone());
                                                    onBindSucceed();
                                                    ToastUtils.showCenterToast(R.string.bind_phone_success);
                                                } else {
                                                    // A failed bind returns the user to number entry,
                                                    // since verifyLayout is already hidden.
                                                    mainLayout.setVisibility(View.VISIBLE);
                                                    activity.showTopWarning(ZegoError.getErrorStringID(error2, R.string.bind_phone_error));
                                                }
                                            });
                                } else {
                                    activity.dismissLoading();
                                    // 18: the account has no password yet, ask the user to set one
                                    if (error1 == 18) {
                                        newPwdLayout.setVisibility(View.VISIBLE);
                                        // The account id is kept on the view tag for the password
                                        // submit listener.
                                        newPwdLayout.setTag(accountId);
                                    } else {
                                        // Unlike the email screen, an unexpected password-check
                                        // result returns to number entry rather than code entry.
                                        mainLayout.setVisibility(View.VISIBLE);
                                        activity.showTopWarning(ZegoError.getErrorStringID(error1, R.string.bind_phone_error));
                                    }
                                }
                            });
                        } else {
                            activity.dismissLoading();
                            // A wrong code leaves verifyLayout visible so the user can retype or
                            // resend.
                            activity.showTopWarning(ZegoError.getErrorStringID(error, R.string.verification_code_error));
                        }
                    });
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps one stage: password to code, code to number, and from the number stage it
        // leaves.
        if (newPwdLayout.getVisibility() == View.VISIBLE) {
            newPwdLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
        } else if (verifyLayout.getVisibility() == View.VISIBLE) {
            verifyLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            // The keyboard is hidden before leaving, while this fragment's view is still
            // available.
            ZegoViewUtil.hideInputWindow(getView());
            // Inside PersonalActivity the fragment pops itself; in any other host the activity's
            // own back handling runs.
            if (getActivity() instanceof PersonalActivity) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Leaves the bind screen after success and returns silently when the fragment is detached.
     * Inside PersonalActivity it pops the back stack if a fragment manager is present; in any
     * other host it starts PersonalActivity and finishes the current activity.
     */
    private void onBindSucceed() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof PersonalActivity) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.popBackStack();
            }
        } else {
            ActivityUtil.startActivity(activity, PersonalActivity.class);
            activity.finish();
        }
    }
}
