/*
 * Shows search hits as AttendeeGroupAdapter rows, then changes each row for search results: the
 * checkbox stops taking taps, the arrow is hidden and the name becomes a highlighted label.
 * setData(data, keyword) stores the keyword alongside the list, and the inherited one-argument
 * setData leaves the keyword unchanged. getAttendeeSideInfo builds the label by appending a phone
 * number or email in parentheses, depending on which one contains the keyword.
 * Utils.getHighLightSpan then colours the keyword in colorAccent.
 */
package com.zego.videoconference.business.activity.selectattendee.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.adapter.BaseRecyclerViewAdapter;
import com.zego.videoconference.business.activity.selectattendee.Attendee;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

import java.util.ArrayList;

/**
 * 查询到的参会人员
 */

public class SearchResultAdapter extends AttendeeGroupAdapter {

    private static final String TAG = "SearchResultAdapter";
    /**
     * Produces "name (detail)", e.g. "Tom (+1555)".
     */
    private static final String ATTENDEE_TITLE_FORMATTER = "%s (%s)";
    /**
     * Set only by the two-argument setData and null until then.
     */
    private String searchKeyword;
    private Context mContext;

    public SearchResultAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(ArrayList<Attendee> data, String filterEmailOrPhone) {
        super.setData(data);
        searchKeyword = filterEmailOrPhone;
    }

    @Override
    protected void convert(ViewHolder holder, int i, Attendee attendee) {
        // The parent binding must run first because its setOnClickListener makes the checkbox
        // clickable again, and the setClickable(false) below must come after it.
        super.convert(holder, i, attendee);

        CheckBox checkBox = (CheckBox) holder.getView(R.id.attendee_selected);
        // Taps on the checkbox itself no longer register. The parent has already set its checked
        // and enabled state.
        checkBox.setClickable(false);
        ImageView rightArrow = (ImageView) holder.getView(R.id.spread_right_arrow);
        // The arrow is hidden even for organisations, overriding the parent's VISIBLE.
        rightArrow.setVisibility(View.GONE);
        TextView nameView = (TextView) holder.getView(R.id.attendee_name);
        // Replaces the plain name that the parent wrote with the built label.
        nameView.setText(getAttendeeSideInfo(attendee));

    }

    /**
     * 获取name和phone/email组合信息
     */
    private SpannableStringBuilder getAttendeeSideInfo(Attendee attendee) {
        String name = attendee.getName();
        String fullPhone = attendee.getPhoneNumberWithCountryCode();
        String email = attendee.getEmail();
        String keyword = searchKeyword;
        Logger.i(TAG, "getAttendeeSideInfo() searchKeyword = " + keyword + ", attendee = " + attendee);

        if (attendee.isUser()) {
            //人员
            if (attendee.getId() == 0) {
                // 只有邮箱~
                name = attendee.getEmail();
            } else {
                // This preference decides whether phone numbers are considered at all.
                if (ZegoPreferenceManager.getInstance().isPhoneSearchSupport()) {
                    //支持手机号、邮箱搜索
                    if (fullPhone != null && fullPhone.contains(keyword)) {
                        //命中手机号
                        name = String.format(ATTENDEE_TITLE_FORMATTER, name, fullPhone);
                    } else if (email != null && email.contains(keyword)) {
                        //命中邮箱
                        name = String.format(ATTENDEE_TITLE_FORMATTER, name, email);
                    } else {
                        //显示手机号为主
                        if (fullPhone != null) {
                            // When neither field contains the keyword, the phone is shown if there
                            // is one, otherwise the bare name. For example, keyword "55" with
                            // phone "+1555" gives "Tom (+1555)" through the earlier phone branch.
                            name = String.format(ATTENDEE_TITLE_FORMATTER, name, fullPhone);
                        }
                    }
                }else {
                    // Without phone search, the email is appended only when it contains the
                    // keyword, otherwise the bare name remains.
                    if(email != null && email.contains(keyword)){
                        name = String.format(ATTENDEE_TITLE_FORMATTER, name, email);
                    }
                }
            }
        }
        // Organisations and the email-only case reach here with no appended detail. The keyword is
        // highlighted wherever it occurs in the final label.
        return Utils.getHighLightSpan(name, searchKeyword, mContext.getResources().getColor(R.color.colorAccent));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_attendee_list;
    }

}
