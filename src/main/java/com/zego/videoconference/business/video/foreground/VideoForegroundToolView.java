/*
 * A single tool button made of an icon and a label. It inflates its own layout into this
 * LinearLayout and exposes setters for the label text, the text color and the icon. The one- and
 * two-argument constructors chain into the three-argument one, so the child views are always
 * looked up.
 */
package com.zego.videoconference.business.video.foreground;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;

/**
 * 视频前景工具图标
 *
 */
public class VideoForegroundToolView extends LinearLayout{

    private ImageView imageView;

    private TextView textView;

    public VideoForegroundToolView(Context context) {
        this(context, null);
    }

    public VideoForegroundToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoForegroundToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.video_foreground_tool_view, this);
        imageView = view.findViewById(R.id.image_view);
        textView = view.findViewById(R.id.text_view);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String str) {
        textView.setText(str);
    }

    /**
     * Takes a resolved color int, passed straight to TextView.setTextColor; callers resolve colors
     * with getResources().getColor first.
     */
    public void setTextColor(int resId) {
        textView.setTextColor(resId);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }
}
