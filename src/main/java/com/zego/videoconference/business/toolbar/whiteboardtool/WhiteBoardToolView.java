/*
 * One whiteboard tool button made of an icon and a label, inflated from white_board_tool_view,
 * with setters for its text and image. Selection swaps the background drawable and text color and
 * passes the state to the icon, while the flag itself lives in the isSelected field.
 */
package com.zego.videoconference.business.toolbar.whiteboardtool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;

public class WhiteBoardToolView extends LinearLayout{

    /**
     * Backs isSelected(). setSelected below does not call super, so View's own selected flag stays
     * unchanged and this field is the only record of selection.
     */
    boolean isSelected;

    private ImageView imageView;
    private TextView textView;

    public WhiteBoardToolView(Context context) {
        this(context,null);
    }

    public WhiteBoardToolView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WhiteBoardToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View contentView = LayoutInflater.from(context).inflate(R.layout.white_board_tool_view,this);
        imageView = contentView.findViewById(R.id.image_view);
        textView = contentView.findViewById(R.id.text_view);
    }

    public void setText(int resID) {
        textView.setText(resID);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImage(int resID) {
        imageView.setImageResource(resID);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        if (selected) {
            setBackground(getResources().getDrawable(R.drawable.white_board_tool_view_select_bg));
            // Passing selection to the ImageView lets a state-list image drawable switch to its
            // selected variant.
            imageView.setSelected(true);
            textView.setTextColor(getResources().getColor(R.color.white_board_tool_selected_text_color));
        } else {
            setBackground(getResources().getDrawable(R.drawable.white_board_tool_view_unselect_bg));
            imageView.setSelected(false);
            textView.setTextColor(getResources().getColor(R.color.white_board_tool_default_text_color));
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
