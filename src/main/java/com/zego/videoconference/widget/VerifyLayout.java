/*
 * Hosts a verification-code screen: a title, a tips line, a VerifyView for the code, and a resend
 * button. Code-filled events and resend clicks are forwarded to listeners the host sets. A single
 * runnable re-posts itself on the view's handler once a second. On each tick it reads the elapsed
 * count for the current sequence from ZegoEntryManager and either shows the remaining seconds of
 * 60 with resend disabled, or enables resend. The countdown starts on attach and whenever the view
 * becomes visible, and it stops while detached or hidden.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

public class VerifyLayout extends ConstraintLayout {

    private static final String TAG = "VerifyLayout";

    private TextView verifyTips;
    private TextView verifyTitle;
    private VerifyView verifyView;
    private TextView verifyResend;

    private String account;
    private String countryCode;
    private int sequence;
    /**
     * One shared instance, so startCountTime can remove any pending tick before posting and never
     * runs two chains ticking twice a second.
     */
    private UpdateTimerRunnable runnable = new UpdateTimerRunnable();

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_content_verify, this, true);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setBackgroundColor(Color.WHITE);

        verifyTips = v.findViewById(R.id.login_verify_tips);
        verifyTitle = v.findViewById(R.id.login_verify_current);
        verifyView = v.findViewById(R.id.login_verify_verifyview);
        // The listener field is read when the event fires, so setOnFillListener may be called
        // after construction.
        verifyView.setOnFillListener(code -> {
            if (onFillListener != null) {
                onFillListener.onFilled(code);
            }
        });
        verifyResend = v.findViewById(R.id.login_verify_resend);
        verifyResend.setOnClickListener(v1 -> {
            // The code is cleared and the keyboard requested before the host's click handler runs.
            resetInputState();
            if (onClickListener != null) {
                onClickListener.onClick(v1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });
    }

    public void setTitleText(String title) {
        verifyTitle.setText(title);
    }

    public void setTipsText(String tips) {
        verifyTips.setText(tips);
    }


    public void setAccount(String account, String countryCode) {
        this.account = account;
        this.countryCode = countryCode;
        String title = "";
        // An '@' selects the email wording; anything else is treated as a phone number.
        if (account.contains("@")) {
            title = getContext().getString(R.string.input_verification_code_placeholder, getContext().getString(R.string.user_center_email));
        } else {
            title = getContext().getString(R.string.input_verification_code_placeholder, getContext().getString(R.string.user_center_cellphone));
            // Only the local copy gets the "countryCode-account" prefix; the field keeps the bare
            // account for getAccount.
            account = countryCode + "-" + account;
        }

        setTipsText(getContext().getString(R.string.verification_code_description, account));
        setTitleText(title);
    }

    public String getAccount() {
        return account;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
        // The timer reads sequence on every tick, so a running countdown picks up the new sequence
        // without a restart.
        resetInputState();

    }

    public int getSequence() {
        return sequence;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startCountTime();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startCountTime();
        }
    }

    public void startCountTime() {
        // There is no handler before attach; onAttachedToWindow calls this again once there is
        // one.
        if (getHandler() == null) {
            return;
        }
        getHandler().removeCallbacks(runnable);
        // Posting at the front of the queue makes the first tick run ahead of other queued work,
        // so the label updates without waiting a second.
        getHandler().postAtFrontOfQueue(runnable);
    }

    public void setResendText(CharSequence text) {
        verifyResend.setText(text);
    }

    public void enableResend(boolean enabled) {
        verifyResend.setEnabled(enabled);
    }

    public EditText getFirstFocusableWidget() {
        return verifyView.getEditText();
    }


    public String getCurrentCode() {
        return verifyView.getCode();
    }

    public void clearCurrentCode() {
        verifyView.clearText();
    }

    public void resetInputState() {
        clearCurrentCode();
        ZegoViewUtil.requestInputWindowDelayed(verifyView.getEditText());
    }

    private class UpdateTimerRunnable implements Runnable {

        @Override
        public void run() {
            // Ends the chain while detached or hidden; onAttachedToWindow and onVisibilityChanged
            // restart it.
            if(!isAttachedToWindow()||!isShown()){
                return;
            }
            // For example, an elapsed count of 15 leaves 45 seconds, and a count of 60 or more
            // gives zero or less, which enables resend.
            int sequenceTimeCount = 60 - ZegoEntryManager.getInstance().getSequenceTimeCount(sequence);
            Logger.i(TAG, "run,sequenceTimeCount: " + sequenceTimeCount + ",sequence = " + sequence);

            if (sequenceTimeCount <= 0) {
                SpannableString spannableString = new SpannableString(getContext().getString(R.string.verification_code_resend));
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setResendText(spannableString);
                enableResend(true);
            } else {
                String s = getContext().getString(R.string.verification_code_resend_placeholder, sequenceTimeCount);
                // The accent span covers the number plus one following character: for 45 it starts
                // at the first "45" in the string and is 3 long.
                int start = s.indexOf(String.valueOf(sequenceTimeCount));
                int length = String.valueOf(sequenceTimeCount).length() + 1;
                SpannableString spannableString = new SpannableString(s);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setResendText(spannableString);
                enableResend(false);
            }
            if(getHandler()==null){
                return;
            }
            // keep ticking until the remaining count drops below -2
            if (sequenceTimeCount < -2) {
                return;
            }
            // Re-posting the same runnable keeps a single chain. After reaching zero it still
            // ticks until the remaining count is -3.
            getHandler().postDelayed(this, 1000);
        }
    }

    VerifyView.OnFillListener onFillListener;
    View.OnClickListener onClickListener;

    public void setOnFillListener(VerifyView.OnFillListener searchListener) {
        this.onFillListener = searchListener;
    }

    public void setOnResendClickListener(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

}
