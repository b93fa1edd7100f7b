/*
 * Collects a feedback report made of a question type chosen on FeedbackTypeActivity, a free-text
 * description with a live character counter, and a contact field. The type comes back through
 * onActivityResult as a 0-based index stored in mCategory, and that index also picks the label
 * text. On submit, the category, description, contact and a device string are packed into
 * ZegoUserFeedbackInfo and sent through ZegoPersonManager. Success closes the screen with
 * RESULT_OK and a slide animation, and a failure shows a top warning.
 */
package com.zego.videoconference.business.activity.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.appdc.user.ZegoUserFeedbackInfo;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class FeedbackActivity extends NormalActivity {

    private ZegoAppBarLayout mZegoAppBarLayout;
    private TextView mQuestionType;
    private EditText mQuestion;
    private TextView mWordCounter;
    private TextView mContact;
    private TextView mSubmit;

    /**
     * The contact field's own key listener, kept so that input can be restored after it has been
     * removed.
     */
    private KeyListener mKeyListener;

    /**
     * Holds a 0-based index into FeedbackTypeActivity.FEEDBACK_TYPES_RES, or -1 while no type is
     * chosen. Submit refuses to send at -1.
     */
    private int mCategory = -1;

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        // 去除窗口背景
        getWindow().setBackgroundDrawable(null);

        mZegoAppBarLayout = view.findViewById(com.migucloud.videoconference.R.id.app_bar);
        mZegoAppBarLayout.setCenterText(getString(R.string.feedback));
        mZegoAppBarLayout.setBackPressedCallback(v -> onBackPressed());

        mQuestionType = view.findViewById(R.id.question_type_desc);
        mQuestionType.setOnClickListener(v -> {
            selectQuestionType();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mWordCounter = view.findViewById(R.id.word_counter);

        mQuestion = view.findViewById(R.id.question);
        mQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCounter();
            }
        });

        mContact = view.findViewById(R.id.contact);
        mContact.setCompoundDrawablePadding(ZegoAndroidUtils.dp2px(this, 41));
        mKeyListener = mContact.getKeyListener();
        // 仅在获得焦点时允许输入联系方式
        mContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With a null key listener the field ignores keyboard input, so typing works only
                // while the field has focus.
                if (hasFocus) {
                    mContact.setKeyListener(mKeyListener);
                } else {
                    mContact.setKeyListener(null);
                }
            }
        });

        mSubmit = view.findViewById(R.id.submit);
        mSubmit.setOnClickListener(v -> {
            submit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Initial call so the counter reads "0/200" before any typing.
        updateCounter();
    }

    /**
     * Runs on every text change. The counter turns red only at exactly 200 characters; for
     * example, 57 characters show "57/200" in grey.
     */
    private void updateCounter() {
        int length = mQuestion.getText().toString().length();
        mWordCounter.setText(String.format(COUNTER_FORMATTER, length));
        int color;
        if (length == 200) {
            color = Color.parseColor("#ff4c4e");
        } else {
            color = Color.parseColor("#cccccc");
        }
        mWordCounter.setTextColor(color);
    }

    public void selectQuestionType() {
        // Passes the current selection so the list can highlight it. The choice arrives in
        // onActivityResult under REQUEST_CODE_SELECT_FEEDBACK_TYPE.
        startActivityForResult(FeedbackTypeActivity.newFeedbackIntent(this, mCategory), REQUEST_CODE_SELECT_FEEDBACK_TYPE);
        Logger.i(TAG, "selectQuestionType() called");
    }

    /**
     * Checks run in order, type first and then description, so only the first missing item gets a
     * warning. The contact text may be empty.
     */
    public void submit() {
        // 用户未选择问题类型
        if (mCategory == -1) {
            showTopWarning(R.string.select_question_type_plz);
            return;
        }

        // 用户未填写问题描述
        String question = mQuestion.getText().toString();
        if (question.isEmpty()) {
            showTopWarning(R.string.feedback_question_hint);
            return;
        }

        // 用户联系方式
        String contact = mContact.getText().toString();
        // Device string built from the brand and product, joined by a slash.
        String client = Build.BRAND + "/" + Build.PRODUCT;

        ZegoUserFeedbackInfo info = new ZegoUserFeedbackInfo();
        // For example, index 0 (functional advice) is sent as 1 and index 3 (others) as 4.
        info.setCategory(mCategory + 1);// +1, between 1 and 4
        info.setClient(client);
        info.setContact(contact);
        info.setContent(question);

        ZegoPersonManager.getInstance().feedback(
                info,
                (seq, error) -> {
                    Logger.i(TAG, "onFeedback() called with: seq = [" + seq + "], error = [" + error
                            + "]");
                    // Error code 0 means success. Any other code is mapped to a message by
                    // ZegoError, which falls back to submit_failed.
                    if (error == 0) {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        showTopWarning(ZegoError.getErrorStringID(error, R.string.submit_failed));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // Only a RESULT_OK return with data is used, so a cancelled return leaves mCategory and
        // the label unchanged.
        if (requestCode == REQUEST_CODE_SELECT_FEEDBACK_TYPE && resultCode == RESULT_OK && data != null) {
            int feedbackType = data.getIntExtra(FeedbackTypeActivity.FEEDBACK_TYPE, FeedbackTypeActivity.NONE_SELECTED_TYPE);
            mCategory = feedbackType;
            if (feedbackType != FeedbackTypeActivity.NONE_SELECTED_TYPE) {
                setSelectFeedbackType();
            }
        }
    }

    private void setSelectFeedbackType() {
        // mCategory must be 0 to 3 here to index one of the four entries of FEEDBACK_TYPES_RES.
        mQuestionType.setText(FeedbackTypeActivity.FEEDBACK_TYPES_RES[mCategory]);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_feedback;
    }

    private static final String TAG = "FeedbackActivity";

    private static final String COUNTER_FORMATTER = "%d/200";

    private static final int REQUEST_CODE_SELECT_FEEDBACK_TYPE = 1001;

}
