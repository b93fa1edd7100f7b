/*
 * A 44 dp app bar has a back button, a centered title and a right-hand text action, inflated from
 * a layout into this ConstraintLayout. The title and right text can come from XML attributes,
 * which the constructor reads before the child views exist and applies once they are inflated.
 * Clicks go to optional callbacks that may be set at any time, since each click checks for null.
 * The setters change the child views directly, so they take effect only after construction.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class ZegoAppBarLayout extends ConstraintLayout {
    private TextView centerTextView;
    private ImageButton backBtn;
    private TextView rightTextView;

    private BackPressedCallback backPressedCallback;
    private RightTextClickedCallback rightTextClickedCallback;

    /**
     * These hold the XML values only until initView applies them. They stay null when no
     * attributes are given, which leaves both text views empty.
     */
    private String title;
    private String rightText;

    public ZegoAppBarLayout(Context context) {
        this(context, null);
    }

    ;

    public ZegoAppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ;

    public ZegoAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // obtainStyledAttributes is paired with recycle, which runs right after both strings
            // are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZegoAppBarLayout);
            title = typedArray.getString(R.styleable.ZegoAppBarLayout_title);
            rightText = typedArray.getString(R.styleable.ZegoAppBarLayout_rightText);
            typedArray.recycle();
        }
        // Runs after the attributes are read so that title and rightText are ready to apply.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_appbar_login, this, true);
        // With attachToRoot set to true, inflate returns this bar itself, so these params fix the
        // bar's own width to match its parent and its height to 44 dp converted to pixels.
        LayoutParams layoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ZegoAndroidUtils.dp2px(getContext(), 44));
        view.setLayoutParams(layoutParams);

        centerTextView = view.findViewById(R.id.zego_appbar_center_textview);
        centerTextView.setText(title);
        rightTextView = view.findViewById(R.id.zego_appbar_right_textview);
        rightTextView.setText(rightText);
        rightTextView.setOnClickListener(v -> {
            if (rightTextClickedCallback != null) {
                // Passes the current text, so a value changed by setRightText is the one the
                // callback receives.
                rightTextClickedCallback.onRightTextClicked(rightTextView.getText());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backBtn = view.findViewById(R.id.zego_appbar_left_back);
        backBtn.setOnClickListener(v -> {
            if (backPressedCallback != null) {
                // The back button view itself is passed to the callback.
                backPressedCallback.onBackBtnPressed(backBtn);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    public void setLeftBtnDrawable(int resId) {
        backBtn.setImageResource(resId);
    }

    public void setCenterText(CharSequence text) {
        centerTextView.setText(text);
    }

    public TextView getCenterText() {
        return centerTextView;
    }

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    /**
     * Has the same effect as setLeftBtnDrawable; both set the back button's image.
     */
    public void setBackPressedDrawable(int drawableId) {
        backBtn.setImageResource(drawableId);
    }

    public void setRightTextEnable(boolean enabled) {
        rightTextView.setEnabled(enabled);
    }

    public void setRightTextViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden right text takes no space in the layout.
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightTextViewColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    public void setRightTextClickedCallback(RightTextClickedCallback rightTextClickedCallback) {
        this.rightTextClickedCallback = rightTextClickedCallback;
    }

    public interface BackPressedCallback {
        void onBackBtnPressed(View view);
    }

    public interface RightTextClickedCallback {
        void onRightTextClicked(CharSequence text);
    }
}
