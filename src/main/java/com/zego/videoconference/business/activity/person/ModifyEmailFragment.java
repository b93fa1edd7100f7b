/*
 * Binds an email address to the current account in up to three stages that share one inflated
 * layout. mainLayout takes the address, verifyLayout takes the code sent to it, and newPwdLayout
 * takes a new password when the account needs one. Each async callback hides the current stage's
 * view and shows the next, and onBackPressed walks back along the same chain. verifyLayout carries
 * the request sequence from sending the code to checking it, and newPwdLayout's tag carries the
 * account id into the password submit. A successful bind writes the returned email into the
 * current account info and pops this fragment off the back stack.
 */
package com.zego.videoconference.business.activity.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.EditItemData;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;

/**
 * 绑定或修改邮箱界面
 */
public class ModifyEmailFragment extends PCenterBaseFragment {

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
            R.string.user_center_bind_mail,
            0,
            R.string.input_mail,
            0,
            0,
            R.string.confirm
    };

    /**
     * Builds the fragment with an empty arguments Bundle; all setup happens in the view callbacks
     * below.
     */
    public static ModifyEmailFragment newInstance() {

        Bundle args = new Bundle();

        ModifyEmailFragment fragment = new ModifyEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All three stages are looked up in one layout, so which stage the user sees is decided by
        // view visibility rather than by fragment transactions.
        View rootView = inflater.inflate(R.layout.fragment_modify_data, container, false);

        verifyLayout = rootView.findViewById(R.id.modify_data_verify_layout);
        mainLayout = rootView.findViewById(R.id.modify_data_main);
        newPwdLayout = rootView.findViewById(R.id.modify_data_pwd);

        zegoAppbarLayout = rootView.findViewById(R.id.zego_appbar_layout);
        // The app bar's back control goes through onBackPressed, so it steps back one stage
        // instead of leaving the screen at once.
        zegoAppbarLayout.setBackPressedCallback(v -> onBackPressed());
        return rootView;
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The address stage holds one text item with the email hint and text type 3, and its
        // submit label comes from items[5].
        mainLayout.setSubTitleText(getString(items[0]));
        mainLayout.setSubmitText(getString(items[5]));
        mainLayout.setCheckEmpty(true);
        EditItemData itemData = new EditItemData();
        itemData.setTextHint(getString(items[2]));
        itemData.setTextVisible(true);
        itemData.setTextType(3);
        mainLayout.newContentItem(itemData);
        mainLayout.setSubmitClickListener(v -> {
            NormalActivity activity = (NormalActivity) getActivity();
            // The address is checked locally first; a bad format only shows a warning and sends no
            // request.
            if (ZegoEntryManager.isEmailValid(mainLayout.getItemText(1))) {
                activity.showLoading();
                ZegoEntryManager.getInstance().requestMailVerificationCode(mainLayout.getItemText(1),
                        1,
                        (sequence, error, extras) -> {
                            // Results that arrive after the fragment stops being visible are
                            // dropped, so no view is touched once the user has left.
                            if (isVisible()) {
                                activity.dismissLoading();
                                if (error == 0) {
                                    mainLayout.setVisibility(View.GONE);
                                    // The sequence from this request is what the fill listener
                                    // later sends with the typed code, tying the check to this
                                    // request.
                                    verifyLayout.setSequence(sequence);
                                    // verifyLayout receives the address and a null second
                                    // argument; the mobile screen passes its prefix text in that
                                    // place.
                                    verifyLayout.setAccount(mainLayout.getItemText(1), null);
                                    verifyLayout.setVisibility(View.VISIBLE);
                                    // Focuses the first code field and asks for the soft keyboard,
                                    // passing a 100L delay.
                                    ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100L);

                                } else if (error == 7) {
                                    // Error 7 gets a fixed already-bound warning; any other
                                    // failure is mapped through ZegoError.getErrorStringID with
                                    // the send-failed string as fallback.
                                    activity.showTopWarning(R.string.mail_bind_already);
                                } else {
                                    activity.showTopWarning(ZegoError.getErrorStringID(error, R.string
                                            .verification_code_sent_failed));
                                }
                            }
                        });
            } else {
                activity.showTopWarning(R.string.mail_format_error);
            }
            // Tracking runs after both branches, so every tap on submit is recorded whether or not
            // a code was requested.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Reached only on the no-password path: newPwdLayout is made visible only when
        // checkIsSetPassword reports 18, which is also where its tag is set.
        newPwdLayout.setSubmitClickListener(v -> {
            String pwd = newPwdLayout.getItemText(1);
            String confirmPwd = newPwdLayout.getItemText(2);
            NormalActivity activity = (NormalActivity) getActivity();
            // Both entries must pass isPasswordValid before they are compared; a failure in either
            // shows pwd_length_error, and a mismatch is reported only after both pass.
            if (!ZegoEntryManager.isPasswordValid(confirmPwd) || !ZegoEntryManager.isPasswordValid(pwd)) {
                activity.showTopWarning(R.string.pwd_length_error);
            } else {
                if (!pwd.equals(confirmPwd)) {
                    activity.showTopWarning(R.string.pwd_inconsistent);
                } else {
                    // The tag holds the account id from checkVerificationCode, and the cast
                    // unboxes it back to an int.
                    int accountId = (int) newPwdLayout.getTag();
                    activity.showLoading();

                    // Here the new password is passed, where the direct bind after the password
                    // check passes an empty string.
                    ZegoPersonManager.getInstance().bindEmail(accountId, "", pwd,
                            (sequence, error, accountInfo) -> {
                                if (!isVisible()) {
                                    return;
                                }
                                activity.dismissLoading();
                                if (error == 0) {
                                    getFragmentManager().popBackStack();
                                    // The cached account info is updated from the server's
                                    // returned accountInfo rather than from the typed address.
                                    ZegoEntryManager.getInstance().getCurrentAccountInfo().setEmail(accountInfo.email());
                                    ToastUtils.showCenterToast(R.string.bind_email_success);
                                } else {
                                    activity.showTopWarning(ZegoError.getErrorStringID(error, R.string.bind_email_failed));
                                }
                            });
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Resend reuses the address still held in mainLayout's item 1, so the user does not retype
        // it.
        verifyLayout.setOnResendClickListener(v -> {
            NormalActivity activity = (NormalActivity) getActivity();
            activity.showLoading();
            ZegoEntryManager.getInstance().requestMailVerificationCode(mainLayout.getItemText(1),
                    1,
                    (sequence, error, extras) -> {
                        if (isVisible()) {
                            activity.dismissLoading();
                            if (error == 0) {
                                // The new sequence replaces the old one, so the next fill check is
                                // tied to the latest request; the countdown restarts only on
                                // success.
                                verifyLayout.setSequence(sequence);
                                verifyLayout.startCountTime();
                                ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100L);

                            } else {
                                activity.showTopWarning(ZegoError.getErrorStringID(error, R.string
                                        .verification_code_sent_failed));
                            }
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Runs with the entered code and checks it against the sequence stored by the last
        // successful send or resend.
        verifyLayout.setOnFillListener(inputCode -> {
            NormalActivity activity = (NormalActivity) getActivity();
            // The loading indicator stays up across the code check and the password check, and on
            // the direct-bind path until bindEmail answers.
            activity.showLoading();
            ZegoEntryManager.getInstance().checkVerificationCode(verifyLayout.getSequence(), inputCode,
                    (sequence, error, accountId, account, extras) -> {

                        if (!isVisible()) {
                            return;
                        }

                        if (error == 0) {
                            // After the code checks out, the password state picks the path. 0
                            // binds at once, 18 sends the user to newPwdLayout, and anything else
                            // shows a warning and returns the user to verifyLayout.
                            ZegoPersonManager.getInstance().checkIsSetPassword((checkResult, error1) -> {
                                if (!isVisible()) {
                                    return;
                                }
                                // verifyLayout is hidden before branching, and each branch below
                                // then shows the stage it needs.
                                verifyLayout.setVisibility(View.GONE);
                                if (error1 == 0) {
                                    // The empty second and third arguments mean no new password is
                                    // sent on this path.
                                    ZegoPersonManager.getInstance().bindEmail(accountId, "",
                                            "", (sequence1, error2, accountInfo) -> {
                                                if (!isVisible()) {
                                                    return;
                                                }
                                                activity.dismissLoading();
                                                if (error2 == 0) {
                                                    ZegoEntryManager.getInstance().getCurrentAccountInfo().setEmail(accountInfo.email());
                                                    getFragmentManager().popBackStack();
                                                    ToastUtils.showCenterToast(R.string.bind_email_success);
                                                } else {
                                                    activity.showTopWarning(ZegoError.getErrorStringID(error2, R.string.bind_email_failed));
                                                    // A failed bind returns the user to address entry,
                                                    // since verifyLayout is already hidden.
                                                    mainLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                } else {
                                    activity.dismissLoading();
                                    // 18: the account has no password yet, ask the user to set one
                                    if (error1 == 18) {
                                        newPwdLayout.setVisibility(View.VISIBLE);
                                        // The account id is kept on the view tag for the password
                                        // submit listener to read back.
                                        newPwdLayout.setTag(accountId);
                                    } else {
                                        activity.showTopWarning(ZegoError.getErrorStringID(error1, R.string.bind_email_failed));
                                        verifyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            activity.dismissLoading();
                            // A wrong code leaves verifyLayout on screen, so the user can retype
                            // or resend.
                            activity.showTopWarning(ZegoError.getErrorStringID(error, R.string.verification_code_error));
                        }
                    });
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps one stage: password to code, code to address, and from the address stage it
        // leaves the screen.
        if (newPwdLayout.getVisibility() == View.VISIBLE) {
            newPwdLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
        } else if (verifyLayout.getVisibility() == View.VISIBLE) {
            verifyLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            getFragmentManager().popBackStack();
            // The keyboard is hidden using this fragment's root view after the pop is requested.
            ZegoViewUtil.hideInputWindow(getView());
        }
    }
}
