package com.zego.videoconference.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer layout of the home screen that draws no scrim, whatever colour is set.
 * As its name says, the content under an opening drawer keeps its look.
 */
public class NoAlphaChangeDrawerLayout extends DrawerLayout {

    public NoAlphaChangeDrawerLayout(Context context) {
        super(context);
        super.setScrimColor(Color.TRANSPARENT);
    }

    public NoAlphaChangeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScrimColor(Color.TRANSPARENT);
    }

    public NoAlphaChangeDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScrimColor(Color.TRANSPARENT);
    }

    @Override
    public void setScrimColor(int color) {
        super.setScrimColor(Color.TRANSPARENT);
    }
}
