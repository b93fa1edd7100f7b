/*
 * Binds Attendee items into item_name_search_attendee_list rows that show an icon, the name and a
 * delete button. The icon follows the same rules as AttendeeGroupAdapter: initials for users with
 * a nonzero id, an email icon for users with id 0, and an organisation icon otherwise. The delete
 * button appears only for deletable attendees, and a tap reports the row's position to the
 * listener given to setOnItemDeleteListener, which must be set before the first tap.
 */
package com.zego.videoconference.business.activity.selectattendee.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.adapter.BaseRecyclerViewAdapter;
import com.zego.videoconference.business.activity.selectattendee.Attendee;
import com.zego.videoconference.utils.Utils;

public class NameSearchAttendeeAdapter extends BaseRecyclerViewAdapter<Attendee> {

    /**
     * Receives delete taps; it is read only inside the click lambda.
     */
    private OnItemChangeListener mListener;

    public void setOnItemDeleteListener(OnItemChangeListener listener) {
        this.mListener = listener;
    }

    public NameSearchAttendeeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(ViewHolder holder, int position, Attendee attendee) {
        TextView iconView = (TextView) holder.getView(R.id.attendee_icon);
        if (attendee.isUser()) {
            //人员
            if (attendee.getId() != 0) {
                String shortName = attendee.getShortName();
                // Initials with Chinese text are drawn at 11dip and all others at 13dip.
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.isContainChinese(shortName) ? 11 : 13);
                iconView.setText(shortName);
                iconView.setBackgroundResource(R.drawable.drawable_bg_name_icon);
            } else {
                // 只有邮箱~
                iconView.setText("");
                iconView.setBackgroundResource(R.drawable.drawable_bg_email_icon);
            }
        } else {
            //组织
            iconView.setText("");
            iconView.setBackgroundResource(R.drawable.organization_group);
        }

        String name = attendee.getName();
        TextView nameView = (TextView) holder.getView(R.id.attendee_name);
        nameView.setText(name);

        ImageView delete = (ImageView) holder.getView(R.id.delete);
        boolean deletable = attendee.isDeletable();
        // GONE removes the button's space from the row. Visibility is set on every bind because
        // rows are reused.
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);

        // Reports the position captured at bind time, not a position looked up at tap time.
        delete.setOnClickListener(v -> {
            mListener.onItemDelete(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_name_search_attendee_list;
    }

    public interface OnItemChangeListener {
        void onItemDelete(int position);
    }
}
