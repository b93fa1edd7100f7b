/*
 * A dialog anchored to the bottom of the screen for typing chat messages. It holds an EditText
 * limited by LineBreakInputFilter to MAX_LENGTH, a send button, and a root layout whose height
 * switches between a one-line and a two-line size as the text changes. Send passes non-empty text
 * to ChatMessageListener, then clears the field and closes the keyboard. show schedules a
 * TimerTask that, 300 ms later, registers a KeyboardStatusDetector on the host activity; when the
 * keyboard is reported hidden while the dialog is showing, the dialog cancels itself. dismiss
 * cancels and nulls the timer and the task.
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
import android.view.View;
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

public class ChatInputDialog extends OutsideDetchDialog implements TextWatcher {
    private final String TAG = getClass().getSimpleName();
    // 输入框最大字数
    private static final int MAX_LENGTH = 50;
    // 单行
    private static final int ONE_LINE = 1;
    private EditText softEditText;
    private TextView messageSendTextView;
    private RelativeLayout dialogRootLayout;
    /**
     * The application context serves the input filter, the dimension lookups and keyboard closing;
     * the Activity is kept only to register the keyboard detector.
     */
    private Context context;
    private Activity activity;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ChatMessageListener chatMessageListener;

    public ChatInputDialog(Activity activity) {
        super(activity, R.style.BottomDialogStyle);

        context = activity.getApplicationContext();
        this.activity = activity;
        Window window = getWindow();
        if (null != window) {
            View decorView = window.getDecorView();
            // Zero decor padding together with MATCH_PARENT width and BOTTOM gravity makes the
            // dialog span the full width at the bottom edge.
            decorView.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(attributes);
        }
    }

    public void setChatMessageListener(ChatMessageListener chatMessageListener) {
        this.chatMessageListener = chatMessageListener;
    }

    public interface ChatMessageListener {
        public void chatMessage(String word);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_softinput_dialog);

        dialogRootLayout = findViewById(R.id.dialog_rootlayout);
        messageSendTextView = findViewById(R.id.message_send_textview);
        softEditText = findViewById(R.id.softinput_edittext);

        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            // SOFT_INPUT_STATE_VISIBLE asks the system to show the keyboard when the dialog window
            // gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        addEditTextWatcher();

        messageSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is not sent, but the field is still cleared and the keyboard closed.
                // A non-empty send requires chatMessageListener to have been set.
                if (!TextUtils.isEmpty(softEditText.getText().toString()))
                    chatMessageListener.chatMessage(softEditText.getText().toString());
                if (null != softEditText)
                    softEditText.setText("");
                KeyBoardUtil.closeKeyboard(softEditText, context);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The Timer and task are created in onCreate, which Dialog runs during the first show;
        // show relies on them existing.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                setKeyboardDetector();
            }
        };
    }

    private void setKeyboardDetector() {
        KeyboardStatusDetector keyboardStatusDetector = new KeyboardStatusDetector();
        keyboardStatusDetector.registerActivity(activity);
        keyboardStatusDetector.setVisibilityListener(visible -> {
            if (!visible && isShowing()) {
                // Hiding the keyboard while the dialog is showing cancels the dialog, so it only
                // stays up while input is open.
                cancelDialogShow();
            }
        });
    }

    private void addEditTextWatcher() {
        softEditText.addTextChangedListener(this);

        InputFilter[] filters = {new LineBreakInputFilter(context, MAX_LENGTH)};
        softEditText.setFilters(filters);
    }

    private void cancelDialogShow() {
        try {
            // Any exception from cancel is printed and swallowed.
            cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchOutside() {
        KeyBoardUtil.closeKeyboard(softEditText, context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (null != mTimer) {
            // Cancelling the Timer also ends its background thread.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // The detector is registered 300 ms after the dialog appears rather than at once.
        mTimer.schedule(mTimerTask, 300);
    }

    public void closeInputMethod() {
        KeyBoardUtil.closeKeyboard(softEditText, context);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //根据行数调整输入区域高度
        Logger.i(TAG, "afterTextChanged: ");
        if (s != null) {
            // Example: one line (or none) selects edittext_layout_height; two or more lines all
            // select edittext_layout_height_twoline, since there is no third size.
            int lines = softEditText.getLineCount();
            ViewGroup.LayoutParams layoutParams = dialogRootLayout.getLayoutParams();
            if (lines <= ONE_LINE) {
                // getDimension returns pixels as a float, and the cast truncates it.
                layoutParams.height = (int) (context.getResources().getDimension(R.dimen.edittext_layout_height));
                dialogRootLayout.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = (int) (context.getResources().getDimension(R.dimen.edittext_layout_height_twoline));
                dialogRootLayout.setLayoutParams(layoutParams);
            }
        }
    }

}
