/*
 * Base class for the settings screen's rows. Each constructor inflates the subclass's
 * getLayoutId() layout into the row, then copies the SettingItem XML attributes into protected
 * fields. Subclass constructors apply these fields to their own child views after super returns.
 * With no attributes, the fields keep their declared values, so hasUnderLine stays false and the
 * underline is hidden.
 */
package com.zego.videoconference.business.activity.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zego.videoconference.R;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public abstract class SettingItem extends ConstraintLayout {
    /**
     * TypedArray.getString returns null for an attribute that is not set, so title, desc and
     * content may end up null rather than empty after initView.
     */
    protected String title = "";
    protected String desc = "";
    protected boolean checked = false;
    protected String content = "";
    protected float contentDrawablePadding;

    protected float contentTextSize;
    protected Drawable titleDrawable;
    protected float titleTextSize;
    protected int titleTextColor;
    protected boolean hasUnderLine;

    private static final int DEFAULT_TITLE_TEXT_SIZE = 16;
    private static final int DEFAULT_CONTENT_TEXT_SIZE = 14;
    private static final int CONTENT_DEFAULT_COLOR = Color.parseColor("#000000");
    private static final int CONTENT_RED_COLOR = Color.parseColor("#ff2b2b");


    public SettingItem(Context context) {
        super(context);
        this.initView(null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflation comes first so the underline lookup below and the subclasses' findViewById
        // calls can find children. getLayoutId runs before the subclass constructor body, so it
        // must not rely on subclass fields.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
            title = typedArray.getString(R.styleable.SettingItem_title);
            // getDimension returns pixels, so each default in dp goes through dp2px; this is why
            // subclasses set text sizes in pixel units.
            titleTextSize = typedArray.getDimension(R.styleable.SettingItem_title_text_size, dp2px(DEFAULT_TITLE_TEXT_SIZE));
            titleTextColor = typedArray.getColor(R.styleable.SettingItem_title_text_color, CONTENT_DEFAULT_COLOR);
            checked = typedArray.getBoolean(R.styleable.SettingItem_switch_checked, false);
            desc = typedArray.getString(R.styleable.SettingItem_desc);

            content = typedArray.getString(R.styleable.SettingItem_content);
            contentDrawablePadding = typedArray.getDimension(R.styleable.SettingItem_content_drawable_padding, dp2px(8));
            contentTextSize = typedArray.getDimension(R.styleable.SettingItem_content_text_size, dp2px(DEFAULT_CONTENT_TEXT_SIZE));
            titleDrawable = typedArray.getDrawable(R.styleable.SettingItem_title_drawable);
            // A row draws its underline unless the XML sets has_under_line to false.
            hasUnderLine = typedArray.getBoolean(R.styleable.SettingItem_has_under_line, true);
            typedArray.recycle();

        }
        setBackgroundColor(Color.WHITE);
        // Every subclass layout must contain a view with id setting_item_underline.
        findViewById(R.id.setting_item_underline).setVisibility(hasUnderLine ? View.VISIBLE : View.GONE);
    }

    protected int dp2px(float dp) {
        return ZegoAndroidUtils.dp2px(getContext(), dp);
    }

    public abstract int getLayoutId();
}
