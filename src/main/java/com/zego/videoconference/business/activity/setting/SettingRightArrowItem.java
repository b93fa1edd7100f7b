/*
 * Settings row with a title and a right-hand content label, built on SettingItem. The constructor
 * copies the XML-derived title text, size, color and drawable, plus the content text, into its two
 * TextViews. It then makes the whole row clickable, with a pressed-state background. Callers can
 * later change the label, its color and whether the title drawable shows.
 */
package com.zego.videoconference.business.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zego.videoconference.R;

public class SettingRightArrowItem extends SettingItem {
    private TextView mTitle;
    private TextView mContent;
    private static final int CONTENT_DISABLE_COLOR = Color.parseColor("#999999");
    private static final int CONTENT_DEFAULT_COLOR = Color.parseColor("#000000");
    private static final int CONTENT_RED_COLOR = Color.parseColor("#ff2b2b");

    public SettingRightArrowItem(Context context) {
        // Every constructor goes through the three-argument one, so the view setup below runs
        // whichever form the inflater uses.
        this(context, null);
    }

    public SettingRightArrowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingRightArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitle = findViewById(R.id.title);
        mTitle.setText(title);
        // The sizes are already in pixels from getDimension, so the pixel unit keeps them from
        // being scaled again.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTitle.setTextColor(titleTextColor);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, titleDrawable, null);

        mContent = findViewById(R.id.content);
        setContent(content);
        // The cast drops any fraction of a pixel from the padding.
        mContent.setCompoundDrawablePadding((int) contentDrawablePadding);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        setClickable(true);
        setFocusable(true);
        // This pressed-state background replaces the white one that SettingItem set.
        setBackgroundResource(R.drawable.selector_drawable_navigation_item);
    }

    public void setContent(String text) {
        mContent.setText(text);
    }

    public void setContent(int resId) {
        mContent.setText(resId);
    }

    public void setContentTextBold() {
        mContent.getPaint().setFakeBoldText(true);
    }

    /**
     * A later setEnabled call overwrites this color with black or grey.
     */
    public void setContentTextColor(boolean isRed) {
        mContent.setTextColor(isRed ? CONTENT_RED_COLOR : CONTENT_DEFAULT_COLOR);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            mContent.setTextColor(CONTENT_DEFAULT_COLOR);
        } else {
            mContent.setTextColor(CONTENT_DISABLE_COLOR);
            // Re-enabling only resets the color to black; the compound drawables removed here are
            // not put back.
            mContent.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        mTitle.setText(title);
    }

    public void showTitleDrawable(boolean isShow) {
        // titleDrawable stays in the field, so a hidden drawable can be shown again. It is null
        // when the XML gave none.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, isShow ? titleDrawable : null, null);
    }

    public TextView getContentView() {
        return mContent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_right_arrow_item;
    }
}
