/*
 * One breadcrumb label in AttendeeGroupView's trail, with an arrow on every crumb except the root.
 * setActive switches it between a clickable state with one text colour and an unclickable state
 * with another, so only crumbs above the current group respond to taps.
 */
package com.zego.videoconference.business.activity.selectattendee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;

public class BreadCrumbItem extends LinearLayout {
    private final TextView crumbTextView;

    public static BreadCrumbItem newInstance(Context context, String name, boolean isNoParentCrumb) {
        BreadCrumbItem breadCrumbItem = new BreadCrumbItem(context, name, isNoParentCrumb);
        return breadCrumbItem;
    }

    /**
     * A crumb starts unclickable, so a freshly added crumb for the current group ignores taps
     * until setActive(true). The arrow is made visible only when the crumb has a parent.
     */
    private BreadCrumbItem(Context context, String name, boolean isNoParentCrumb) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bread_crumb_item, this);
        crumbTextView = view.findViewById(R.id.crumb_text);
        crumbTextView.setText(name);
        setClickable(false);

        if (!isNoParentCrumb) {
            View arrowIcon = view.findViewById(R.id.arrow_icon);
            arrowIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setActive(boolean active) {
        setClickable(active);
        int colorId = active ? R.color.crumb_item_clickable_text_color : R.color.crumb_item_unclickable_text_color;
        crumbTextView.setTextColor(getResources().getColor(colorId));
    }
}
