/*
 * Binds Attendee items into rows of the item_attendee_list layout, where convert fills one row's
 * checkbox, icon, name and right arrow from the attendee. The checkbox mirrors the attendee's
 * selection and is usable only for deletable attendees, and the icon depends on whether the
 * attendee is a user, an email-only user or an organisation. Checkbox taps go to the CheckListener
 * with the row position and the new checked state, so setCheckListener must be called before any
 * row can be tapped. SearchResultAdapter extends this class and reuses this binding.
 */
package com.zego.videoconference.business.activity.selectattendee.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.adapter.BaseRecyclerViewAdapter;
import com.zego.videoconference.business.activity.selectattendee.Attendee;
import com.zego.videoconference.utils.Utils;

public class AttendeeGroupAdapter extends BaseRecyclerViewAdapter<Attendee> {

    /**
     * Read only when a checkbox is tapped, not at bind time, so it may be set after rows are bound
     * but before the first tap.
     */
    private CheckListener checkListener;

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public AttendeeGroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(ViewHolder holder, int position, Attendee attendee) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.attendee_selected);
        TextView iconView = (TextView) holder.getView(R.id.attendee_icon);
        TextView nameView = (TextView) holder.getView(R.id.attendee_name);
        ImageView rightArrow = (ImageView) holder.getView(R.id.spread_right_arrow);

        boolean deletable = attendee.isDeletable();
        // Non-deletable attendees get a non-clickable row and a disabled checkbox, so their
        // selection cannot be changed from this list.
        holder.getConvertView().setClickable(deletable);
        checkBox.setEnabled(deletable);
        // Checked state is set on every bind because row views are reused for other attendees.
        checkBox.setChecked(attendee.isSelected());

        if (attendee.isUser()) {
            //人员
            if (attendee.getId() != 0) {
                String shortName = attendee.getShortName();
                // When Utils.isContainChinese reports Chinese text, the initials use 11dip,
                // otherwise 13dip.
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.isContainChinese(shortName) ? 11 : 13);
                iconView.setText(shortName);
                iconView.setBackgroundResource(R.drawable.drawable_bg_name_icon);
            } else {
                // 只有邮箱~
                iconView.setText("");
                iconView.setBackgroundResource(R.drawable.drawable_bg_email_icon);
            }
            // Visibility is set in both branches because a reused row may still show the arrow
            // from an organisation.
            rightArrow.setVisibility(View.GONE);
        } else {
            //组织
            iconView.setText("");
            iconView.setBackgroundResource(R.drawable.organization_group);
            rightArrow.setVisibility(View.VISIBLE);
        }

        String name = attendee.getName();
        nameView.setText(name);

        // The lambda keeps this bind's position. A CheckBox toggles itself before its click
        // listener runs, so isChecked() is already the new state.
        checkBox.setOnClickListener(v -> {
            checkListener.onCheckChange(position, checkBox.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_attendee_list;
    }

    /**
     * Callback for checkbox taps, given the row position and the state after the toggle.
     */
    public interface CheckListener {
        void onCheckChange(int position, boolean isChecked);
    }
}
