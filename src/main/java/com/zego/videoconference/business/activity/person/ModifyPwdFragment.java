/*
 * Drives a password-change screen through up to three panes shown one at a time: a check of the
 * current password, a verification-code entry, and a new-password form. The check pane leads to
 * the form through checkPassword. The forget link opens FindOriginPwdDialog, whose phone or email
 * callback sends a code and shows the verify pane, and a correct code there leads to the form.
 * Each pane shown is pushed on viewStack so that back returns to the previous pane. Tags on
 * newPwdContent carry the sequence from the earlier step and choose between modifyPassword and
 * resetPassword on submit.
 */
package com.zego.videoconference.business.activity.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.custom.ZegoTextWatcher;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.VerifyLayout;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.contentview.ZegoContentView;
import com.zego.videoconference.widget.dialog.FindOriginPwdDialog;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import java.util.Stack;
import java.util.regex.Pattern;

public class ModifyPwdFragment extends PCenterBaseFragment implements View.OnClickListener, FindOriginPwdDialog.ClickCallback {

    private static final String TAG = ModifyPwdFragment.class.getSimpleName();
    private ZegoAppBarLayout zegoAppbarLayout;
    private Group checkOriginGroup;
    private VerifyLayout verifyLayout;
    private TextView originPwdsubmit;
    private EditText originPwdTextView;
    /**
     * Its default tag holds the sequence used by modifyPassword; its tag under key -1 holds the
     * one for resetPassword, or null when the current password was checked.
     */
    private ZegoContentView newPwdContent;
    // used to record visible views
    private Stack<View> viewStack = new Stack<>();

