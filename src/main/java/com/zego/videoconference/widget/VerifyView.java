/*
 * Shows a four-character code as four TextViews that mirror a hidden EditText. A TextWatcher
 * redraws the boxes after each edit and notifies the fill listener when the text becomes exactly
 * four characters long. setErrorState puts an error drawable under every box and sets showError.
 * The next edit restores normal drawables before the boxes are redrawn.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zego.videoconference.R;

public class VerifyView extends FrameLayout {

    private static final String TAG = "VerifyView";
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private int drawableid;
    private int errorDrawableid;
    private EditText editText;
    private int mBeforeLength;
    private boolean showError;

    public VerifyView(Context context) {
        this(context, null);
    }

    public VerifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_verify_code, this);
        drawableid = R.drawable.selector_drawable_line_bg;
        errorDrawableid = R.drawable.selector_drawable_line_bg;

        editText = this.findViewById(R.id.zego_verifi_et);
        editText.setLongClickable(false);

        editText.setTextIsSelectable(false);

        // Stops the keyboard from opening a fullscreen extract editor that would cover the boxes.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        tv1 = this.findViewById(R.id.zego_verif_1);
        tv2 = this.findViewById(R.id.zego_verif_2);
        tv3 = this.findViewById(R.id.zego_verif_3);
        tv4 = this.findViewById(R.id.zego_verif_4);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length before the edit lets afterTextChanged tell a new fourth character
                // from an edit that was already at four.
                mBeforeLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (showError) {
                    // Any edit after an error first restores the normal drawables.
                    setNormalState();
                }
                // Characters beyond the fourth are shown in no box.
                int length = s.length();
                if (length > 0) {
                    setTextViewContent(tv1, s.subSequence(0, 1));
                } else {
                    setTextViewContent(tv1, "");
                }
                if (length > 1) {
                    setTextViewContent(tv2, s.subSequence(1, 2));
                } else {
                    setTextViewContent(tv2, "");
                }

                if (length > 2) {
                    setTextViewContent(tv3, s.subSequence(2, 3));
                } else {
                    setTextViewContent(tv3, "");
                }

                if (length > 3) {
                    setTextViewContent(tv4, s.subSequence(3, 4));
                } else {
                    setTextViewContent(tv4, "");
                }
                // The listener fires on the step into length 4, such as 3 to 4 or a 0 to 4 paste.
                // It does not fire on a 4-to-4 replacement or while the view is not visible.
                if (s.length() == 4 && getVisibility() == VISIBLE && mBeforeLength != 4) {
                    if (onFillListener != null) {
                        onFillListener.onFilled(getCode());
                    }
                }
            }
        });
    }

    private void setTextViewContent(TextView tv, CharSequence text) {
        tv.setText(text);
        // This sets only the left drawable (an empty box's placeholder) and clears top, right and
        // bottom, including any drawable set by setErrorState or setNormalState.
        tv.setCompoundDrawablesWithIntrinsicBounds(text.length() == 0 ? drawableid : 0, 0, 0, 0);
    }

    public void clearText() {
        // The watcher runs as usual, emptying all four boxes; length 0 never fires the listener.
        editText.setText("");
    }

    public EditText getEditText() {
        return editText;
    }

    public String getCode() {
        return editText.getText().toString();
    }

    public void setErrorState() {
        Drawable[] compoundDrawablesTv1 = tv1.getCompoundDrawables();
        Drawable drawable = ContextCompat.getDrawable(getContext(), errorDrawableid);
        // tv1's current left, top and right drawables are copied to all four boxes, and all four
        // share one error Drawable instance.
        tv1.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], drawable);
        tv2.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], drawable);
        tv3.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], drawable);
        tv4.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], drawable);
        showError = true;

    }

    private void setNormalState() {
        Drawable[] compoundDrawablesTv1 = tv1.getCompoundDrawables();
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableid);
        tv1.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], drawable);
        Drawable constantState = drawable;
        // Each box after the first gets its own copy from the constant state, so the four do not
        // share one drawable instance.
        tv2.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], constantState.getConstantState().newDrawable());
        tv3.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], constantState.getConstantState().newDrawable());
        tv4.setCompoundDrawablesWithIntrinsicBounds(compoundDrawablesTv1[0], compoundDrawablesTv1[1], compoundDrawablesTv1[2], constantState.getConstantState().newDrawable());
        showError = false;
    }

    private OnFillListener onFillListener;

    public void setOnFillListener(OnFillListener searchListener) {
        this.onFillListener = searchListener;
    }

    public interface OnFillListener {
        void onFilled(String code);
    }
}
