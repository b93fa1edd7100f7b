/*
 * A bottom-anchored, full-width dialog collects short text in an EditText, grows its root layout
 * from one-line to two-line height as the text wraps, and reports completion to an InputListener.
 * When an Editable is supplied before show(), the EditText is made to work on that same Editable
 * object, with the cursor placed at its end. Each show schedules a one-shot task 500 ms later that
 * registers a keyboard detector, and once the keyboard is seen hidden while the dialog is showing,
 * the dialog is cancelled. Dismissal cancels the pending timer and task and calls inputComplete,
 * so a listener must be set before the dialog is sent or dismissed.
 */
package com.zego.videoconference.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.KeyBoardUtil;
import com.zego.videoconference.utils.KeyboardStatusDetector;
import com.zego.videoconference.widget.dialog.OutsideDetchDialog;
import com.zego.zegosdk.Logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

// 输入框
public class WhiteboardInputDialog extends OutsideDetchDialog implements TextWatcher {
    private final String TAG = getClass().getSimpleName();

    private TextView messageSendTextView;
    private EditText softEditText;
    private RelativeLayout dialogRootLayout;

    private InputListener inputListener;
    /**
     * These exist only between show() and dismiss(), because a cancelled Timer or TimerTask cannot
     * be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Set through setEditable and returned by MyEditableFactory, so the EditText edits this object
     * rather than a new one.
     */
    private Editable graphEditable;

    private static final int ONE_LINE = 1;
    private static final int MAX_LENGTH = 50;

    private Activity activity;

    private Context context;

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public WhiteboardInputDialog(Activity activity) {
        super(activity, R.style.BottomDialogStyle);
        // The application context is used for resources and the keyboard helper, while the
        // activity is kept for registering the keyboard detector.
        this.context = activity.getApplicationContext();
        this.activity = activity;

        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding together with MATCH_PARENT width and BOTTOM gravity lets
            // the dialog span the full screen width along the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whiteboard_softinput_dialog);
        dialogRootLayout = findViewById(R.id.dialog_rootlayout);
        messageSendTextView = findViewById(R.id.message_send_textview);
        softEditText = findViewById(R.id.softinput_edittext);

        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            // Asks the window to show the soft keyboard when the dialog takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        addEditTextWatcher();
        messageSendTextView.setOnClickListener(view -> {
            // Completion is reported only for non-empty text, but the keyboard is closed either
            // way. The dismiss listener also calls inputComplete, so a send followed by dismissal
            // reaches the listener twice.
            if (!TextUtils.isEmpty(softEditText.getText().toString())){
                inputListener.inputComplete();
            }
            KeyBoardUtil.closeKeyboard(softEditText, context);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // cancel() ends in dismissal, so outside touches and keyboard-driven cancels also report
        // completion here.
        setOnDismissListener(dialog -> inputListener.inputComplete());

    }

    /**
     * A new detector is built on every call, which is once per show through the timer task. Hiding
     * the keyboard while the dialog is showing cancels it, which is what closes the dialog after
     * onTouchOutside or closeInputMethod.
     */
    private void setKeyboardDetector() {
        KeyboardStatusDetector keyboardStatusDetector = new KeyboardStatusDetector();
        keyboardStatusDetector.registerActivity(activity);
        keyboardStatusDetector.setVisibilityListener(keyboardVisible -> {
            if (!keyboardVisible) {
                if (isShowing()) {
                    cancelDialogShow();
                }
            }
        });
    }

    /**
     * 限制最大长度和回车换行
     */
    private void addEditTextWatcher() {
        // The dialog is its own TextWatcher, and only afterTextChanged changes anything.
        softEditText.addTextChangedListener(this);
        softEditText.setFilters(new InputFilter[]{new LineBreakInputFilter(context, MAX_LENGTH)});
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger.i(TAG, "beforeTextChanged: ");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger.i(TAG, "onTextChanged: ");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Logger.i(TAG, "afterTextChanged: ");
        if (editable != null) {
            // The line count is read after the edit. Zero or one line uses the single-line height,
            // and two or more use the two-line dimension, truncated from float to whole pixels.
            int lineCount = softEditText.getLineCount();
            ViewGroup.LayoutParams layoutParams = dialogRootLayout.getLayoutParams();
            if (lineCount <= ONE_LINE) {
                float layoutHeight = context.getResources().getDimension(R.dimen.edittext_layout_height);
                layoutParams.height = (int) layoutHeight;
                dialogRootLayout.setLayoutParams(layoutParams);
            } else {
                float layoutHeight = context.getResources().getDimension(R.dimen.edittext_layout_height_twoline);
                layoutParams.height = (int) layoutHeight;
                dialogRootLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void cancelDialogShow() {
        try {
            // Any exception from cancelling is printed instead of being thrown into the
            // keyboard-visibility callback.
            cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void show() {
        // The timer and task scheduled below are created here when missing: on the first show and
        // after a dismissal, which cancels and clears them.
        super.show();
        if (graphEditable != null) {
            // The factory returns graphEditable whatever source it is given, so the editable text
            // the EditText builds is that shared object. The cursor is then placed at its length.
            softEditText.setEditableFactory(new WhiteboardInputDialog.MyEditableFactory());

            //将光标移动软键盘的文字末尾
            if (graphEditable != null) {
                softEditText.setSelection(graphEditable.length());
            }
        }
        createKeyboardTimer();
        // The task runs once, 500 ms after the dialog is shown, on the Timer's own thread.
        mTimer.schedule(mTimerTask, 500);
    }

    /**
     * Only missing objects are created, so repeated shows without a dismissal reuse the same pair.
     */
    private void createKeyboardTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    setKeyboardDetector();
                }
            };
        }
    }

    public void setEditable(Editable editable) {
        this.graphEditable = editable;
    }

    /**
     * Ignores the source text and always hands back graphEditable.
     */
    private class MyEditableFactory extends Editable.Factory {
        @Override
        public Editable newEditable(CharSequence source) {
            return graphEditable;

        }
    }

    /**
     * Called after a send with non-empty text and on every dismissal.
     */
    public interface InputListener {
        void inputComplete();
    }


    public void closeInputMethod(){
        KeyBoardUtil.closeKeyboard(softEditText, context);
    }

    /**
     * Closing the keyboard here leads the keyboard detector to cancel the dialog.
     */
    @Override
    protected void onTouchOutside() {
        KeyBoardUtil.closeKeyboard(softEditText, context);
    }
}