    /**
     * The fragment reads no arguments, so the bundle is set empty.
     */
    public static ModifyPwdFragment newInstance() {

        Bundle args = new Bundle();

        ModifyPwdFragment fragment = new ModifyPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_modify_pwd, container, false);
        initAppbarLayout(view);
        initCheckOriginLayout(view);
        // The check pane is the base of viewStack, and onBackPressed leaves the fragment when it
        // is on top. It must be pushed after initCheckOriginLayout sets the field and before any
        // other pane.
        viewStack.push(checkOriginGroup);
        initVerifyLayout(view);
        initNewPasswordLayout(view);
        return view;
    }

    /**
     * Submit reads form items 1 and 2, which must both pass ZegoEntryManager.isPasswordValid and
     * be equal; the value of item 1 is what gets sent as the new password.
     */
    private void initNewPasswordLayout(View view) {
        newPwdContent = view.findViewById(R.id.modify_pwd_new_pwd);
        newPwdContent.setSubmitClickListener(v -> {
            String originPwd = newPwdContent.getItemText(1);
            String newPwd = newPwdContent.getItemText(2);

            if (!ZegoEntryManager.isPasswordValid(newPwd)
                    || !ZegoEntryManager.isPasswordValid(originPwd)) {
                ((NormalActivity) getActivity()).showTopWarning(R.string.pwd_format_error);
            } else if (!originPwd.equals(newPwd)) {
                ((NormalActivity) getActivity()).showTopWarning(R.string.pwd_inconsistent);
            } else {
                NormalActivity activity = (NormalActivity) getActivity();
                // A non-null tag under key -1 is set only after a correct verification code, so it
                // selects resetPassword with the code still held by verifyLayout. After
                // checkPassword that tag is null and modifyPassword uses the default tag instead.
                if (newPwdContent.getTag(-1) != null) {
                    // reset password
                    int pwdId = (int) newPwdContent.getTag(-1);
                    activity.showLoading();
                    ZegoEntryManager.getInstance().resetPassword(pwdId, verifyLayout.getCurrentCode(), originPwd,
                            (seq, errorCode, extraCode, text, extraText, flag) -> {
                                // Results that arrive once the fragment is no longer visible are
                                // ignored and no view is touched.
                                if (!isVisible()) return;

                                activity.dismissLoading();
                                if (errorCode == 0) {
                                    // On success the whole fragment leaves the back stack, not
                                    // just the form pane.
                                    getFragmentManager().popBackStack();
                                    activity.showTopTips(R.string.modify_succeeded);
                                } else {
                                    activity.showTopWarning(ZegoError.getErrorStringID(errorCode,
                                            R.string.pcenter_modify_pwd_failed));
                                }
                            });
                } else {
                    // modify password
                    activity.showLoading();
                    ZegoEntryManager.getInstance().modifyPassword((int) newPwdContent.getTag(), originPwd,
                            (seq, errorCode, extraCode, text, extraText, flag) -> {
                                if (!isVisible()) return;

                                activity.dismissLoading();
                                if (errorCode == 0) {
                                    getFragmentManager().popBackStack();

                                    activity.showTopTips(R.string.modify_succeeded);
                                } else {
                                    activity.showTopWarning(ZegoError.getErrorStringID(errorCode,
                                            R.string.pcenter_modify_pwd_failed));
                                }
                            });
                }
            }
            // Click tracking runs on every submit, whatever the validation result.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The fill listener fires with the entered code and checks it against the sequence saved from
     * the last code request; the resend listener asks for a new code and replaces that sequence.
     */
    private void initVerifyLayout(View view) {
        verifyLayout = view.findViewById(R.id.modify_pwd_verify_layout);
        verifyLayout.setOnFillListener(code -> {
            NormalActivity activity = (NormalActivity) getActivity();
            activity.showLoading();
            ZegoEntryManager.getInstance().checkVerificationCode(verifyLayout.getSequence(), code, (modifySeq, errorCode, resetSeq, extra, flag) -> {
                if (!isVisible()) return;

                activity.dismissLoading();
                if (errorCode == 0) {
                    // Both sequences are kept; the submit handler uses the one under key -1
                    // whenever it is non-null.
                    newPwdContent.setTag(modifySeq); // modify pwd
                    newPwdContent.setTag(-1, resetSeq); // reset pwd
                    verifyLayout.setVisibility(View.GONE);
                    newPwdContent.setVisibility(View.VISIBLE);
                    // Pushing the form above the verify pane lets back return to code entry.
                    viewStack.push(newPwdContent);
                } else {
                    int errorStringID = ZegoError.getErrorStringID(errorCode, R.string.verification_code_error);
                    int errorType = ZegoError.getErrorType(errorCode);
                    // Error type 0 shows a warning bar at the top; any other type shows a centered
                    // toast.
                    if (errorType == 0) {
                        activity.showTopWarning(errorStringID);
                    } else {
                        ToastUtils.showCenterToast(errorStringID);
                    }
                }
            });
        });

        verifyLayout.setOnResendClickListener(v -> {
            String account = verifyLayout.getAccount();
            // An account containing "@" is treated as an email address; anything else is sent as a
            // mobile number with the stored country code.
            if (account.contains("@")) {
                NormalActivity activity = (NormalActivity) getActivity();
                activity.showLoading();
                ZegoEntryManager.getInstance().requestMailVerificationCode(account, 2, (requestId, errorCode, errorString) -> {
                    if (!isVisible()) return;

                    activity.dismissLoading();
                    if (errorCode == 0) {
                        // The new request id replaces the sequence, so the next fill is checked
                        // against the latest code.
                        verifyLayout.setSequence(requestId);
                        verifyLayout.startCountTime();
                        ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100);
                    } else {
                        int errorStringID = ZegoError.getErrorStringID(errorCode, R.string.verification_code_sent_failed);
                        int errorType = ZegoError.getErrorType(errorCode);
                        if (errorType == 0) {
                            activity.showTopWarning(errorStringID);
                        } else {
                            ToastUtils.showCenterToast(errorStringID);
                        }
                    }
                });
            } else {
                NormalActivity activity = (NormalActivity) getActivity();
                activity.showLoading();
                ZegoEntryManager.getInstance().requestMobileVerificationCode(verifyLayout.getCountryCode(), account,
                        2, (requestId, errorCode, errorString) -> {
                            if (!isVisible()) return;

                            activity.dismissLoading();
                            if (errorCode == 0) {
                                verifyLayout.setSequence(requestId);
                                verifyLayout.startCountTime();
                                ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100);
                            } else {
                                int errorStringID = ZegoError.getErrorStringID(errorCode, R.string.verification_code_sent_failed);
                                int errorType = ZegoError.getErrorType(errorCode);
                                if (errorType == 0) {
                                    activity.showTopWarning(errorStringID);
                                } else {
                                    ToastUtils.showCenterToast(errorStringID);
                                }
                            }
                        });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Accepts 8 to 16 ASCII letters or digits and nothing else: "abc12345" matches, while
     * "abc1234" (7 chars) and "abc_1234" fail. Only the current-password check uses it; the
     * new-password form uses ZegoEntryManager's check.
     */
    public static boolean isPasswordValid(String password) {
        String regex = "^[A-Za-z0-9]{8,16}$";
        return Pattern.compile(regex).matcher(password).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd_submit:
                // The rule is applied locally first, so input that breaks it never reaches
                // checkPassword and only shows pwd_length_error.
                if (isPasswordValid(originPwdTextView.getText().toString())) {
                    NormalActivity activity = (NormalActivity) getActivity();
                    activity.showLoading();
                    ZegoEntryManager.getInstance().checkPassword(originPwdTextView.getText().toString(),
                            (seq, errorCode) -> {
                                if (!isVisible()) return;

                                activity.dismissLoading();
                                if (errorCode == 0) {
                                    checkOriginGroup.setVisibility(View.GONE);
                                    newPwdContent.setVisibility(View.VISIBLE);
                                    // The returned seq becomes the modify sequence and the reset
                                    // tag is cleared. Submit therefore takes the modifyPassword
                                    // branch even if a code was verified before the user went
                                    // back.
                                    newPwdContent.setTag(seq);
                                    newPwdContent.setTag(-1, null);
                                    viewStack.push(newPwdContent);
                                } else if (errorCode == 4) {
                                    activity.showTopWarning(R.string.pwd_error);
                                } else {
                                    activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.pwd_error));
                                }
                            });
                } else {
                    ((NormalActivity) getActivity()).showTopWarning(R.string.pwd_length_error);
                }
                break;
            case R.id.modify_pwd_forget:
                // The dialog calls back onPhoneClicked or onEmailClicked on this fragment.
                FindOriginPwdDialog dialog = FindOriginPwdDialog.newInstance();
                dialog.setClickCallback(this);
                dialog.show(getFragmentManager(), FindOriginPwdDialog.getFragmentTag());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The submit button and the forget link both route to onClick, which dispatches on view id.
     */
    private void initCheckOriginLayout(View rootView) {
        checkOriginGroup = rootView.findViewById(R.id.modify_pwd_check_origin);
        originPwdTextView = rootView.findViewById(R.id.modify_pwd_item);
        originPwdsubmit = rootView.findViewById(R.id.modify_pwd_submit);
        originPwdTextView.addTextChangedListener(new ZegoTextWatcher(originPwdsubmit));
        originPwdsubmit.setOnClickListener(this);

        rootView.findViewById(R.id.modify_pwd_forget).setOnClickListener(this);
    }

    private void initAppbarLayout(View rootView) {
        zegoAppbarLayout = rootView.findViewById(R.id.zego_appbar_layout);
        // The app-bar back button uses the same pane-aware logic as the system back.
        zegoAppbarLayout.setBackPressedCallback(v -> onBackPressed());
    }

    /**
     * Sends a code to the current account's cellphone. On success it swaps the check pane for the
     * verify pane and hands that pane the request id and account, which code checking and resend
     * then use.
     */
    @Override
    public void onPhoneClicked() {
        NormalActivity activity = (NormalActivity) getActivity();
        activity.showLoading();
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        ZegoEntryManager.getInstance().requestMobileVerificationCode(accountInfo.getCountryCode(),
                accountInfo.getCellphone(), 2, (requestId, errorCode, errorString) -> {
                    if (!isVisible()) return;

                    activity.dismissLoading();
                    if (errorCode == 0) {
                        checkOriginGroup.setVisibility(View.GONE);
                        verifyLayout.setVisibility(View.VISIBLE);
                        ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100);
                        verifyLayout.setSequence(requestId);
                        verifyLayout.setAccount(accountInfo.getCellphone(), accountInfo.getCountryCode());
                        viewStack.push(verifyLayout);
                    } else {
                        int errorStringID = ZegoError.getErrorStringID(errorCode, R.string.verification_code_sent_failed);
                        int errorType = ZegoError.getErrorType(errorCode);
                        if (errorType == 0) {
                            activity.showTopWarning(errorStringID);
                        } else {
                            ToastUtils.showCenterToast(errorStringID);
                        }
                    }
                });
    }

    @Override
    public void onEmailClicked() {
        NormalActivity activity = (NormalActivity) getActivity();
        activity.showLoading();
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        ZegoEntryManager.getInstance().requestMailVerificationCode(accountInfo.getEmail(), 2, (requestId, errorCode, errorString) -> {
            if (!isVisible()) return;

            activity.dismissLoading();
            if (errorCode == 0) {
                checkOriginGroup.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.VISIBLE);
                ZegoViewUtil.requestInputWindow(verifyLayout.getFirstFocusableWidget(), 100);
                verifyLayout.setSequence(requestId);
                verifyLayout.setAccount(accountInfo.getEmail(), null);
                viewStack.push(verifyLayout);
            } else {
                int errorStringID = ZegoError.getErrorStringID(errorCode, R.string.verification_code_sent_failed);
                int errorType = ZegoError.getErrorType(errorCode);
                if (errorType == 0) {
                    activity.showTopWarning(errorStringID);
                } else {
                    ToastUtils.showCenterToast(errorStringID);
                }
            }
        });
    }

    /**
     * With the check pane on top, the keyboard is hidden and the fragment leaves. Otherwise the
     * top pane is hidden and the one below is shown again. For a stack of check, verify and form,
     * one back shows verify, a second shows check, and a third leaves.
     */
    @Override
    public void onBackPressed() {
        if (!viewStack.isEmpty()) {
            if (viewStack.peek() == checkOriginGroup) {
                ZegoViewUtil.hideInputWindow(getView());
                getFragmentManager().popBackStack();
            } else {
                viewStack.pop().setVisibility(View.GONE);
                viewStack.peek().setVisibility(View.VISIBLE);
            }
        } else {  // not reach here
            ZegoViewUtil.hideInputWindow(getView());
            getFragmentManager().popBackStack();
        }
    }
}
