/*
 * Settings row with a title, an optional description line and a Switch. The constructor applies
 * the XML-derived fields, then sends every Switch change through onCheckedChanged. That method
 * forwards the change to the listener a caller registered and records an analytics click.
 * setChecked calls made before setOnCheckedChangeListener reach no caller listener, which lets
 * owners load a stored value without saving it back.
 */
package com.zego.videoconference.business.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

public class SettingSwitchItem extends SettingItem {
    private TextView mTitle;
    private Switch mSwitch;
    private CompoundButton.OnCheckedChangeListener mSwitchListener;
    private TextView mDesc;

    public SettingSwitchItem(Context context) {
        this(context, null);
    }

    public SettingSwitchItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitle = findViewById(R.id.title);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTitle.setTextColor(titleTextColor);
        mDesc = findViewById(R.id.desc);
        // A null or empty description hides the line, so it takes no space.
        if (TextUtils.isEmpty(desc)) {
            mDesc.setVisibility(View.GONE);
        } else {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(desc);
        }
        mSwitch = findViewById(R.id.iosswitch);

        // At this point no caller listener can exist yet, so the XML-checked state is forwarded to
        // no one.
        mSwitch.setChecked(checked);
        mSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            onCheckedChanged(buttonView, isChecked);
        });
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        // CompoundButton fires its listener only when the state really changes. A programmatic
        // change therefore reaches the registered listener and analytics just as a tap does.
        mSwitch.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The Switch is disabled too, so a disabled row cannot be toggled.
        mSwitch.setEnabled(enabled);
    }

    private void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (mSwitchListener != null) {
            mSwitchListener.onCheckedChanged(view, isChecked);
        }
        // The analytics click is recorded even when no caller listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // There is a single slot: a new listener replaces the old one, and null stops forwarding.
        mSwitchListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int title) {
        mTitle.setText(title);
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
        if (TextUtils.isEmpty(desc)) {
            mDesc.setVisibility(View.GONE);
        } else {
            mDesc.setVisibility(View.VISIBLE);
        }
    }

    public void setDesc(int desc) {
        // Resolves the resource id to a string, so the same empty check decides visibility.
        setDesc(getContext().getResources().getString(desc));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_switch_item;
    }
}
